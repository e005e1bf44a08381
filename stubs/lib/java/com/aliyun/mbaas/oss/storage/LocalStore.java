// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The object store: the folder named by the system property stub.oss.dir (default
 * java.io.tmpdir/oss), one sub-folder per bucket, one file per object key. Uploads are written on
 * a worker thread and reported on the main looper.
 */
final class LocalStore {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "OSS-upload");
            t.setDaemon(true);
            return t;
        }
    });

    private LocalStore() {
    }

    static File fileOf(OSSBucket bucket, String key) {
        String root = System.getProperty("stub.oss.dir", System.getProperty("java.io.tmpdir") + "/oss");
        return new File(new File(root, bucket.name), key);
    }

    interface Source {
        byte[] read() throws IOException;
    }

    /**
     * Unlike the OSS SDK, which sends the object to the server, this writes it to a local file,
     * and the token generator and ACLs play no part.
     */
    static void uploadInBackground(final OSSBucket bucket, final String key, final Source source,
            final SaveCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                OSSException failure = null;
                int size = 0;
                try {
                    byte[] data = source.read();
                    size = data.length;
                    File file = fileOf(bucket, key);
                    File dir = file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    failure = new OSSException("upload of " + key + " failed: " + e.getMessage(), e);
                }
                report(key, size, failure, callback);
            }
        });
    }

    private static void report(final String key, final int size, final OSSException failure,
            final SaveCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callback.onFailure(key, failure);
                } else {
                    // onProgress comes once, with the whole size, after the write, not in steps.
                    callback.onProgress(key, size, size);
                    callback.onSuccess(key);
                }
            }
        });
    }
}
