/*
 * Builds a title-less dialog from dialog_process with a bg_dialog window background and the given
 * prompt text; showing and dismissing it are left to the caller.
 */
package com.brabetec.scrm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.brabetec.scrm.R;

/**
 * 进度对话框：转圈与一行提示文字
 */
public class ProcessDialog extends Dialog {

    public ProcessDialog(Context context, String text) {
        super(context);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_process);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        ((TextView) findViewById(R.id.tv_process_text)).setText(text);
    }
}
