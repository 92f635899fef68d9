/*
 * Builds a bottom sheet at runtime: one inflated row per item, each wired to the listener at the
 * same index, plus a cancel row that notifies its listener and dismisses the dialog.
 */
package com.brabetec.scrm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.List;

/**
 * 底部选择对话框：标题、选项（与单击事件一一对应）和取消按钮。
 * 单击选项不会关闭对话框，由调用方决定何时关闭；取消按钮关闭对话框。
 */
public class ChooserDialog extends Dialog {

    private View.OnClickListener cancelListener;

    public ChooserDialog(Context context, String title, List<String> items, View.OnClickListener[] listeners) {
        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chooser);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_dialog);
        window.setGravity(Gravity.BOTTOM);
        // The dialog is full width, sized to its content, and pinned to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_chooser_title)).setText(title);
        LinearLayout itemLayout = findViewById(R.id.ll_chooser_items);
        for (int i = 0; i < items.size(); i++) {
            // The row is inflated against the item layout without attaching, so it gets that
            // layout's params before addView.
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_more_menu, itemLayout, false);
            row.setText(items.get(i));
            row.setGravity(Gravity.CENTER);
            // listeners needs at least as many entries as items, or this index runs out of bounds.
            row.setOnClickListener(listeners[i]);
            itemLayout.addView(row);
        }
        findViewById(R.id.tv_chooser_cancel).setOnClickListener(this::onCancelClicked);
    }

    /** 返回键或点击对话框外取消时，与取消按钮一样通知该监听。 */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        // Back presses or outside taps cancel the dialog, and the listener then receives a null
        // view.
        setOnCancelListener(dialog -> listener.onClick(null));
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        // close dismisses rather than cancels, so the cancel listener set above doesn't fire a
        // second time for the button.
        close();
    }

    public void close() {
        dismiss();
    }
}
