/*
 * Turns an incoming action call, given as a dom4j Document or Element or as a Map, into a
 * name-to-value map of call parameters that are checked against the Action's public parameter
 * definitions. transform first normalizes the input with transformAction. It then builds a
 * TransformConfig from the accept value, the action flag and the translate-parameter section, and
 * reads the parameters from XML child elements, a Map or a JSONObject. Every value passes through
 * ActionParameterTransform with the current action and config, so transform assigns both fields
 * before any reader runs. The stored config is later read back through getTransformConfig by
 * ResponseTransform to shape the reply.
 */
package com.callavel.system.transform;

import com.callavel.model.Action;
import com.callavel.model.ActionParam;
import com.callavel.model.exception.ModelException;
import com.callavel.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;

/**
 * 请求(action调用)转换
 */
public class RequestTransform {
	/**
	 * Replaced on every transform call and null before the first one; ResponseTransform reads it
	 * to pick the response format and action flag.
	 */
	private TransformConfig config = null;
	/**
	 * Set only on the XML path, so a later Map request leaves the previous parameters element in
	 * place.
	 */
	private Element parameter = null;
	/**
	 * Assigned at the start of transform; the readers and transformValue rely on it for parameter
	 * definitions.
	 */
	private Action action;

	private ActionParameterTransform paramTransform = new ActionParameterTransform();
	public static Logger logger = Logger.getLogger(RequestTransform.class);

	public TransformConfig getTransformConfig() {
		return config;
	}

	public Element getParameter() {
		return parameter;
	}

	/**
	 * Normalizes the raw request for transform(). A Document or Element with a JSON content-type
	 * becomes a Map built from its text. A Map whose contentType is XML becomes a parsed
	 * Document, with the map's accept copied onto the root. Anything else is returned unchanged.
	 */
	public static Object transformAction(Object jsonOrXML) throws Exception {
		// Defaults to the input, so any type or content-type not matched below is passed through
		// unchanged.
		Object paramObject = jsonOrXML;
		// A JSON payload carried as the root text is rebuilt as a Map, with the root's accept
		// attribute injected so transform finds it under the same key as for a native Map request;
		// e.g. content-type json with text {"parameters":{"a":1}} becomes a map holding parameters
		// and accept.
		if (jsonOrXML instanceof Document) {
			Document doc = (Document) jsonOrXML;
			Element actionElement = doc.getRootElement();
			String accept = actionElement.attributeValue("accept");
			String action_contentType = actionElement
					.attributeValue("content-type");

			if (TransformUtils.isJson(action_contentType)) {
				String json = actionElement.getText();
				JSONObject jsonObj = new JSONObject(json);
				jsonObj.put("accept", accept);
				paramObject = TransformUtils.toMap(jsonObj);
			}
		}
		if (jsonOrXML instanceof Element) {
			Element actionElement = (Element) jsonOrXML;
			String accept = actionElement.attributeValue("accept");
			String action_contentType = actionElement
					.attributeValue("content-type");

			if (TransformUtils.isJson(action_contentType)) {
				String json = actionElement.getText();
				JSONObject jsonObj = new JSONObject(json);
				jsonObj.put("accept", accept);
				paramObject = TransformUtils.toMap(jsonObj);
			}
		} else if (jsonOrXML instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> jsonMap = (Map<String, Object>) jsonOrXML;
			String accept = (String) jsonMap.get("accept");
			// A Map without a contentType key is returned as is.
			if (jsonMap.containsKey("contentType")) {
				String contentType = (String) jsonMap.get("contentType");
				if (TransformUtils.isXml(contentType)) {
					String xml = (String) jsonMap.get("xml");
					SAXReader sax = new SAXReader();
					sax.setEncoding("UTF-8");
					// 不解析外部实体
					sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
					sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					// The bytes are produced in UTF-8 to match the encoding set on the reader.
					ByteArrayInputStream stream = new ByteArrayInputStream(
							xml.getBytes("UTF-8"));
					Document doc = sax.read(stream);
					// accept is copied onto the root so transform reads it as an attribute, the
					// same way as for a request that arrived as XML.
					if (null != doc && null != doc.getRootElement()) {
						Element root = doc.getRootElement();
						root.addAttribute("accept", accept);
					}
					paramObject = doc;
				}
			}
		}
		return paramObject;
	}

