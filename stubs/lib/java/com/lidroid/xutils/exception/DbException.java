// Stand-in for xUtils 2.x com.lidroid.xutils.exception.DbException (library not served by any registry).
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
