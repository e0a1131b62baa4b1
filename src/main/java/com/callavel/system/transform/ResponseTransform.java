/*
 * Converts an action's return value into the reply: either an XML Document rooted at data or a
 * JSONObject holding actionFlag and value. The accept value picks the envelope, and the config's
 * response data type, which falls back to accept, picks the payload encoding, so an XML envelope
 * can carry JSON in CDATA and a JSON envelope can carry XML as a string. Two parallel recursive
 * walkers, convertToElement and convertValue, dispatch on the runtime type to simple, complex
 * (List, Document, Map, Table) or serialization-extension handlers, and recurse through lists and
 * maps. InputStream results skip conversion entirely, and every method is static.
 */
package com.callavel.system.transform;

import com.callavel.model.exception.ModelException;
import com.callavel.system.data.Table;
import com.callavel.util.Utils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应(action调用)转换 action执行完成后的结果转换。
 * 
 * 请求类型为json时结果为 {"actionFlag":"flag","value":{.....}}，
 * 否则结果为XML <data action-flag="flag">...</data>
 */
public class ResponseTransform {

	public static Logger logger = Logger.getLogger(ResponseTransform.class);

	public static Object transform(Object actionResult, RequestTransform requestTransform, String accept)
			throws JSONException {
		// Streams are returned as they are, with no data envelope and no action flag.
		if (actionResult instanceof InputStream) {
			return actionResult;
		}

		// With no RequestTransform, or one that has not built a config yet, a default
		// TransformConfig supplies the data type, flag and namespace setting.
		TransformConfig config = Utils.isNotNull(requestTransform) ? requestTransform.getTransformConfig() : null;
		if (Utils.isNull(config)) {
			// 表明没有使用转换服务
			config = new TransformConfig();
		}
		String dataType = config.getResponseDataType();
		String flag = config.getActionFlag();

		// Example: accept json and an empty response data type give dataType json, so the reply is
		// {"actionFlag":flag,"value":...}.
		if (Utils.isEmptyString(dataType)) {
			// 没有指定返回类型，根据请求类型
			dataType = accept;
		}

		try {
			// The envelope follows accept, not dataType; an XML envelope with a JSON dataType puts
			// {"value":...} in CDATA with content-type json, and a JSON envelope with a non-JSON
			// dataType puts the serialized XML under value.
			if (!TransformUtils.isJson(accept)) {
				// 以XML方式返回
				Document doc = DocumentHelper.createDocument();
				Element root = DocumentHelper.createElement("data");
				// The XML envelope gets action-flag only when a flag exists, while the JSON
				// envelope always calls put with actionFlag.
				if (null != flag) {
					root.addAttribute("action-flag", flag);
				}
				root.add(TransformConstants.CALLAVEL_SCHEME_NAMESPACE);
				doc.setRootElement(root);
				// A null result yields just the empty data root, still carrying the flag and
				// namespace.
				if (Utils.isNull(actionResult)) { // 返回空
					return doc;
				} else {
					logger.debug("start translate ...");
					Element valueE = null;
					if (!TransformUtils.isJson(dataType)) {
						// 转换成Element ，并参入到root中
						valueE = convertToElement(actionResult, config);
					} else {
						root.addAttribute("content-type", "json");
						JSONObject json = new JSONObject();
						json.put("value", convertValue(actionResult, config));
						root.addCDATA(json.toString());
					}

					if (Utils.isNotNull(valueE)) {
						root.add(valueE);
					}
					if (logger.isDebugEnabled()) {
						logger.debug("translate data : " + doc.asXML());
					}
					return doc;
				}

			} else {
				// 以JSON方式返回
				logger.debug("start translate ...");
				JSONObject json = new JSONObject();
				json.put("actionFlag", flag);
				if (TransformUtils.isJson(dataType)) {
					json.put("value", convertValue(actionResult, config));
				} else {
					// The XML payload is built as its own data document marked content-type xml,
					// then serialized by documentToJson into an object of the form
					// {"@type":"xml","xml":"..."}.
					Document doc = DocumentHelper.createDocument();
					Element root = DocumentHelper.createElement("data");
					root.add(TransformConstants.CALLAVEL_SCHEME_NAMESPACE);
					root.addAttribute("content-type", "xml");
					doc.setRootElement(root);
					Element e = convertToElement(actionResult, config);
					if (Utils.isNotNull(e)) {
						root.add(e);
					}

					json.put("value", documentToJson(doc, config));
				}
				if (logger.isDebugEnabled()) {
					logger.debug("translate data : " + json.toString());
				}
				return json;
			}
		} catch (IndexOutOfBoundsException io) {
			String msg = "Error when translate response." + io.getMessage();
			logger.error(msg);
			throw new ModelException(msg);
		}
	}

