/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) RequestCallBack. HttpUtils calls every method on the
 * main thread: onStart first, then onLoading while data arrives, then onSuccess or onFailure.
 * Written from its callers; not the library's code.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * total is the length the server announced, or -1 when it announced none.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
