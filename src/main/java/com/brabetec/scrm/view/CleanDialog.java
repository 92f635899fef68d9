/*
 * Passes a fixed cache-cleaning message to ProcessDialog's constructor; callers close the dialog
 * through finishClean once cleaning ends.
 */
package com.brabetec.scrm.view;

import android.content.Context;

/**
 * 清理缓存时显示的进度对话框
 */
public class CleanDialog extends ProcessDialog {

    public CleanDialog(Context context) {
        super(context, "正在清理缓存");
    }

    /**
     * 清理完成，关闭对话框
     */
    public void finishClean() {
        dismiss();
    }
}