	/**
	 * Passes a null accept, so the envelope choice rests on how TransformUtils.isJson treats null.
	 */
	public static Object transform(Object actionResult, RequestTransform requestTransform)
			throws JSONException {
		return transform(actionResult, requestTransform, null);
	}

	@SuppressWarnings("unchecked")
	private static Object convertValue(Object content, TransformConfig config)
			throws JSONException {
		Object obj = null;
		// The order of checks matters: simple types first, then lists, documents, maps and tables,
		// then JSONSerialization. Any other class is rejected, and null content yields null.
		if (Utils.isNotNull(content)) {
			if (isSimpleValue(content)) {
				obj = simpleToJson(content, config);
			} else if (isComplexValue(content)) {
				obj = complexToJson(content, config);
			} else if (content instanceof JSONSerialization) {
				obj = objectToJson(content, config);// 扩展类
			} else {
				String msg = "不支持数据类型:" + content + " class:" + content.getClass();
				logger.error(msg);
				throw new ModelException(msg);
			}
		}
		return obj;
	}

	/**
	 * XML counterpart of convertValue; it uses XMLSerialization as its extension interface and
	 * returns null for null content so that callers add no child.
	 */
	private static Element convertToElement(Object content, TransformConfig config) {
		Element result = null;
		if (Utils.isNotNull(content)) {
			if (isSimpleValue(content)) { // 简单类型
				result = simpleToElement(content, config);
			} else if (isComplexValue(content)) { // 复杂类型,如list,dom
				result = complexToElement(content, config);
			} else if (content instanceof XMLSerialization) {
				result = objectToElement(content, config);
			} else {
				String msg = "不支持数据类型:" + content + " class:"
						+ content.getClass();
				logger.error(msg);
				throw new ModelException(msg);
			}
		}
		return result;
	}

	/**
	 * The Table's rows are produced by Table2Row and wrapped in a table element whose namespace
	 * follows config.isUseNamespace.
	 */
	private static Element tableToElement(Table alt, TransformConfig config) {
		Element table = DocumentHelper.createElement(config.isUseNamespace() ? TransformConstants.TABLE_QNAME
				: TransformConstants.NO_NAMESPACE_TABLE_QNAME);		
		table.add(new Table2Row().transform(alt, config));
		return table;
	}

	private static Object tableToJson(Table alt, TransformConfig config) {
		return new Table2Json().transform(alt, config);	
	}

	private static Element listToElement(List<?> list, TransformConfig config) {
		Element listE = DocumentHelper
				.createElement(config.isUseNamespace() ? TransformConstants.LIST_QNAME
						: TransformConstants.NO_NAMESPACE_LIST_QNAME);

		for (Iterator<?> iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// A null item becomes "" so it still yields an empty simple element and keeps its
			// position in the list; the JSON walker passes null on instead.
			element = null != element ? element : "";
			Element e = convertToElement(element, config);
			// obj == null 不需要转换
			if (Utils.isNotNull(e)) {
				listE.add(e);
			}
		}
		return listE;
	}

	private static Object listToJson(List<?> list, TransformConfig config) throws JSONException {
		List<Object> objList = new ArrayList<Object>();
		for (Iterator<?> iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			objList.add(convertValue(element, config));
		}
		return new JSONArray(objList);
	}

	private static Element simpleToElement(Object value, TransformConfig config) {
		Element _element = DocumentHelper
				.createElement(config.isUseNamespace() ? TransformConstants.SIMPLE_QNAME
						: TransformConstants.NO_NAMESPACE_SIMPLE_QNAME);
		if (value != null) {
			// The type attribute is the XML Schema namespace URI followed by the name from
			// findDataType, e.g. ...XMLSchema#int, and it is left out when no name is found.
			String type = TransformUtils.findDataType(value);
			if (type != null) {
				_element.addAttribute(TransformConstants.TYPE_QNAME,
						"http://www.w3.org/2001/XMLSchema#" + type);
			}
			_element.setText(SimpleTransform.transToString(value));
		}
		return _element;
	}

	private static Object simpleToJson(Object value, TransformConfig config) {
		return SimpleTransform.transObjectToJson(value);
	}

	/**
	 * 简单类型检测
	 */
	private static boolean isSimpleValue(Object obj) {
		// null also counts as simple, and Clob and Blob are treated as simple values whose text or
		// JSON form comes from SimpleTransform.
		return obj == null || obj instanceof java.lang.Integer
				|| obj instanceof java.lang.Double
				|| obj instanceof java.lang.String
				|| obj instanceof java.lang.Boolean
				|| obj instanceof BigDecimal || obj instanceof Timestamp
				|| obj instanceof Date || obj instanceof Time
				|| obj instanceof Clob || obj instanceof Blob;
	}

