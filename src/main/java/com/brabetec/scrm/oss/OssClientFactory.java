/*
 * Builds an OssService around an OSSClient with fixed timeouts, concurrency and retry limits. Also
 * offers helpers that cut the year, month or day out of a millisecond timestamp.
 */
package com.brabetec.scrm.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OssClientFactory {
    /**
     * 创建Oss服务
     *
     * @param password  网络访问的认证
     * @param applicationContext 应用上下文
     * @param endpoint 要访问的Oss的URL
     * @param bucket 存储空间
     */
    public OssService createService(String password, Context applicationContext, String endpoint, String bucket) {
        // An empty password selects the no-argument CredentialProvider, and any other value goes
        // to its constructor; a null password throws NullPointerException from equals.
        CredentialProvider credentialProvider;
        if (password.equals(""))
            credentialProvider = new CredentialProvider();
        else
            credentialProvider = new CredentialProvider(password);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The service is built without an UploadNotifier, so its uploads report only through the
        // caller's Handler.
        return new OssService(new OSSClient(applicationContext, endpoint,
                credentialProvider, conf), bucket,  null);
    }

    /**
     * Each getter formats the timestamp as yyyy-MM-dd in the default time zone and slices the
     * text: characters 0-3 give the year, 5-6 the month and 8-9 the day, with leading zeros kept,
     * e.g. "07".
     */
    public static String getYear(long systemDate){
        return OssClientFactory.formatDate(systemDate).substring(0,4);
    }

    public static String getMonth(long systemDate){
        return OssClientFactory.formatDate(systemDate).substring(5,7);
    }

    public static String getDay(long systemDate){
        return OssClientFactory.formatDate(systemDate).substring(8,10);
    }

    private static String formatDate(Long systemDate){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(systemDate));
    }
}
