// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.model;

/** Signs a request: the app derives the Authorization value from the request's parts. */
public abstract class TokenGenerator {
    public TokenGenerator() {
    }

    public abstract String generateToken(String httpMethod, String md5, String type, String date,
            String ossHeaders, String resource);
}
