/*
 * Holds one upload setup: the OSS client, bucket, part size in bytes, an optional notifier and a
 * ConcurrentHashMap named urlCache. The constructor only stores these values.
 */
package com.brabetec.scrm.oss;

import com.alibaba.sdk.android.oss.OSS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadContext {

    private OSS client;
    private String bucket;
    private int partSize;
    private Map<String, String> urlCache = new ConcurrentHashMap<>();
    private UploadNotifier notifier;

    public UploadContext(OSS client, String bucket, int partSize, UploadNotifier notifier) {
        this.client = client;
        this.bucket = bucket;
        this.partSize = partSize;
        this.notifier = notifier;
    }
}
