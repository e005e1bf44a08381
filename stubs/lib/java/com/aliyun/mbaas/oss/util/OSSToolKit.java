// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
    private OSSToolKit() {
    }

    /** "OSS accessKey:signature", the signature being the Base64 HMAC-SHA1 of content under the secret. */
    public static String generateToken(String accessKey, String secretKey, String content) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(utf8), "HmacSHA1"));
            byte[] signature = mac.doFinal(content.getBytes(utf8));
            return "OSS " + accessKey + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }
}
