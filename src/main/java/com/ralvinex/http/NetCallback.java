/*
 * Receives the request's action together with its response.
 */
package com.ralvinex.http;

/**
 * 网络回调
 *
 */
public interface NetCallback <T> {
	void onSuccess(NetWorkAction netWorkAction, T data);
}
