/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: the failure handed to
 * RequestCallBack.onFailure. Written from its callers; not the library's code.
 */
package com.lidroid.xutils.exception;

/**
 * No getExceptionCode here, unlike xUtils 2.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
