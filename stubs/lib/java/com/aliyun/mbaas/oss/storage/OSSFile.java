// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** An object given as a local file. */
public class OSSFile {
    private final OSSBucket bucket;
    private final String key;
    private String path;
    private String contentType;

    public OSSFile(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) {
        this.path = path;
        this.contentType = contentType;
    }

    /**
     * The content type is ignored here, unlike in the SDK, and the file is read whole into memory.
     */
    public void uploadInBackground(SaveCallback callback) {
        final String source = path;
        LocalStore.uploadInBackground(bucket, key, new LocalStore.Source() {
            @Override
            public byte[] read() throws IOException {
                if (source == null) {
                    throw new IOException("no file set");
                }
                return Files.readAllBytes(new File(source).toPath());
            }
        }, callback);
    }
}
