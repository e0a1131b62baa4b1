/*
 * Row modification states with a 4x4 transition table, indexed by ordinal, that gives the state a
 * row reaches when its current state receives a new one.
 */
package com.callavel.system.data;

import com.callavel.util.Utils;

/**
 * 记录集修改状态
 * 
 *
 */
public enum ModifyState {
	/**
	 * 行没有修改
	 */
	NONE,
	/**
	 * 新增行
	 */
	NEW,
	/**
	 * 行被修改
	 */
	EDIT,
	/**
	 * 行被删除
	 */
	DELETE;
	
	/**
	 * Rows are the current state and columns the received state; cells not filled in the static
	 * block stay null.
	 */
	private static ModifyState[][] transitions;

	static {
		// 修改状态的转越阵
		transitions = new ModifyState[4][4]; // 第一维度为源状态，第二维度为接受的状态

		// none
		transitions[NONE.ordinal()][NONE.ordinal()] = NONE;
		// An unmodified row takes whatever state it receives.
		transitions[NONE.ordinal()][EDIT.ordinal()] = EDIT;
		transitions[NONE.ordinal()][DELETE.ordinal()] = DELETE;
		transitions[NONE.ordinal()][NEW.ordinal()] = NEW;

		// edit
		transitions[EDIT.ordinal()][NONE.ordinal()] = EDIT;
		transitions[EDIT.ordinal()][EDIT.ordinal()] = EDIT;
		transitions[EDIT.ordinal()][DELETE.ordinal()] = DELETE;

		// new
		transitions[NEW.ordinal()][EDIT.ordinal()] = NEW;

		// delete
		transitions[DELETE.ordinal()][EDIT.ordinal()] = DELETE;
	}

	
	
	/**
	 * 处理由当前状态接受目标状态后的结果
	 * 
	 * @param state
	 *            被接受的目标状态
	 * @return 接受参数给定的目标状态后的新状态
	 * @throws RuntimeException
	 *             如果指定的接受的目标状态state为空，抛出该异常
	 * 
	 * 
	 */
	public ModifyState receive(ModifyState state) {
		Utils.check(Utils.isNotNull(state), "接受的状态不能为空");
		// Unset pairs return null; for example, NEW receiving DELETE or NONE gives null, while NEW
		// receiving EDIT stays NEW.
		return transitions[ordinal()][state.ordinal()];
	}

	/**
	 * 当前状态是否是new
	 * 
	 * @return
	 */
	public boolean isNew() {
		return equals(NEW);
	}

	/**
	 * 当前状态是否是edit
	 * 
	 * @return
	 */
	public boolean isEdit() {
		return equals(EDIT);
	}

	/**
	 * 当前状态是否是delete
	 * 
	 * @return
	 */
	public boolean isDelete() {
		return equals(DELETE);
	}
}
