/*
 * Forwards upload status to a Handler as messages: what = 3 for success, 4 for errors and 7 for
 * information, with the text in obj. Each message is taken from the pool already targeted at the
 * handler, and sendToTarget posts it there.
 */
package com.brabetec.scrm.oss;

import android.os.Handler;
import android.os.Message;

/**
 * 负责发送上传的状态回调
 */

public class UploadNotifier {
    /**
     * A null handler makes every notify call throw NullPointerException.
     */
    private Handler handler;

    public UploadNotifier(Handler handler) {
        this.handler = handler;
    }

    public void notifySuccess() {
        Message msg = handler.obtainMessage(3);
        msg.sendToTarget();
    }

    public void notifyError(String message) {
        Message msg = handler.obtainMessage(4, message);
        msg.sendToTarget();
    }

    public void notifyInfo(String message) {
        Message msg = handler.obtainMessage(7, message);
        msg.sendToTarget();
    }
}
