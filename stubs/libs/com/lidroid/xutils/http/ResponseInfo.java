/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the result handed to
 * RequestCallBack.onSuccess. Written from its callers; not the library's code.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    /**
     * Only the result; xUtils 2 also gives status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
