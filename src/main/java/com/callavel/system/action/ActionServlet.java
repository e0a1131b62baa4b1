/*
 * Exposes action invocation over HTTP POST. init starts the engine once from the folder named in a
 * system property. Each request gets a per-thread request context bound to the root model and the
 * caller's session context. Its body is parsed into a JSON map or an XML document and converted
 * into arguments for the named action. The action is run, and the result is written back with a
 * content type chosen by its Java type. The request context is removed in finally, so nothing from
 * one request stays on the thread.
 */
package com.callavel.system.action;

import com.callavel.model.UtilImplement;
import com.callavel.model.UtilImplementImpl;
import com.callavel.system.context.ContextConfig;
import com.callavel.system.context.SessionContext;
import com.callavel.system.context.SessionContextImpl;
import com.callavel.system.transform.RequestTransform;
import com.callavel.system.transform.ResponseTransform;
import com.callavel.system.transform.TransformUtils;
import com.callavel.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;

/**
 * 操作调用的Servlet。init按系统属性callavel.models指定的模型目录启动引擎。POST的查询参数process、
 * activity、action(和可选的executor)指定操作；请求体按Content-Type是JSON对象或XML的&lt;action&gt;文档；
 * 应答是ResponseTransform的结果，出错时是状态500和错误信息。会话上下文保存在HTTP会话中。
 */
public class ActionServlet extends HttpServlet {
	public static final String MODEL_PATH = "callavel.models";
	private static final String SESSION_CONTEXT = SessionContext.class.getName();
	private static final Logger logger = Logger.getLogger(ActionServlet.class);

	@Override
	public void init() {
		String path = System.getProperty(MODEL_PATH);
		Utils.checkNotEmptyString("系统属性" + MODEL_PATH, path, logger);
		UtilImplementImpl.start(new File(path));
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ContextConfig contextConfig = UtilImplement.instance().getContextConfig();
		// Every request runs against the root model "/" with no dynamic library folder; the
		// context must exist before invokeAction, which pushes onto its action stack.
		contextConfig.createRequestContext(getSessionContext(request.getSession()), "/", null);
		try {
			String process = request.getParameter("process");
			String activity = request.getParameter("activity");
			String action = request.getParameter("action");
			RequestTransform requestTransform = new RequestTransform();
			Map<String, Object> params = new HashMap<String, Object>();
			// Arguments are evaluated left to right, so the body is read and parsed before the
			// action is looked up; the action is then handed to the transform together with the
			// parsed body and the map to fill.
			requestTransform.transform(readBody(request), params,
					((UtilImplementImpl) UtilImplement.instance()).getAction(process, activity, action));
			// invokeAction looks the action up again; no mode is passed from here.
			Object result = ActionUtils.invokeAction(process, activity, action, request.getParameter("executor"), params);
			write(response, ResponseTransform.transform(result, requestTransform, requestTransform.getTransformConfig().getAccept()));
		} catch (Exception e) {
			logger.error("调用操作出错！", e);
			// Any failure, including an action's wrapped error, becomes a 500 with only the
			// exception message as plain text; String.valueOf writes "null" when there is no
			// message.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(String.valueOf(e.getMessage()));
		} finally {
			// Removing the per-thread context matters because servlet containers reuse threads; a
			// leftover context would carry one caller's session into another request.
			contextConfig.removeRequestContext();
		}
	}

	/**
	 * 会话上下文保存在HTTP会话中，每次请求重新关联HTTP会话。
	 */
	private SessionContext getSessionContext(HttpSession session) {
		// The session context is stored under the SessionContext interface's class name.
		SessionContext result = (SessionContext) session.getAttribute(SESSION_CONTEXT);
		if (Utils.isNull(result)) {
			result = new SessionContextImpl(session);
			session.setAttribute(SESSION_CONTEXT, result);
		} else {
			// A stored context is re-attached to the current HttpSession object on every request.
			result.setSession(session);
		}
		return result;
	}

	private Object readBody(HttpServletRequest request) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(request.getInputStream(), bytes);
		// The whole body is buffered and decoded as UTF-8, whatever charset the request declares.
		String body = bytes.toString("UTF-8");
		// Content types judged JSON become a map; anything else is parsed as XML.
		if (TransformUtils.isJson(request.getContentType()))
			return TransformUtils.toMap(new JSONObject(body));
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This also stops the parser from loading an external DTD named in a DOCTYPE.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(body));
	}

	private void write(HttpServletResponse response, Object answer) throws IOException {
		// The result type picks the format: a stream is copied as binary, a dom4j Document is
		// written as XML, and any other object is written with toString under a JSON content type.
		if (answer instanceof InputStream) {
			response.setContentType("application/octet-stream");
			copy((InputStream) answer, response.getOutputStream());
		} else if (answer instanceof Document) {
			response.setContentType("text/xml;charset=UTF-8");
			response.getWriter().write(((Document) answer).asXML());
		} else {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(answer.toString());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Reads up to 8192 bytes at a time until read returns -1; neither stream is closed here.
		for (int count = in.read(buffer); count != -1; count = in.read(buffer))
			out.write(buffer, 0, count);
	}
}
