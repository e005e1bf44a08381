// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.IOException;
import java.nio.file.Files;

/** An object given as bytes. */
public class OSSData {
    private final OSSBucket bucket;
    private final String key;
    private byte[] data;
    private String type;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    /** Reads the stored object. */
    public byte[] get() throws OSSException {
        try {
            return Files.readAllBytes(LocalStore.fileOf(bucket, key).toPath());
        } catch (IOException e) {
            throw new OSSException("cannot read " + key + ": " + e.getMessage(), e);
        }
    }

    /** Where the object would be served: http://<bucket>.<host>/<key>. */
    public String getResourceURL() {
        String host = bucket.hostId != null ? bucket.name + "." + bucket.hostId : bucket.name;
        return "http://" + host + "/" + key;
    }

    /**
     * The content type from setData is not used here, whereas the SDK sends it with the object.
     */
    public void uploadInBackground(SaveCallback callback) {
        final byte[] bytes = data;
        LocalStore.uploadInBackground(bucket, key, new LocalStore.Source() {
            @Override
            public byte[] read() throws IOException {
                if (bytes == null) {
                    throw new IOException("no data set");
                }
                return bytes;
            }
        }, callback);
    }
}
