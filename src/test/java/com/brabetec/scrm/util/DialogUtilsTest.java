/*
 * Shows DialogUtils' three dialogs on a plain activity and clicks their buttons. The message
 * dialog with a listener passes the dialog to the listener and then closes. The confirm dialog
 * calls the listener for its left or right button and closes only when that listener dismisses it.
 * The plain message dialog closes from its single button. Listener calls are collected in heard,
 * so the index shows which click produced each one.
 */
package com.brabetec.scrm.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private static String text(Dialog dialog, int id) {
        // Reads a text view from the dialog's layout by id; this throws if the id is absent.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogsCloseAfterTheButton_confirmDialogLeavesClosingToItsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Dialog> heard = new ArrayList<>();

        DialogUtils.showMessageDialogWithListener(activity, "没有网络", heard::add);
        Dialog message = ShadowDialog.getLatestDialog();
        // The title and button texts are fixed; only the message is passed in.
        assertEquals("友情提醒", text(message, R.id.tv_dialog_title));
        assertEquals("知道了", text(message, R.id.tv_dialog_single));
        message.findViewById(R.id.tv_dialog_single).performClick();
        assertSame(message, heard.get(0));
        assertFalse(message.isShowing());

        // heard::add handles the left (cancel) button and Dialog::dismiss handles the right, so a
        // left click leaves the dialog showing.
        DialogUtils.showConfirmDialog(activity, "确认抵达？", heard::add, Dialog::dismiss);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消", text(confirm, R.id.tv_dialog_left));
        confirm.findViewById(R.id.tv_dialog_left).performClick();
        assertSame(confirm, heard.get(1));
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(confirm.isShowing());

        // The two-argument form shows the given text as the content and closes from its single
        // button without a listener.
        DialogUtils.showMessageDialog(activity, "提示");
        Dialog plain = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(plain, R.id.tv_dialog_content));
        plain.findViewById(R.id.tv_dialog_single).performClick();
        assertFalse(plain.isShowing());
    }
}
