/*
 * Builds and shows CommonAlertDialog instances in two-button or single-button form, then reports
 * each shown dialog to the VdsAgent analytics agent. Each method sets title, content, button texts
 * and listeners before show(), and the single-button variants switch to single-button mode before
 * show(). The confirm and message helpers fix the title to "友情提醒" and the button labels, with
 * showConfirmDialog delegating to showTwoButtonDialog. No state is kept between calls: every call
 * creates a new dialog that the class does not hold on to.
 */
package com.brabetec.scrm.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.brabetec.scrm.view.CommonAlertDialog;
import com.brabetec.scrm.view.CommonAlertDialog.ButtonClickListener;

/**
 * 对话框工具类
 */

public class DialogUtils {

    /**
     * 显示两个选项的对话框
     *
     * @param context       上下文
     * @param title         对话框标题
     * @param content       对话框内容
     * @param leftText      左侧文字
     * @param rightText     右侧文字
     * @param leftListener  左侧按钮单击事件
     * @param rightListener 右侧按钮单击事件
     */
    public static void showTwoButtonDialog(Context context, String title, String content, String leftText, String rightText, ButtonClickListener leftListener, ButtonClickListener rightListener) {
        // A fresh dialog is made per call and no reference is kept, so closing it is left to the
        // button listeners the caller passes in.
        CommonAlertDialog alertDialog = new CommonAlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setContent(content);
        alertDialog.setLeftButtonListener(leftListener);
        alertDialog.setLeftText(leftText);
        alertDialog.setRightButtonListener(rightListener);
        alertDialog.setRightText(rightText);
        alertDialog.show();
        // GrowingIO 统计对话框展示
        boolean tracked = false;
        // isRightClass is given the class name, method name and descriptor of show() plus a
        // candidate base type; only the first candidate it accepts gets the matching report call.
        if (VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertDialog);
        }
    }

    /**
     * 显示带两个按钮(取消/确认)的确认对话框
     *
     * @param context       上下文
     * @param content       提示文字
     * @param leftListener  取消按钮单击事件
     * @param rightListener 确认按钮单击事件
     */
    public static void showConfirmDialog(Context context, String content, ButtonClickListener leftListener, ButtonClickListener rightListener) {
        // Only fixes the title and the "取消"/"确认" labels; the left button is cancel and the right
        // is confirm, so leftListener handles cancelling and rightListener handles confirming.
        showTwoButtonDialog(context, "友情提醒", content, "取消", "确认", leftListener, rightListener);
    }

    /**
     * 显示只有一个按钮的提示框
     *
     * @param context    上下文
     * @param title      标题
     * @param content    内容
     * @param singleText 按钮文字
     * @param listener   按钮点击事件
     */
    public static void showSingleButtonDialog(Context context, String title, String content, String singleText, ButtonClickListener listener) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setContent(content);
        alertDialog.setSingleText(singleText);
        alertDialog.setSingleButtonListener(listener);
        // Switches the dialog to its single-button layout after the single text and listener are
        // set and before show(), the same order every single-button helper here follows.
        alertDialog.showSingleButtonMode();
        alertDialog.show();
        // GrowingIO 统计对话框展示
        boolean tracked = false;
        // Same ordered checks as in showTwoButtonDialog, with at most one report made.
        if (VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertDialog);
        }
    }

    /**
     * 显示只有一个按钮的对话框，单击按钮后关闭对话框。外界可以监听此按钮事件，对事件进行处理
     *
     * @param context  上下文
     * @param content  提示消息文字
     * @param listener 按钮单击事件
     */
    public static void showMessageDialogWithListener(Context context, String content, ButtonClickListener listener) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context);
        alertDialog.setTitle("友情提醒");
        alertDialog.setContent(content);
        alertDialog.setSingleText("知道了");
        // The wrapper calls the caller's listener first and then dismisses the dialog it receives,
        // so listener must not be null; the dialog closes after the callback returns, and if the
        // callback throws, dismiss is skipped.
        alertDialog.setSingleButtonListener(v -> {
            listener.onClick(v);
            v.dismiss();
        });
        alertDialog.showSingleButtonMode();
        alertDialog.show();
        // GrowingIO 统计对话框展示
        boolean tracked = false;
        // Same ordered checks; tracked stops further reports after the first match.
        if (VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertDialog);
        }
    }

    /**
     * 显示只有一个按钮的信息对话框, 点击按钮后关闭对话框
     *
     * @param context 上下文
     * @param content 内容
     */
    public static void showMessageDialog(Context context, String content) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(context);
        alertDialog.setTitle("友情提醒");
        alertDialog.setContent(content);
        alertDialog.setSingleText("知道了");
        // The button only dismisses the dialog and no caller callback is run, so this form suits
        // plain notices.
        alertDialog.setSingleButtonListener(v -> v.dismiss());
        alertDialog.showSingleButtonMode();
        alertDialog.show();
        // GrowingIO 统计对话框展示
        boolean tracked = false;
        // Reporting is the same as in the other helpers, with at most one agent call.
        if (VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/brabetec/scrm/view/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertDialog);
        }
    }
}