	/**
	 * jsonOrXML and translatedParams must be non-null; action is not checked here but every reader
	 * dereferences it. Values are put into the caller's translatedParams, so keys already present
	 * there also count toward the required-parameter check.
	 */
	public void transform(Object jsonOrXML,
			Map<String, Object> translatedParams, Action action)
			throws Exception {
		Utils.checkAllNotNull("translate:parameters,resultParameters", jsonOrXML,
				translatedParams);
		this.action = action;

		Object paramObject = transformAction(jsonOrXML);

		if (paramObject instanceof Document) {
			Document doc = (Document) paramObject;
			Element actionElement = doc.getRootElement();
			String accept = actionElement.attributeValue("accept");
			String flag = actionElement.attributeValue("action-flag");
			config = TransformConfig.createTransformConfig(
					actionElement.element("translate-parameter"), accept, flag);
			parameter = actionElement.element("parameters");

			// With no parameters element nothing is read and the required-parameter check does not
			// run.
			if (Utils.isNotNull(parameter)) {
				readParameters(parameter, translatedParams);
			}
		} else if (paramObject instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> jsonMap = (Map<String, Object>) paramObject;
			String accept = (String) jsonMap.get("accept");
			// The Map form uses the key actionFlag, while the XML form uses the attribute
			// action-flag.
			String flag = (String) jsonMap.get("actionFlag");
			config = TransformConfig.createTransformConfig(
					jsonMap.containsKey("translate-parameter") ? (Map<String, Object>) jsonMap.get("translate-parameter") : null,
					accept, flag);

			if (jsonMap.containsKey("parameters")) {
				Object param = jsonMap.get("parameters");
				// Only a Map or a JSONObject is read; any other parameters value is ignored.
				if (param instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> p = (Map<String, Object>) jsonMap.get("parameters");
					storeParameters(p, translatedParams);
				} else if (param instanceof JSONObject) {
					readJsonParameters((JSONObject) jsonMap.get("parameters"),
							translatedParams);
				}
			}
		} else {
			// Anything that normalizes to neither a Document nor a Map, for example a plain
			// String, is rejected.
			ModelException ex = new ModelException(String.format("%s参数异常!", "translate:parameters"));
			logger.error("translate:parameters error!", ex);
			throw ex;
		}
	}

	/**
	 * 读取XML参数，params存放最终可用于调用的参数
	 */
	private void readParameters(Element parameter, Map<String, Object> params)
			throws Exception {
		// Each child element is one parameter named by its name attribute; the name must be
		// declared public on the action, and a repeated name overwrites the earlier value. No data
		// type check is done on this path.
		Iterator<?> iter = parameter.elementIterator();
		while (iter.hasNext()) {
			Element param = (Element) iter.next();
			String name = param.attributeValue(TransformConstants.NAME_QNAME);
			if (Utils.isEmptyString(name)) {
				ModelException ex = new ModelException(
						String.format("%s不能为空!", "action:parameter name") + parameter.asXML());
				logger.error("action:parameter name error!", ex);
				throw ex;
			}
			Utils.check(Utils.isNotNull(action.getPublicParam(name)), action.getFullName(),
					"定义中不存在参数[", name, "]");
			params.put(name, transformValue(param));
		}
		checkRequiredParams(params, action);
	}

	/**
	 * 读取Map参数 ,params存放最终可用于调用的参数
	 * 
	 * @param parameter
	 */
	private void storeParameters(Map<String, Object> parameter,
			Map<String, Object> params) throws Exception {
		// Order per entry: the name must exist on the action, the raw value is type-checked, and
		// only then is it transformed and stored.
		for (String name : parameter.keySet()) {
			Utils.check(Utils.isNotNull(action.getPublicParam(name)), action.getFullName(),
					"定义中不存在参数[", name, "]");
			// 类型检测
			ActionParameterTransform.checkParameterDataType(parameter.get(name),
					name, action, config);
			params.put(name, transformValue(parameter.get(name)));
		}
		checkRequiredParams(params, action);
	}

	/**
	 * 读取json参数
	 * 
	 * @param json
	 * @param params
	 * @throws Exception
	 */
	private void readJsonParameters(JSONObject json,
			Map<String, Object> params) throws Exception {
		for (Iterator<?> iter = json.keys(); iter.hasNext();) {
			String name = (String) iter.next();
			Utils.check(Utils.isNotNull(action.getPublicParam(name)), action.getFullName(),
					"定义中不存在参数[", name, "]");
			// Unlike storeParameters, the value is transformed first and the transformed value is
			// what gets type-checked.
			Object value = transformValue(json.get(name));
			// 类型检测
			ActionParameterTransform.checkParameterDataType(value, name, action,
					config);
			params.put(name, value);
		}
		checkRequiredParams(params, action);
	}

	/**
	 * 是否强制要求赋值检测
	 */
	private void checkRequiredParams(Map<String, Object> params, Action action) {
		// Only required parameters without a default value are checked; a key present in params
		// satisfies the check even when its value is null.
		for (ActionParam param : action.getPublicParams()) {
			if (param.isRequired() && Utils.isNull(param.getValue())) {
				String pName = param.getName();
				if (!params.containsKey(pName)) {
					Utils.error(action.getFullName() + "中参数[" + pName + "]必须赋值！", logger);
				}
			}
		}
	}

	/**
	 * Delegates to the shared paramTransform, which needs the action and config of the current
	 * transform call.
	 */
	private Object transformValue(Object value) throws Exception {
		return paramTransform.transform(value, action, config);
	}

}
