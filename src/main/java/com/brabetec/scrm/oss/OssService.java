/*
 * Uploads a local file to an OSS bucket asynchronously and reports the outcome to the caller's
 * Handler. Success sends what = 1 with the object key in obj. A missing file or a failed upload
 * sends an empty what = 0 message. When an UploadNotifier is supplied, success and failure also go
 * to it, with request or exception details. Progress callbacks compute and log a percentage, and
 * the request carries an OSS server callback whenever callbackUrl is non-null.
 */
package com.brabetec.scrm.oss;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brabetec.scrm.util.LogUtil;

import java.io.File;
import java.util.HashMap;

public class OssService {
    private OSS ossClient;
    private String bucket;
    private String callbackUrl;  // 回调的服务的URL
    private UploadNotifier notifier;
    private UploadContext uploadContext;

    public OssService(OSS client, String bucket, UploadNotifier notifier){
        this.ossClient = client;
        this.bucket = bucket;
        this.notifier = notifier;
        // The part size passed is 256 * 1024 = 262144 bytes.
        this.uploadContext = new UploadContext(ossClient, bucket, 256 * 1024, notifier);
    }

    /**
     * 上传
     * @param onlineFilePath 要上传的虚拟地址，
     * @param localFilePath 要上传的本地文件地址
     */
    public void asyncUpload(String onlineFilePath, String localFilePath,Handler handler) {
        // An empty object key returns without messaging the handler, so the caller gets no result
        // for that call; a null key throws NullPointerException.
        if (onlineFilePath.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        // A missing local file is reported to the handler as a failure (what = 0) before any
        // network work starts.
        if (!(new File(localFilePath).exists())) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFilePath);
            handler.sendEmptyMessage(0);
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, onlineFilePath, localFilePath);

        // The callback body uses the OSS ${object} variable, which the server fills with the
        // uploaded object's key before posting to callbackUrl.
        if (this.callbackUrl != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> reportProgress(onlineFilePath, request, currentSize, totalSize));

        //  以下为异步回调
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Request exception
                handleFailure(request, clientException, serviceException);

            }

            // The handler message goes out before the logging and the notifier check, so the
            // caller learns of success whether or not a notifier exists; obj holds the object key,
            // not the local path.
            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ""+onlineFilePath;
                handler.sendMessage(msg);
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (notifier == null) {
                    return;
                }
                notifier.notifySuccess();
                notifier.notifyInfo("Bucket: " + bucket +
                        "\nObject: " + request.getObjectKey() +
                        "\nETag: " + result.getETag() +
                        "\nRequestId: " + result.getRequestId() +
                        "\nCallback: " + result.getServerCallbackReturnBody());
            }
            // The handler gets what = 0 first. The text comes from the client exception, is
            // replaced by the service exception's text when both are present, and goes to the
            // notifier as both error and info.
            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                handler.sendEmptyMessage(0);

                String message = "";
                if (clientException != null) {
                    // Local exception, such as a network exception
                    clientException.printStackTrace();
                    message = clientException.toString();
                }

                if (serviceException != null) {
                    // Service exception
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    message = serviceException.toString();
                }

                if (notifier == null) {
                    return;
                }
                notifier.notifyError(message);
                notifier.notifyInfo(message);
            }
        });
    }

    /**
     * Computes the percentage as 100 * currentSize / totalSize in long arithmetic before the int
     * cast, so 512 of 2048 bytes gives 51200 / 2048 = 25 rather than truncating to 0. A totalSize
     * of 0 throws ArithmeticException.
     */
    private static void reportProgress(String onlineFilePath, PutObjectRequest request, long currentSize, long totalSize) {
        // 获取当前进度百分比
        int progress = (int) (100 * currentSize / totalSize);
        String localFilePath = request.getUploadFilePath();
        LogUtil.logDebug("OssService", "当前上传进度："+ progress);
        Message msg = new Message();
        msg.getData().putString("LocalFilePath", localFilePath);
        msg.getData().putString("OnlineFilePath", onlineFilePath);
        msg.getData().putInt("progress", progress);
        msg.getData().putLong("CurrentSize", currentSize);
        msg.getData().putLong("TotalSize", totalSize);
    }
}
