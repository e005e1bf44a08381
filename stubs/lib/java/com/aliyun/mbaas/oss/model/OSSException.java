// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
