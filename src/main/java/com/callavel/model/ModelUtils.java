/*
 * Static helpers that reach the current request context through the registered UtilImplement. They
 * hand out database connections from that request's Transaction and find model objects by absolute
 * path. They also turn typed value lists into colon-separated strings and back. encode formats
 * each value with fixed English-locale patterns and escapes "%" and ":", while decode splits on
 * ":", reverses the escaping and converts each segment by its type name.
 */
package com.callavel.model;

import com.callavel.model.exception.ModelException;
import com.callavel.system.context.RequestContext;
import com.callavel.system.data.Transaction;
import com.callavel.util.Utils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

public final class ModelUtils {
	/**
	 * Used by getProcess to log a missing process before throwing.
	 */
	public static final Logger logger = Logger.getLogger(ModelUtils.class);
	private ModelUtils() {
	}

	/**
	 * The same patterns format values in encode and parse them in decode, so a DateTime value is
	 * read back with the pattern it was written with.
	 */
	private static String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static String DATE_PATTERN = "yyyy-MM-dd";
	private static String TIME_PATTERN = "HH:mm:ss";
	private static Locale LOCALE = Locale.ENGLISH;

	/**
	 * 获得请求上下文
	 */
	public static RequestContext getRequestContext() {
		RequestContext result = UtilImplement.instance().getRequestContext();
		// A null context is rejected here; UtilImplement.instance() has already failed if no
		// implementation was registered.
		Utils.checkNotExist("RequestContext", result);
		return result;
	}

	public static Model getRootModel() {
		return getRequestContext().getRootModel();
	}

	/**
	 * 获得数据源连接
	 * @param dbName
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static Connection getConnection(String dbName) throws NamingException, SQLException {
		// No transaction is begun here, unlike getConnectionInTransaction.
		return getRequestContext().getTransaction().getConnection(dbName);
	}

	public static Connection getConnection(Model model) throws NamingException, SQLException {
		return getRequestContext().getTransaction().getConnection(model);
	}

	/**
	 * 获得数据源连接，如果没有启动事务就会启动事务 如果执行方需要关闭连接也需要提交或回滚事务
	 * @param dbName
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static Connection getConnectionInTransaction(String dbName) throws NamingException, SQLException {
		Transaction transaction = getRequestContext().getTransaction();
		Connection result = transaction.getConnection(dbName);
		// The transaction is begun on the connection just obtained, so the caller must commit or
		// roll back before closing it.
		transaction.begin(result);
		return result;
	}

	public static Connection getConnectionInTransaction(Model model) throws NamingException, SQLException {
		Transaction transaction = getRequestContext().getTransaction();
		Connection result = transaction.getConnection(model);
		transaction.begin(result);
		return result;
	}

	public static Model getModel(String modelName) {
		return UtilImplement.instance().getModel(modelName);
	}

	/**
	 * 根据全名获取模型对象
	 * @param fullname 对象全名，包括完整的路径名
	 * @param modelObjectType 模型对象类型
	 */
	public static ModelObject getModelObjectByFullName(String fullname, String modelObjectType) {
		Utils.check(Utils.isNotEmptyString(fullname), "对象名不能为空！");
		Utils.check(Utils.isNotEmptyString(modelObjectType), "对象类型不能为空！");
		// Only absolute paths are accepted, so the prefix before the last "/" can always be
		// resolved from the root model.
		Utils.check(fullname.startsWith("/"), "对象名必须是绝对路径！");
		int pos = fullname.lastIndexOf('/');
		Model model = null;//从根模型开始向下层结构查找
		// Example: "/a/b/Obj" gives pos 4, model "/a/b" and local name "Obj"; "/Obj" gives pos 0
		// and uses the root model.
		if (pos == 0) {
			model = getRootModel();
		} else {
			model = getModel(fullname.substring(0, pos));
		}
		return model.getLocalObject(modelObjectType, fullname.substring(pos + 1));
	}

	/**
	 * 依据Java语言的默认实现，将参数中的日期对象，格式化为“yyyy-MM-dd”格式的字符串。
	 * @param value
	 */
	private static String formatDate(java.sql.Date value) {
		// A new formatter is built on each call because a SimpleDateFormat instance is not
		// thread-safe.
		return new SimpleDateFormat(DATE_PATTERN, LOCALE).format(value);
	}

	/**
	 * 依据Java语言的默认实现，将参数中的时间对象，格式化为“HH:mm:ss”格式的字符串。
	 * @param value
	 */
	private static String formatTime(Time value) {
		return new SimpleDateFormat(TIME_PATTERN, LOCALE).format(value);
	}

	/**
	 * 依据Java语言的默认实现，将参数中的日期时间对象，格式化为“yyyy-MM-dd HH:mm:ss”格式的字符串。
	 * @param value
	 */
	private static String formatTimestamp(java.sql.Timestamp value) {
		return new SimpleDateFormat(DATETIME_PATTERN, LOCALE).format(value);
	}

