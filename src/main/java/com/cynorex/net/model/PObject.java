package com.cynorex.net.model;

/**
 * Request parameter holding an exec id and one value; the receiver casts the value.
 */
public class PObject {
	private int execId;
	/**
	 * Any type fits. A wrong type shows only when the receiver's cast throws ClassCastException.
	 */
	private Object object;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
