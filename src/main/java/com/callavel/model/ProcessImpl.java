/*
 * Represents a process: its own actions come from the action-container parsing, and its activities
 * are parsed from child elements and kept by name in document order. Place, token, arc, rule, unit
 * and listener queries return null or empty lists, and the passed-unit methods leave the given
 * result collections unchanged.
 */
package com.callavel.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 过程：&lt;process name="" kind=""&gt;，其下是&lt;activity&gt;和过程本身的&lt;action&gt;。
 * 模型文件没有地点、令牌、弧、规则、单元和监听器，这些查找都返回空。
 */
public class ProcessImpl extends ActionContainerImpl implements Process {
	private String kind;
	private Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

	public ProcessImpl(Model model, Element element) {
		super(model, TYPE, element);
		// kind falls back to "default" when the attribute is absent.
		kind = element.attributeValue("kind", "default");
		// Each activity is given this process as owner; a repeated activity name replaces the
		// earlier one in the map.
		for (Element activity : element.elements("activity")) {
			Activity result = new ActivityImpl(this, activity);
			activities.put(result.getName(), result);
		}
	}

	public String getKind() {
		return kind;
	}

	public boolean isSystem() {
		return false;
	}

	public Place getStart() {
		return null;
	}

	public Place getEnd() {
		return null;
	}

	public List<Place> getPlaces() {
		return Collections.emptyList();
	}

	public Place getPlace(String name) {
		return null;
	}

	public Token getToken(String name) {
		return null;
	}

	public List<Token> getTokens() {
		return Collections.emptyList();
	}

	public List<Activity> getActivities() {
		// A fresh list each call, so callers can sort or change it freely.
		return new ArrayList<Activity>(activities.values());
	}

	public Activity getActivity(String name) {
		return activities.get(name);
	}

	public List<Arc> getArcs() {
		return Collections.emptyList();
	}

	public List<StartRule> getStartRules() {
		return Collections.emptyList();
	}

	public List<NoticeRule> getNoticeRules() {
		return Collections.emptyList();
	}

	public Unit getUnit(String name) {
		return null;
	}

	public List<Listener> getListeners(String name) {
		return Collections.emptyList();
	}

	public void getRunRangePassedUnitList(Unit end, LinkedHashMap<String, Unit> result) {
	}

	public Activity getForkActivity(Activity start, List<Unit> end) {
		return null;
	}

	public void getPassedUnitsByPlace(Place end, Unit unit, List<Unit> result) {
	}

	public void getPassedUnitsByActivity(Activity end, Unit unit, List<Unit> result) {
	}
}
