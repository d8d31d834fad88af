/*
 * Sends a POST on a new background thread. The result returns through a Handler to the thread that
 * created this object, which then calls the callback with the stored action.
 */
package com.ralvinex.http;

import android.os.Handler;

import com.ralvinex.utils.YpfUtils;

import java.util.Map;

public final class HttpRequest <P, T>{
	
	NetCallback<T> callback = null;
	
	NetWorkAction action = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this request, so
	 * construction needs a Looper thread.
	 */
	Handler handler = new ResponseHandler(this);

	public HttpRequest(NetCallback<T> callback, NetWorkAction action) {
		super();
		this.action = action;
		this.callback = callback;
	}		

	private void startThread(String url, Map<String, String> params) {
		RequestTask request = new RequestTask(this, url,params);
		new Thread(request).start();
	}
	
	/**
	 * 默认提示
	 */
	public final void postWithProgress(final String url, final Map<String, String> params) {
		/*
		 * 界面等待提示
		 */
		YpfUtils.showProgress(action);
		startThread(url, params);
	}
	
	/**
	 * 无提示
	 */
	public final void post(final String url, final Map<String, String> params) {
		startThread(url, params);
	}
}
