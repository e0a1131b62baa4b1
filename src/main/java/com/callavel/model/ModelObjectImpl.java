/*
 * Base for the parsed model objects: stores the owning model and type, reads the required name
 * attribute and the language-keyed labels from the element, and builds the full name from the
 * model's full name.
 */
package com.callavel.model;

import com.callavel.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 模型对象的公共部分：从模型文件的元素读出name属性和label子元素(lang属性为语言)。
 * 全名是所属模型的全名、"/"、名称。
 */
public class ModelObjectImpl implements ModelObject {
	private Model model;
	private String type;
	private String name;
	private Map<String, String> labels = new HashMap<String, String>();

	public ModelObjectImpl(Model model, String type, Element element) {
		this.model = model;
		this.type = type;
		// A null element is allowed for the model itself, which then gets no name or labels here.
		if (Utils.isNotNull(element)) {
			this.name = element.attributeValue("name");
			// An absent or empty name is rejected, with the object's XML in the message.
			Utils.check(Utils.isNotEmptyString(name), type, "缺少name属性：", element.asXML());
			for (Element label : element.elements("label"))
				labels.put(label.attributeValue("lang"), label.getText());
		}
	}

	public Model getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getFullName() {
		String modelName = getModel().getFullName();
		// The root model "/" already ends with a slash, so its objects become "/x"; in "/a" they
		// become "/a/x".
		return (modelName.endsWith("/") ? modelName : modelName + "/") + getName();
	}

	public Map<String, String> getLabels() {
		return labels;
	}

	public String getLabel(String locale) {
		return labels.get(locale);
	}

	@Override
	public String toString() {
		return getFullName();
	}
}
