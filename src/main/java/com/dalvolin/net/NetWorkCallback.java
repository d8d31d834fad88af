package com.dalvolin.net;

/**
 * 网络回调 (pay side)
 *
 * Runs on the main thread with the raw body of the reply, which the receiver reads with
 * NetResponseParser. Network failures never reach it.
 */
public interface NetWorkCallback<T> {
	/**
	 * result is the trimmed body of an HTTP 200 reply, never null.
	 */
	void onSuccess(NetWorkAction action, T result);
}
