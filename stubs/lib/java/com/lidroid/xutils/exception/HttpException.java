// Stand-in for xUtils 2.x com.lidroid.xutils.exception.HttpException (library not served by any registry).
package com.lidroid.xutils.exception;

/**
 * A failed request: a connection/IO error or an HTTP status outside 2xx. The status is kept as
 * the exception code (0 when no answer arrived).
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
