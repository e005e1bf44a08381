// Stand-in for the Aliyun mbaas OSS SDK (com.aliyun.mbaas.oss, not served by any registry).
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

/** A bucket: its objects live in the folder <stub.oss.dir>/<bucket name>. */
public class OSSBucket {
    final String name;
    String hostId;
    AccessControlList acl;

    public OSSBucket(String name) {
        this.name = name;
    }

    public void setBucketHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setBucketACL(AccessControlList acl) {
        this.acl = acl;
    }
}
