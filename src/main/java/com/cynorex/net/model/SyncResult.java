/*
 * Bundles a CallBackWords object type and result code with an untyped returned object. Callers
 * must cast that object before use, and all three fields stay null until set.
 */
package com.cynorex.net.model;

import com.cynorex.net.api.CallBackWords;

public class SyncResult {
	private CallBackWords.ObjectType objectType;
	private CallBackWords.Result result;
	private Object returnObj;

	public Object getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(Object returnObj) {
		this.returnObj = returnObj;
	}

	public CallBackWords.ObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(CallBackWords.ObjectType objectType) {
		this.objectType = objectType;
	}

	public CallBackWords.Result getResult() {
		return result;
	}

	public void setResult(CallBackWords.Result result) {
		this.result = result;
	}

}