	/**
	 * 将<data>数据转换为<type>指定类型的值，其中type参数的值将是：Date、Time、DateTime、String、Float或Integer之一。
	 * @param data
	 * @param type
	 */
	private static Object convertValue(String data, String type) {
		// Empty segments are rejected, so decoding "a::b" fails on the middle value.
		Utils.check(Utils.isNotEmptyString(data) && Utils.isNotEmptyString(type), "转换对象时，数据和类型不能为空！");
		if ("Date".equals(type)) {
			// Bad input throws IllegalArgumentException from valueOf and is not wrapped in
			// ModelException, unlike the DateTime branch.
			return java.sql.Date.valueOf(data);
		} else if ("Time".equals(type)) {
			return java.sql.Time.valueOf(data);
		} else if ("DateTime".equals(type)) {
			try {
				java.util.Date date = new SimpleDateFormat(DATETIME_PATTERN, LOCALE).parse(data);
				return new java.sql.Timestamp(date.getTime());
			} catch (Exception e) {
				// Parse failures are wrapped in a ModelException that carries the offending text.
				throw new ModelException("转换数据" + data + "出错！", e);
			}
		} else if ("String".equals(type)) {
			return data;
		} else if ("Integer".equals(type)) {
			// A non-numeric segment throws NumberFormatException directly.
			return Integer.valueOf(data);
		} else if ("Float".equals(type)) {
			return Float.valueOf(data);
		} else {
			// Type names are matched case-sensitively, so "date" lands here.
			throw new ModelException("不支持的数据转换：data=" + data + ", type=" + type);
		}
	}

	/**
	 * 将参数中的值，依据其类型，以标准的Java的语法规则，格式化为字符串。
	 * @param value
	 */
	private static String formatValue(Object value) {
		if (value == null) {
			// A null result makes encode return null for the whole list.
			return null;
		} else if (value instanceof java.sql.Date) {
			return formatDate((java.sql.Date) value);
		} else if (value instanceof java.sql.Time) {
			return formatTime((java.sql.Time) value);
		} else if (value instanceof java.sql.Timestamp) {
			return formatTimestamp((java.sql.Timestamp) value);
		} else if (value instanceof Integer) {
			return Integer.toString((Integer) value);
		} else if (value instanceof Float) {
			return Float.toString((Float) value);
		} else {
			// Other types fall back to toString, but decode can only read such values back as
			// String.
			return value.toString();
		}
	}

	/**
	 * 解码一个包含多个值的字符串，这些值由“:”进行分隔，且每个值的数据类型按types参数中的指定。
	 * @param exp 一个字符串，包含了一Encoder序列值；
	 * @param types 其值为String型别的列表，指定了exp中各值的数据类型。
	 */
	public static List<Object> decode(String exp, List<String> types) {
		Utils.check(Utils.isNotEmptyString(exp), "解码时收到的参数exp为空！");
		// Escaped colons appear as "%3A" and survive the split; split also drops trailing empty
		// segments, so "x:" yields one element.
		String[] expArray = exp.split(":");
		Utils.check(expArray.length == types.size(), exp, "解码时与给出的类型：", types, "不匹配！");
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < expArray.length; i++) {
			// "%3A" is decoded before "%25", the reverse of encode: the original "%3A" encodes to
			// "%253A" and decodes back correctly, whereas the other order would turn it into ":".
			result.add(convertValue(expArray[i].replaceAll("%3A", ":").replaceAll("%25", "%"), types.get(i)));
		}
		return result;
	}

	/**
	 * 将list中的各个值转换成一个字符串，并进行编码（主要是对特殊字符“%”和“:” 进行了转义）。
	 * @param list 待编码的值列表
	 * @return list的编码结果；list为空或其中有null值时返回null。
	 */
	public static String encode(List<?> list) {
		Utils.check(Utils.isNotNull(list), "编码的对象不能为空");
		// An empty list encodes to null rather than an empty string.
		if (list.size() == 0) {
			return null;
		} else {
			StringBuffer result = new StringBuffer();
			for (Object item : list) {
				if (result.length() > 0)
					result.append(":");
				String str = formatValue(item);
				// Any null item discards the partial result, so the whole list encodes to null.
				if (str == null)
					return null;
				else
					result.append(str.replaceAll("%", "%25").replaceAll(":", "%3A"));
			}
			return result.toString();
		}
	}

	/**
	 * 获取指定模型对象的标签
	 * @param objectFullName
	 * @param objectType
	 * @param name
	 */
	public static String getLabel(String objectFullName, String objectType, String name) {
		ModelObject object = getModelObjectByFullName(objectFullName, objectType);
		// A missing object yields a null label instead of an exception.
		if (Utils.isNull(object))
			return null;
		else
			return object.getLabel(name);
	}
	
	/**
	 * 获取全名为fullName的Process对象
	 * @param fullName
	 */
	public static Process getProcess(String fullName){
		Utils.checkNotEmptyString("输入参数fullName", fullName);
		Process result = (Process)getModelObjectByFullName(fullName, Process.TYPE);
		// A missing process is logged and thrown, so callers never receive null.
		if(result!=null) {
			return result;
		}else{
			String message ="没有找到process("+fullName+")的定义";
			ModelException e = new ModelException(message);
			logger.error(message, e);
			throw e;
		}
	}
}
