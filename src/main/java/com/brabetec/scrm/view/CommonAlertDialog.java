/*
 * Inflates one layout holding a title, the content, a two-button row and a single button, and
 * keeps direct references to these views, so the setters only change their text or click handling.
 */
package com.brabetec.scrm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brabetec.scrm.R;

/**
 * 通用提示对话框：标题、内容，左右两个按钮或一个按钮
 */
public class CommonAlertDialog extends Dialog {

    /**
     * 按钮单击事件，参数为对话框本身
     */
    public interface ButtonClickListener {
        void onClick(CommonAlertDialog dialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView singleButton;

    public CommonAlertDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_alert);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        titleView = findViewById(R.id.tv_dialog_title);
        contentView = findViewById(R.id.tv_dialog_content);
        leftButton = findViewById(R.id.tv_dialog_left);
        rightButton = findViewById(R.id.tv_dialog_right);
        singleButton = findViewById(R.id.tv_dialog_single);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden to write into the layout's own title view, since the window title bar is
        // removed.
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setSingleText(String text) {
        singleButton.setText(text);
    }

    public void setLeftButtonListener(ButtonClickListener listener) {
        // The listener receives the dialog rather than the clicked view, and nothing dismisses
        // automatically, so each listener must close the dialog itself when it should.
        leftButton.setOnClickListener(v -> listener.onClick(this));
    }

    public void setRightButtonListener(ButtonClickListener listener) {
        rightButton.setOnClickListener(v -> listener.onClick(this));
    }

    public void setSingleButtonListener(ButtonClickListener listener) {
        singleButton.setOnClickListener(v -> listener.onClick(this));
    }

    /**
     * 只显示一个按钮（默认显示左右两个）
     */
    public void showSingleButtonMode() {
        // Hides the whole two-button row; no method here shows it again.
        findViewById(R.id.ll_dialog_buttons).setVisibility(View.GONE);
        singleButton.setVisibility(View.VISIBLE);
    }
}
