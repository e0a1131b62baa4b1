/*
 * Converts an action's incoming parameter value into Java objects, from either a dom4j element
 * tree or org.json values. transform picks the path by input kind: an element goes through
 * transElementParam, which checks the declared parameter type with checkParameterDataType and then
 * converts with transParam; anything else goes to transParamByJson. Both converters dispatch on
 * structure (element name, or JSON array, object keys and "@type") and recurse for lists and maps,
 * so nested values follow the same rules. Model objects are built from classes resolved through
 * the action's code model, and tables by Json2Table or Row2Table. transParam, transParamByJson and
 * checkParameterDataType replace a null TransformConfig with a default one.
 */
package com.callavel.system.transform;

import com.callavel.model.Action;
import com.callavel.model.ActionParam;
import com.callavel.model.exception.ModelException;
import com.callavel.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActionParameterTransform {

    /**
     * Fails on a null action before any conversion; a dom4j Element selects the XML path, and
     * every other value is handed to the JSON path.
     */
    public Object transform(Object param, Action action, TransformConfig config) throws Exception{
        Utils.checkNotNull("action参数转换时action", action);
        if(param instanceof Element)
            return this.transElementParam((Element)param, action, config);
        return this.transJsonParam(param, action, config);
    }
    
    /**
     * 按json格式转换action 参数
     * @param param
     * @param action
     * @return Object java对象
     * @throws Exception
     */
    private Object transJsonParam(Object param, Action action, TransformConfig config) throws Exception{
        // Unlike the XML path, no check against the declared parameter type is made before
        // converting.
        return this.transParamByJson(param, action, config);
    }
    
    /**
     * 按xml格式转换action参数
     * @param rootEl
     * @param action
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private Object transElementParam(Element rootEl, Action action, TransformConfig config) throws Exception{
        // Stays null when the root has no child element, so an empty parameter element converts to
        // null.
        Object obj = null;
        Iterator<Element> objEls = rootEl.elementIterator();
        if(objEls.hasNext()){
            Element objEl = objEls.next();
            // Exactly one child value is allowed; a second child element makes the whole parameter
            // invalid.
            if(objEls.hasNext()){
                RequestTransform.logger.error("传入的xml 对应 action的参数不正确"+rootEl.asXML());
                throw new ModelException("传入的xml 对应 action的参数不正确"+rootEl.asXML());
            }
            // ACTION 参数类型校验
            String paramName = rootEl.attributeValue(TransformConstants.NAME_QNAME);
            // The type is checked before conversion, so a mismatch fails without building the
            // value. A type shorter than the schema prefix fails as transParam reports it.
            try {
                checkParameterDataType(objEl, paramName, action, config);
            } catch (IndexOutOfBoundsException e) {
                String error = "传入的xml不正常，通常是名域空间的声明不正确，或未声明"+e.getMessage()+objEl.asXML();
                RequestTransform.logger.error(error);
                throw new ModelException(error);
            }
            // The root's name attribute served only for the type lookup; the value itself is built
            // from the single child.
            obj = this.transParam(objEl, action, config);
        }
        return obj;
    }

    /**
     * Compares the kind of value sent with the type declared for the named public parameter and
     * throws a ModelException on mismatch. Returns without checking when there is no value, the
     * action declares no such parameter, or the declared type is Object; an undeclared type counts
     * as String. For elements the kind comes from the tag (simple, xml, map, list, table, object)
     * or from the suffix of the type attribute. The comparison ignores case, so a declared map
     * matches a map element's Map.
     */
    public static void checkParameterDataType(Object objEl, String paramName, Action action, TransformConfig config){
        if(Utils.isNull(objEl))
            return;
        ActionParam actionParam = action.getPublicParam(paramName);
        if(Utils.isNull(actionParam))
            return;
        String type = actionParam.getType();
        if(Utils.isNull(type))
            type = "String";
        
        if("Object".equals(type))
            return;
        
        String dataType = null;
        if(objEl instanceof Element){
        	if (Utils.isNull(config)) {
				config = new TransformConfig();
			}
            Element el = (Element)objEl;
            QName qname = el.getQName();
            // Names are matched against the namespaced or the namespace-free constants depending
            // on config, so a tag written in the other convention falls through to the generic
            // branch below.
            if(qname.equals(config.isUseNamespace() ? TransformConstants.SIMPLE_QNAME : TransformConstants.NO_NAMESPACE_SIMPLE_QNAME)){
                String stype = el.attributeValue(TransformConstants.TYPE_QNAME);
                if(Utils.isEmptyString(stype)){
                    String error = "simple必须声明数据类型" + el.asXML();
                    RequestTransform.logger.error(error);
                    throw new ModelException(error);
                }
                // Only the prefix's length is removed, so a type made of the schema prefix plus
                // int gives int; a shorter value throws IndexOutOfBoundsException, which
                // transElementParam catches.
                dataType =  stype.substring("http://www.w3.org/2001/XMLSchema#".length());
            }
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.XML_QNAME : TransformConstants.NO_NAMESPACE_XML_QNAME))
                dataType = "Xml";
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.MAP_QNAME : TransformConstants.NO_NAMESPACE_MAP_QNAME))
                dataType = "Map";
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.LIST_QNAME : TransformConstants.NO_NAMESPACE_LIST_QNAME))
                dataType = "List";
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.TABLE_QNAME : TransformConstants.NO_NAMESPACE_TABLE_QNAME))
                dataType = "Table";
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.OBJECT_QNAME : TransformConstants.NO_NAMESPACE_OBJECT_QNAME))
                dataType = "Object";
            else{
                // Any other tag is a plain value: with no type attribute it counts as String,
                // otherwise its schema suffix is the kind.
                String etype = el.attributeValue(TransformConstants.TYPE_QNAME);
                if(Utils.isEmptyString(etype))
                    dataType = "String";
                else
                    dataType = etype.substring("http://www.w3.org/2001/XMLSchema#".length());
            }
            if(!type.equalsIgnoreCase(dataType)){
                String error = action+"参数["+ paramName +"]数据类型[" + dataType + "]与action定义的"+type+"类型不一致！"+el.asXML();
                RequestTransform.logger.error(error);
                throw new ModelException(error);
            }
        }else{
            // Non-element values are classified by TransformUtils.findDataType and compared the
            // same case-insensitive way.
            dataType = TransformUtils.findDataType(objEl);
            if(!type.equalsIgnoreCase(dataType)){
                String error = action+"参数["+ paramName +"]数据类型[" + dataType + "]与action定义的"+type+"类型不一致！";
                RequestTransform.logger.error(error);
                throw new ModelException(error);
            }        
        }
    }

    /**
     * Converts each array entry with transParamByJson, keeping index order; an empty array gives
     * an empty list.
     */
    public static Object transListParamByJson(JSONArray json, Action action, TransformConfig config) throws Exception{
        List<Object> list = new ArrayList<Object>();
        int len = json.length();
        if(len > 0){
            for(int i = 0; i < len; i++)
                list.add(transParamByJson(json.get(i), action, config));
        }
        return list;
    }
    
    @SuppressWarnings("unchecked")
    public static Object transMapParamByJson(JSONObject json, Action action, TransformConfig config) throws Exception{
        // Keys are copied as given and each value is converted recursively; a HashMap is used, so
        // key order from the JSON is not kept.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while(keys.hasNext()){
            String key = keys.next();
            map.put(key, transParamByJson(json.get(key), action, config));
        }
        return map;
    }
    
    public static Object transXMLParamByJson(JSONObject json, Action action, TransformConfig config)throws Exception{
        // The "xml" entry must hold the document as a string, or the cast fails; it is encoded as
        // UTF-8 bytes and parsed with the reader set to UTF-8, returning a dom4j Document.
        String source = (String)json.get("xml");
        SAXReader reader = new SAXReader();
        // do not resolve external entities or DTDs from client-supplied xml
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setEncoding("UTF-8");
        return reader.read(new ByteArrayInputStream(source.getBytes("UTF-8")));
    }
    
    
    public static Object transTableParamByJson(JSONObject json, Action action, TransformConfig config)throws Exception{ 
        // The whole object, including its "@type" marker, goes to Json2Table, which checks that
        // marker again.
        return new Json2Table().transform(json);
    }
    
    /**
     * Resolves the "class" name through the action's code model; the class must implement
     * JSONSerialization and have an accessible no-argument constructor for newInstance. The
     * "object" entry is passed as is to readerFromJson, which fills the new instance.
     */
    public static Object transObjectParamByJson(JSONObject obj, Action action, TransformConfig config) throws Exception{
        String clazz = obj.getString("class");
        if(Utils.isEmptyString(clazz)){
            String error = "转换Object缺少class指定，"+obj;
            RequestTransform.logger.error(error);
            throw new ModelException(error);
        }
        Class<?> modelClass = action.getCodeModel().getModelClass(clazz);
        if(modelClass == null || !JSONSerialization.class.isAssignableFrom(modelClass)){
            String error = "转换Object时class["+clazz+"]没有实现JSONSerialization接口";
            RequestTransform.logger.error(error);
            throw new ModelException(error); 
        }
        Object instance = modelClass.newInstance();
        Object json = obj.get("object");
        ((JSONSerialization)instance).readerFromJson(json, config);
        return instance;
    }
    
    public static Object transParamByJson(Object json, Action action, TransformConfig config) throws Exception{
    	if (Utils.isNull(config)) {
			config = new TransformConfig();
		}
        if(json instanceof JSONArray)
            return transListParamByJson((JSONArray)json, action, config);
        else if(json instanceof JSONObject){
            JSONObject jsonObj = (JSONObject)json;
            if(jsonObj.has("class"))
                return transObjectParamByJson(jsonObj, action, config);
            else if(jsonObj.has("@type") && "xml".equals(jsonObj.getString("@type")))
                return transXMLParamByJson(jsonObj, action, config);
            else if(jsonObj.has("@type") && "table".equals(jsonObj.getString("@type")))
                return transTableParamByJson(jsonObj, action, config);
            else
                return transMapParamByJson(jsonObj, action, config);
        }else{
            return SimpleTransform.transJsonToObject(json);
        }
    }


    
    /**
     * The null config becomes a default TransformConfig inside the three-argument form.
     */
    public static Object transParam(Element objEl, Action action) throws Exception{
        return transParam(objEl, action, null);
    }
    /**
     * 转换参数
     * @param objEl
     * @param action
     * @return
     * @throws Exception
     */
    public static Object transParam(Element objEl, Action action, TransformConfig config) throws Exception{
    	if (Utils.isNull(config)) {
			config = new TransformConfig();
		}
        try {
            // Dispatches on the element's qualified name. simple requires a type attribute whose
            // schema suffix is mapped by SimpleTransform.transDataType before the text is
            // converted; xml, map, list, table and object tags go to their own converters, with
            // map and list recursing back here. Any other tag is read as text, typed as its
            // declared type when SimpleTransform recognises it as simple, otherwise kept as a
            // String, with a warning logged when no type is given.
            QName qname = objEl.getQName();
            if(qname.equals(config.isUseNamespace() ? TransformConstants.SIMPLE_QNAME : TransformConstants.NO_NAMESPACE_SIMPLE_QNAME)){
                String type = objEl.attributeValue(TransformConstants.TYPE_QNAME);
                if(Utils.isEmptyString(type)){
                    String error = "simple必须声明数据类型" + objEl.asXML();
                    RequestTransform.logger.error(error);
                    throw new ModelException(error);
                }
                return SimpleTransform.transToObj(SimpleTransform.transDataType(type.substring("http://www.w3.org/2001/XMLSchema#".length())), objEl.getText());
            }else if(qname.equals(config.isUseNamespace() ? TransformConstants.XML_QNAME : TransformConstants.NO_NAMESPACE_XML_QNAME))
                return transXmlElement(objEl);
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.MAP_QNAME : TransformConstants.NO_NAMESPACE_MAP_QNAME))
                return transMapElement(objEl, action, config);
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.LIST_QNAME : TransformConstants.NO_NAMESPACE_LIST_QNAME))
                return transListElement(objEl, action, config);
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.TABLE_QNAME : TransformConstants.NO_NAMESPACE_TABLE_QNAME))
                return transRowTable(objEl);
            else if(qname.equals(config.isUseNamespace() ? TransformConstants.OBJECT_QNAME : TransformConstants.NO_NAMESPACE_OBJECT_QNAME))
                return transObjectElement(objEl, action, config);
            else{
                String type = objEl.attributeValue(TransformConstants.TYPE_QNAME);
                String value = objEl.getText();
                if(Utils.isEmptyString(type)){
                    RequestTransform.logger.warn("没有声明数据类型的标签" + objEl.asXML());
                    return SimpleTransform.transToObj("String", value);
                }else{
                    String datatype = SimpleTransform.transDataType(type.substring("http://www.w3.org/2001/XMLSchema#".length()));
                    // Declared types that are not simple model types are not rebuilt; their text
                    // is kept as a String.
                    if(SimpleTransform.isSimpleModelType(datatype))
                        return SimpleTransform.transToObj(datatype, objEl.getText());
                    else
                        return SimpleTransform.transToObj("String", value);
                }
            }           
        } catch (IndexOutOfBoundsException e) {
            // A StringIndexOutOfBoundsException from removing the schema prefix of a short type
            // lands here and is rethrown as a ModelException carrying the element's XML.
            String error = "传入的xml不正常，通常是名域空间的声明不正确，或未声明"+e.getMessage()+objEl.asXML();
            RequestTransform.logger.error(error);
            throw new ModelException(error);  
        }
    }
    
    
    
    /**
     * Builds a model object from an element carrying a class attribute; the class, resolved
     * through the action's code model, must implement XMLSerialization. Only the first child
     * element is passed to reader; further children are ignored, and with no children reader
     * receives null.
     */
    private static Object transObjectElement(Element objEl, Action action, TransformConfig config) throws Exception{
        String clazz = objEl.attributeValue(TransformConstants.CLASS_QNAME);
        if(Utils.isEmptyString(clazz)){
            String error = "转换Object缺少class指定，"+objEl.asXML();
            RequestTransform.logger.error(error);
            throw new ModelException(error);
        }
        Class<?> modelClass = action.getCodeModel().getModelClass(clazz);
        if(modelClass == null || !XMLSerialization.class.isAssignableFrom(modelClass)){
            String error = "转换Object时class["+clazz+"]没有实现XMLSerialization接口";
            RequestTransform.logger.error(error);
            throw new ModelException(error); 
        }
        Object instance = modelClass.newInstance();
        @SuppressWarnings("unchecked")
        List<Element> targets = objEl.elements();
        Element target = null;
        if(Utils.isNotNull(targets) && targets.size() > 0)
            target = targets.get(0);
        ((XMLSerialization)instance).reader(target, config);
        
        return instance;
    }
    
    private static Object transXmlElement(Element objEl){
        // A new UTF-8 Document wraps the single child of the xml element.
        Document target = DocumentHelper.createDocument();
        target.setXMLEncoding("UTF-8");
        Element element = null;
        
        @SuppressWarnings("unchecked")
        List<Element> targets = objEl.elements();
        // Zero or several children are rejected; the payload must be exactly one root element.
        if(targets.size() != 1){
            String error = "xml节点只能包含一个子节点,"+objEl.asXML();
            RequestTransform.logger.error(error);
            throw new ModelException(error); 
        }
        element = targets.get(0);
        // A copy is added, so the returned Document does not take the child away from the request
        // tree.
        target.add((Element)element.clone());
        return target;
    }
    
    
    private static Object transRowTable(Element objEl) throws Exception{ 
        // Only the rows child is handed to Row2Table; if it is missing, element returns null and
        // Row2Table receives null.
        return new Row2Table().transform(objEl.element("rows"));
    }

    @SuppressWarnings("unchecked")
    private static Object transMapElement(Element objEl, Action action, TransformConfig config) throws Exception {
        // Each child is one entry named by its key attribute, whatever its tag; a repeated key
        // overwrites the earlier value because put replaces it.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<Element> children = objEl.elementIterator();
        while(children.hasNext()){
            Element el = children.next();
            String key = el.attributeValue("key");
            if(Utils.isEmptyString(key)){
                String error = "map中的key值不能为空,"+objEl.asXML();
                RequestTransform.logger.error(error);
                throw new ModelException(error); 
            }
            
            List<Element> target = el.elements();
            // An entry with no child element maps its key to null; one child is converted
            // recursively; more than one is rejected.
            if(Utils.isNotNull(target) && !target.isEmpty()){
                if(target.size() > 1){
                    String error = "map中一个key只能对应一个值,"+objEl.asXML();
                    RequestTransform.logger.error(error);
                    throw new ModelException(error); 
                }else{
                    Object obj = transParam(target.get(0), action, config);
                    map.put(key, obj);
                }
            }else{
                map.put(key, null);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Object transListElement(Element objEl, Action action, TransformConfig config) throws Exception {
        // Each child element becomes one list item in document order, converted by transParam, so
        // items can themselves be maps, lists or objects.
        List<Object> list = new ArrayList<Object>();
        Iterator<Element> children = objEl.elementIterator();
        while(children.hasNext()){
            Object obj = transParam(children.next(), action, config);
            list.add(obj);
        }
        return list;
    }
    
    
}
