/*
 * Checks small screens that need no server: the help web page, the payment-type chooser and the
 * alarm reminder. start() builds each one with an explicit intent carrying a single string extra
 * and runs it through setup. The tests then press views and read the shadow's recorded URL or
 * result code, the latest toast, or the latest dialog.
 */
package com.brabetec.scrm.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.view.AlarmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewScreensTest {

    private static <T extends Activity> T start(Class<T> type, String key, String value) {
        // The explicit component lets buildActivity create the given class, and it carries only
        // this one extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** openNewWeb: the help page loads the given URL under 帮助中心; back closes it. */
    @Test
    public void helpPageLoadsUrlAndBackCloses() {
        WebActivity activity = start(WebActivity.class, "url", "https://help.example/faq");
        WebView webView = activity.findViewById(R.id.webView);
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://help.example/faq", shadowOf(webView).getLastLoadedUrl());
        assertEquals("帮助中心", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.iv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Alipay answers 1; WeChat without its app toasts and leaves the default result; close too. */
    @Test
    public void payTypeChoice() {
        PayTypeSelectActivity alipay = start(PayTypeSelectActivity.class, "k", "v");
        alipay.findViewById(R.id.ali_pay_btn).performClick();
        // The first button sets result code 1 and finishes the screen.
        assertEquals(1, shadowOf(alipay).getResultCode());
        assertTrue(alipay.isFinishing());

        PayTypeSelectActivity weChat = start(PayTypeSelectActivity.class, "k", "v");
        weChat.findViewById(R.id.weixin_pay_btn).performClick();
        // The test device has no such app installed, so the second button only shows a toast.
        assertEquals("微信版本过低或者没有安装，需要升级或安装微信才能使用！", ShadowToast.getTextOfLatestToast());
        // No result was set, so the shadow reports the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(weChat).getResultCode());
        assertTrue(weChat.isFinishing());

        PayTypeSelectActivity close = start(PayTypeSelectActivity.class, "k", "v");
        close.findViewById(R.id.close_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(close).getResultCode());
        assertTrue(close.isFinishing());
    }

    /**
     * The alarm screen shows the reminder from its "data" extra. Its buttons save through
     * ScheduleDao, whose store ends at ScheduleDbHelper's hidden ("") database name: not pressed here.
     */
    @Test
    public void alarmScreenShowsReminder_storeEndsAtHiddenDatabaseName() {
        // The SContent, SDate and SPosition fields are shown; SId is not part of the text.
        start(AlarmActivity.class, "data", "{\"SId\":\"s1\",\"SContent\":\"拜访客户\","
                + "\"SDate\":\"2026-12-01 10:00:00\",\"SPosition\":\"一号楼\"}");
        // The reminder appears in a dialog rather than in the activity's layout, so the test reads
        // the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlarmDialog && dialog.isShowing());
        // The three fields are joined with newlines, in the order content, date, position.
        assertEquals("拜访客户\n2026-12-01 10:00:00\n一号楼",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals("稍后提醒", ((TextView) dialog.findViewById(R.id.tv_dialog_left)).getText().toString());
    }
}
