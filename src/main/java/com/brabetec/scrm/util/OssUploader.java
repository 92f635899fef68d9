/*
 * Builds a date-partitioned object key from the current time and hands the upload to an
 * OssClientFactory service, whose asynchronous result reaches the given handler.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.os.Handler;

import com.brabetec.scrm.oss.OssClientFactory;

import java.io.File;

/**
 * 文件上传到Oss：对象放在 目录/年/月/日/ 下，结果交给handler（what 1 带对象路径，0 失败）
 */
public class OssUploader {
    /** Oss服务地址 */
    public static String endpoint = "https://oss.example";
    /** 存储空间 */
    public static String bucket = "scrm";

    public static void uploadFile(Context context, File file, Handler handler, String folder) {
        long now = System.currentTimeMillis();
        // The key takes the shape folder/year/month/day/millis_name; the millisecond prefix keeps
        // two same-named files apart unless they are uploaded in the same millisecond.
        String objectKey = folder + "/" + OssClientFactory.getYear(now) + "/" + OssClientFactory.getMonth(now) + "/"
                + OssClientFactory.getDay(now) + "/" + now + "_" + file.getName();
        new OssClientFactory().createService("", context.getApplicationContext(), endpoint, bucket)
                .asyncUpload(objectKey, file.getAbsolutePath(), handler);
    }
}
