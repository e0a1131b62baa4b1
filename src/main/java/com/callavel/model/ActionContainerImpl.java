/*
 * Holds the actions parsed from an element's action children, keyed by name in document order,
 * plus a separate list of auto actions picked from them by name. Subclasses for processes and
 * activities call this constructor first, so their actions exist before their own fields are set.
 */
package com.callavel.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 可以包含操作的模型对象：元素下的&lt;action&gt;。
 */
public class ActionContainerImpl extends ModelObjectImpl implements ActionContainer {
	private Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private List<Action> autoActions = new ArrayList<Action>();

	public ActionContainerImpl(Model model, String type, Element element) {
		super(model, type, element);
		for (Element action : element.elements("action"))
			addAction(new ActionImpl(this, action));
	}

	public Action getAction(String actionName) {
		return actions.get(actionName);
	}

	public Map<String, Action> getActions() {
		return actions;
	}

	public List<Action> getAutoActions() {
		return autoActions;
	}

	public void addAction(Action action) {
		// A second action with the same name replaces the first but keeps the first one's position
		// in the iteration order.
		actions.put(action.getName(), action);
	}

	/**
	 * 把本层的指定操作加入自动操作。
	 */
	public void addAutoAction(String actionName) {
		autoActions.add(findOwnerAction(actionName));
	}

	public Action findOwnerAction(String actionName) {
		return actions.get(actionName);
	}
}