	/**
	 * 复杂类型，含list,map,dom,table
	 */
	private static boolean isComplexValue(Object obj) {
		// Map keys are assumed to be Strings; the later casts to Map<String, ?> are unchecked.
		return obj != null && (obj instanceof List || obj instanceof Document
				|| obj instanceof Map  || obj instanceof Table);
	}

	private static Element complexToElement(Object obj, TransformConfig config) {
		if (obj instanceof List) {
			return listToElement((List<?>)obj, config);
		} else if (obj instanceof org.dom4j.Document) {
			return documentToElement((Document)obj, config);
		} else if (obj instanceof Map) {
			return mapToElement((Map<String, ?>)obj, config);
		} else if (obj instanceof Table) {
			return tableToElement((Table)obj, config);
		} 
		
		// Reached only when obj is none of the four complex types; convertToElement never sends
		// such a value here because it tests isComplexValue first.
		String msg = "不支持数据类型:" + obj + " class:" + obj.getClass();
		logger.error(msg);
		throw new ModelException(msg);
	}

	private static Object complexToJson(Object obj, TransformConfig config) throws JSONException{
		if (obj instanceof List) {
			return listToJson((List<?>)obj, config);
		} else if (obj instanceof org.dom4j.Document) {
			return documentToJson((Document)obj, config);
		} else if (obj instanceof Map) {
			return mapToJson((Map<String, ?>)obj, config);
		}else if (obj instanceof Table) {
			return tableToJson((Table)obj, config);
		}
		
		String msg = "不支持数据类型:" + obj + " class:" + obj.getClass();
		logger.error(msg);
		throw new ModelException(msg);
	}

	private static Element documentToElement(Document document, TransformConfig config) {
		Element _element = DocumentHelper
				.createElement(config.isUseNamespace() ? TransformConstants.XML_QNAME
						: TransformConstants.NO_NAMESPACE_XML_QNAME);
		// The root is cloned because a dom4j element can have only one parent, and cloning also
		// leaves the caller's document untouched.
		_element.add((Element) document.getRootElement().clone());
		return _element;
	}

	private static Object documentToJson(Document document, TransformConfig config) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("@type", "xml");
		json.put("xml", document.asXML());
		return json;
	}

	private static Element mapToElement(Map<String, ?> map, TransformConfig config) {
		Element mapE = DocumentHelper.createElement(config.isUseNamespace() ? TransformConstants.MAP_QNAME
						: TransformConstants.NO_NAMESPACE_MAP_QNAME);
		Object obj = null;
		Element _element = null;
		// Each entry becomes a MAP_ROOT_QNAME element with a key attribute, which stays empty when
		// the value is null; this child name does not follow the namespace setting.
		for (String key : map.keySet()) {
			obj = map.get(key);
			_element = DocumentHelper.createElement(TransformConstants.MAP_ROOT_QNAME);
			_element.addAttribute("key", key);
			Element e = convertToElement(obj, config);
			if (Utils.isNotNull(e)) {
				_element.add(e);
			}
			mapE.add(_element);
		}
		return mapE;
	}

	private static Object mapToJson(Map<String, ?> map, TransformConfig config) throws JSONException {
		// Collected into a HashMap, so the original key order of the map is not kept in the JSON.
		Map<Object, Object> _map = new HashMap<Object, Object>();
		for (String key : map.keySet()) {
			_map.put(key, convertValue(map.get(key), config));
		}
		return new JSONObject(_map);
	}

	private static Element objectToElement(Object obj, TransformConfig config) {
		Element _element = DocumentHelper.createElement(config.isUseNamespace() ? TransformConstants.OBJECT_QNAME
						: TransformConstants.NO_NAMESPACE_OBJECT_QNAME);
		// The fully qualified class name is recorded, and the object writes its own content
		// through writer(config).
		_element.addAttribute(TransformConstants.CLASS_QNAME, obj.getClass().getName());
		Element e = ((XMLSerialization) obj).writer(config);
		if (Utils.isNotNull(e)) {
			_element.add(e);
		}
		return _element;
	}

	private static Object objectToJson(Object obj, TransformConfig config) throws JSONException {
		JSONObject json = new JSONObject();
		// Produces {"class":"fully.qualified.Name","object":...} using the object's own
		// writerToJson output.
		json.put("class", obj.getClass().getName());
		json.put("object", ((JSONSerialization) obj).writerToJson(config));
		return json;
	}

}
