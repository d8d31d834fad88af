/*
 * Holds a parsed server reply: the ret code, the msg text and the data value. ResponseHandler
 * fills it from the JSON fields of the same names.
 */
package com.ralvinex.bean;

import java.io.Serializable;

/**
 * 网络返回封装
 *
 */
public final class NetResponse implements Serializable {
	protected int ret;
	protected String msg;
	private Object data;

	public final int getRet() {
		return ret;
	}

	public final void setRet(int ret) {
		this.ret = ret;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}

	public final String getMsg() {
		return msg;
	}

	public final Object getData() {
		return data;
	}

	/**
	 * getCode and getMessage are plain aliases for ret and msg. A reply without a ret field leaves
	 * ret at 0.
	 */
	public final int getCode() {
		return getRet();
	}

	public final String getMessage() {
		return getMsg();
	}

	@Override
	public final String toString() {
		return "Bean [ret=" + ret + ", msg=" + msg + ", data=" + data + "]";
	}
}
