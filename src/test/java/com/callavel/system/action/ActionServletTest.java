/*
 * Starts an embedded Jetty server on a free port, with the action servlet mapped at /action and
 * the model path set by system property. It then posts XML and JSON requests to the /demo process
 * and checks either the raw response text or parsed JSON. A default CookieManager keeps the
 * session cookie across calls. Tests that read PERSON call init first because other tests change
 * the table.
 */
package com.callavel.system.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavel.example.ExampleTestCase;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 to 4 over HTTP, through the servlet in the same Jetty that mvn jetty:run starts.
 */
public class ActionServletTest {
	private static final String XML = "text/xml", JSON = "application/json";
	/**
	 * Prefix of the type attribute on simple elements; the XML Schema type name is appended to it,
	 * as in TYPE + string.
	 */
	private static final String TYPE = "http://www.w3.org/2001/XMLSchema#";
	private static Server server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// The property must be set before the servlet initialises, and setInitOrder(1) makes that
		// happen when the server starts.
		System.setProperty(ActionServlet.MODEL_PATH, ExampleTestCase.MODELS.getPath());
		// Without a process-wide cookie handler, HttpURLConnection would not send the session
		// cookie back, and each request would get a new session.
		CookieHandler.setDefault(new CookieManager());
		// Port 0 lets the system pick a free port; the port actually bound is read back from the
		// connector after start.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder holder = new ServletHolder(new ActionServlet());
		holder.setInitOrder(1);
		context.addServlet(holder, "/action");
		server.setHandler(context);
		server.start();
		// The URL ends with activity=, so call only has to append the activity and action.
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/action?process=/demo&activity=";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static String call(String action, String contentType, String body, int status) throws Exception {
		// An action path such as main/hello becomes activity=main&action=hello by replacing the
		// slash.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + action.replace("/", "&action=")).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes("UTF-8"));
		// The status is asserted before reading, because a non-200 answer must be read from the
		// error stream, and getInputStream throws for it.
		assertEquals(status, connection.getResponseCode());
		InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
		// The \A delimiter makes Scanner return the whole body as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static String post(String action, String contentType, String body) throws Exception {
		return call(action, contentType, body, 200);
	}

	private static JSONObject postJson(String action, String body) throws Exception {
		return new JSONObject(post(action, JSON, body));
	}

	private static String param(String name, String value) {
		// value is inserted as raw text, so it must already be well-formed XML for one param
		// element; accept="xml" asks for an XML answer.
		return "<action accept=\"xml\"><parameters><param name=\"" + name + "\">" + value + "</param></parameters></action>";
	}

	@Test
	public void callsActionInXml() throws Exception {
		String answer = post("main/hello", XML, "<action accept=\"xml\" action-flag=\"f1\"><parameters><param name=\"name\"><simple type=\""
				+ TYPE + "string\">张三</simple></param></parameters></action>");
		// The action-flag from the request is echoed on the data element that wraps the result.
		assertTrue(answer.contains("action-flag=\"f1\"><simple type=\"" + TYPE + "string\">你好，张三</simple></data>"));
	}

	@Test
	public void echoesXmlValues() throws Exception {
		String simple = "<simple type=\"" + TYPE + "integer\">7</simple>";
		String list = "<list><simple type=\"" + TYPE + "string\">a</simple><simple type=\"" + TYPE + "boolean\">true</simple></list>";
		String xml = "<xml><doc a=\"1\"/></xml>";
		String object = "<object class=\"com.callavel.example.XmlGreeting\"><greeting>你好</greeting></object>";
		// A map with simple, list, xml and object entries goes through echo, and each piece must
		// come back verbatim, which also fixes the attribute order and quoting of the output.
		String answer = post("main/echo", XML, param("value", "<map><entry key=\"n\">" + simple + "</entry><entry key=\"l\">" + list
				+ "</entry><entry key=\"x\">" + xml + "</entry><entry key=\"o\">" + object + "</entry></map>"));
		for (String value : new String[] { simple, list, xml, object })
			assertTrue(answer, answer.contains(value));
	}

	@Test
	public void echoesJsonValues() throws Exception {
		// In JSON, numbers and booleans keep their JSON type, an xml value is an object marked
		// with @type that holds the XML as text, and an object value names its class next to its
		// own JSON form.
		JSONObject value = postJson("main/echo", "{\"accept\":\"json\",\"actionFlag\":\"f2\",\"parameters\":{\"value\":{\"n\":7,\"l\":[\"a\",true],"
				+ "\"x\":{\"@type\":\"xml\",\"xml\":\"<doc a='1'/>\"},\"o\":{\"class\":\"com.callavel.example.Greeting\",\"object\":\"你好\"}}}}")
				.getJSONObject("value");
		assertEquals(7, value.getInt("n"));
		assertEquals("[\"a\",true]", value.getJSONArray("l").toString());
		// The XML comes back reserialised, so the single quotes in the request become double
		// quotes.
		assertTrue(value.getJSONObject("x").getString("xml").contains("<doc a=\"1\"/>"));
		assertEquals("你好", value.getJSONObject("o").getString("object"));
		assertEquals("com.callavel.example.Greeting", value.getJSONObject("o").getString("class"));
	}

	@Test
	public void mixesJsonAndXml() throws Exception {
		// An XML body can carry a JSON request as its text when content-type says json.
		assertEquals("你好，张三", new JSONObject(post("main/hello", XML,
				"<action accept=\"json\" content-type=\"json\">{\"parameters\":{\"name\":\"张三\"}}</action>")).getString("value"));
		// A JSON body can carry an XML request in its xml member; response-data-type='xml' inside
		// that request returns the XML answer as text inside the JSON value.
		String xmlInJson = postJson("main/hello", "{\"contentType\":\"xml\",\"accept\":\"json\",\"xml\":\"<action><translate-parameter response-data-type='xml'/>"
				+ "<parameters><param name='name'><simple type='" + TYPE + "string'>张三</simple></param></parameters></action>\"}")
				.getJSONObject("value").getString("xml");
		assertTrue(xmlInJson, xmlInJson.contains("content-type=\"xml\"><simple type=\"" + TYPE + "string\">你好，张三</simple>"));
		// With response-data-type json, the XML answer embeds the JSON result in a CDATA section.
		assertTrue(post("main/hello", XML, "<action accept=\"xml\"><translate-parameter response-data-type=\"json\"/><parameters><param name=\"name\">"
				+ "<simple type=\"" + TYPE + "string\">张三</simple></param></parameters></action>")
				.contains("content-type=\"json\"><![CDATA[{\"value\":\"你好，张三\"}]]>"));
	}

	@Test
	public void tableInAndOutAsXmlRows() throws Exception {
		// PERSON is rebuilt so edits from earlier tests do not change the rows found.
		post("person/init", JSON, "{}");
		String answer = post("person/find", XML, param("minAge", "<simple type=\"" + TYPE + "integer\">30</simple>"));
		// Row 2 is identified by its id attribute, carries recordState none, and holds its NAME,
		// AGE and PARENT cells with URL-encoded text; ID is not repeated as a cell.
		assertTrue(answer, answer.contains("<row id=\"2\"><userdata name=\"recordState\">none</userdata><cell>%E6%9D%8E%E5%9B%9B</cell><cell>35</cell><cell>1</cell></row>"));
		Element rows = DocumentHelper.parseText(answer).getRootElement().element("table").element("rows");
		for (Element row : rows.elements("row")) {
			if ("2".equals(row.attributeValue("id"))) {
				// To send an edit back, the row state becomes edit and the first cell is marked
				// changed, with its old text kept in original-value; the new text must be
				// URL-encoded like the server's.
				row.element("userdata").setText("edit");
				Element cell = row.element("cell");
				cell.addAttribute("changed", "1");
				cell.addAttribute("original-value", cell.getText());
				cell.setText(URLEncoder.encode("李 二+", "utf-8"));
			}
		}
		// The edited rows element is wrapped in table and sent to save, and only the one edited
		// row counts as saved.
		assertTrue(post("person/save", XML, param("persons", "<table>" + rows.asXML() + "</table>"))
				.contains("<entry key=\"saved\"><simple type=\"" + TYPE + "integer\">1</simple></entry>"));
		// Row index 1 is ID 2 because find orders by ID, and the JSON value arrives decoded, with
		// the space and plus sign intact.
		assertEquals("李 二+", postJson("person/find", "{\"accept\":\"json\"}").getJSONObject("value").getJSONArray("rows")
				.getJSONObject(1).getJSONObject("NAME").getString("value"));
	}

	@Test
	public void tableInAndOutAsJson() throws Exception {
		post("person/init", JSON, "{}");
		JSONObject table = postJson("person/find", "{\"accept\":\"json\"}").getJSONObject("value");
		JSONArray rows = table.getJSONArray("rows");
		assertEquals(4, rows.length());
		JSONObject first = rows.getJSONObject(0);
		first.getJSONObject("userdata").put("recordState", "edit");
		// A changed JSON cell is an object with value, originalValue and changed members, and it
		// replaces the plain cell object.
		first.put("NAME", new JSONObject("{\"value\":\"张大\",\"originalValue\":\"张三\",\"changed\":\"1\"}"));
		// Row index 3, which is ID 4, is marked for deletion, so save writes two rows, one edit
		// and one delete, and leaves three in the table.
		rows.getJSONObject(3).getJSONObject("userdata").put("recordState", "delete");
		JSONObject saved = postJson("person/save", "{\"accept\":\"json\",\"parameters\":{\"persons\":" + table + "}}").getJSONObject("value");
		assertEquals(2, saved.getInt("saved"));
		assertEquals(3, saved.getInt("count"));
		rows = postJson("person/find", "{\"accept\":\"json\"}").getJSONObject("value").getJSONArray("rows");
		assertEquals(3, rows.length());
		assertEquals("张大", rows.getJSONObject(0).getJSONObject("NAME").getString("value"));
	}

	@Test
	public void tableOutAsTree() throws Exception {
		post("person/init", JSON, "{}");
		// row-tree nests rows under their parent through the PARENT column. Only ID 1 has no
		// parent, so the top level has one row, with IDs 2 and 3 below it and ID 4 under ID 2.
		JSONArray top = postJson("person/find", "{\"accept\":\"json\",\"translate-parameter\":{\"data-type\":\"row-tree\",\"tree-parent-relation\":\"PARENT\"}}")
				.getJSONObject("value").getJSONArray("rows");
		assertEquals(1, top.length());
		JSONArray children = top.getJSONObject(0).getJSONArray("rows");
		assertEquals(2, children.length());
		// In the tree form, the row id sits in userdata as an object with a value member.
		assertEquals(4, children.getJSONObject(0).getJSONArray("rows").getJSONObject(0).getJSONObject("userdata").getJSONObject("id").getInt("value"));
		// tree-parent="2" starts the tree below row 2, so the only top row returned is ID 4.
		Document tree = DocumentHelper.parseText(post("person/find", XML,
				"<action accept=\"xml\"><translate-parameter data-type=\"row-tree\" tree-parent-relation=\"PARENT\" tree-parent=\"2\"/></action>"));
		Element row = tree.getRootElement().element("table").element("rows").element("row");
		assertEquals("4", row.attributeValue("id"));
		assertEquals(1, row.getParent().elements("row").size());
	}

	@Test
	public void undeclaredParameterFails() throws Exception {
		// A parameter name that the action does not declare makes the servlet answer 500 with a
		// message that names it.
		assertTrue(call("main/hello", JSON, "{\"parameters\":{\"nom\":\"x\"}}", 500).contains("定义中不存在参数[nom]"));
	}

	@Test
	public void sessionContextLivesOnHttpSession() throws Exception {
		// The count rises across the two requests only because the cookie handler keeps them in
		// one HTTP session, and no other test in this class calls visits.
		assertEquals(1, postJson("main/visits", "{\"accept\":\"json\"}").getInt("value"));
		assertEquals(2, postJson("main/visits", "{\"accept\":\"json\"}").getInt("value"));
	}
}
