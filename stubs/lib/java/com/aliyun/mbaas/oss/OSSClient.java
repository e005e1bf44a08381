// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;

/**
 * Global settings. The stand-in store is a local folder, so requests are neither signed nor
 * access-checked; the settings are only kept.
 */
public class OSSClient {
    private static TokenGenerator tokenGenerator;
    private static AccessControlList defaultAcl;

    private OSSClient() {
    }

    public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        tokenGenerator = generator;
    }

    public static void setGlobalDefaultACL(AccessControlList acl) {
        defaultAcl = acl;
    }
}
