/*
 * Checks what H5WebActivity shows and how its title bar and back key follow the page's bridge
 * calls. Each test drives the bridge or the key, idles the main looper through lastJs so posted UI
 * work runs, then checks views or the javascript: URL the shared web view received. Depending on
 * the current page and title-bar state, the back key calls a page function (LeftButton's listener,
 * backListener or goback), or on root pages toasts and, on a second quick press, sends the home
 * intent and kills the process.
 */
package com.brabetec.scrm.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.h5.jsbridge.WebViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** The H5 screen shows the shared web view with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest extends H5Page {

    @Test
    public void showsTheSharedWebViewAndFinishLoadHidesTheSplash() {
        // The screen loads url() into the shared web view with mixed content refused, and the
        // splash stays until the page calls finishLoad.
        assertEquals(url(), web.getLastLoadedUrl());
        assertNotNull(bridge);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) YYApplication.getInstance().getH5Bridge().getView()).getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_splash).getVisibility());
        bridge.finishLoad();
        // finishLoad's UI change runs on the main looper; lastJs idles it before the check.
        lastJs();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash).getVisibility());
    }

    /**
     * Sends only an ACTION_DOWN back event, straight to onKeyDown.
     */
    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageDrivesTheTitleBar() {
        // One call sets the title, a title-click and back callback, one button with unread count 3
        // and a more menu, whose entry becomes the second child of the buttons row.
        bridge.putDataToTitleBar("{\"title\":\"客户\",\"bottomShow\":0,\"titleClickListener\":\"pick\",\"backListener\":\"onBack\","
                + "\"buttonList\":[{\"menuTitle\":\"消息\",\"menuIcon\":0,\"UnReadCount\":3,\"menuClickListener\":\"msg()\"}],"
                + "\"moreMenu\":[{\"menuTitle\":\"分享\",\"menuClickListener\":\"share()\"}]}");
        lastJs();
        TextView title = activity.findViewById(R.id.tv_title);
        ViewGroup buttons = activity.findViewById(R.id.ll_title_buttons);
        View line = activity.findViewById(R.id.v_title_line);
        assertEquals("客户", title.getText().toString());
        // The right compound drawable appears because titleClickListener is set; bottomShow 0
        // makes the line INVISIBLE.
        assertNotNull(title.getCompoundDrawables()[2]);
        assertEquals(View.INVISIBLE, line.getVisibility());
        assertEquals("3", ((TextView) buttons.getChildAt(0).findViewById(R.id.tv_unread)).getText().toString());
        // the title bar starts below the status-bar tint
        View tint = activity.getWindow().getDecorView().findViewWithTag("status_bar_tint");
        int[] at = new int[2];
        activity.findViewById(R.id.h5tv_title).getLocationOnScreen(at);
        assertTrue(tint.getHeight() > 0 && at[1] >= tint.getBottom());
        buttons.getChildAt(0).performClick();
        // menuClickListener "msg()" is loaded as given, while plain names such as "pick" and
        // "onBack" get () appended.
        assertEquals("javascript:msg()", lastJs());
        buttons.getChildAt(1).performClick();
        PopupWindow more = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) more.getContentView()).getChildAt(0).performClick();
        assertEquals("javascript:share()", lastJs());
        assertFalse(more.isShowing());
        // Reopening the menu and calling dismissMore closes it without a page call.
        buttons.getChildAt(1).performClick();
        bridge.dismissMore();
        lastJs();
        assertFalse(more.isShowing());
        title.performClick();
        assertEquals("javascript:pick()", lastJs());
        activity.findViewById(R.id.iv_title_back).performClick();
        assertEquals("javascript:onBack()", lastJs());
        // removeAllButton empties the row, the more entry included.
        bridge.removeAllButton();
        lastJs();
        assertEquals(0, buttons.getChildCount());

        // LeftButton before backListener; no titleClickListener: a title tap calls nothing
        bridge.putDataToTitleBar("{\"LeftButton\":{\"menuClickListener\":\"menu\"},\"backListener\":\"onBack\"}");
        lastJs();
        // Without bottomShow the line is visible, and without titleClickListener there is no
        // drawable.
        assertEquals(View.VISIBLE, line.getVisibility());
        assertNull(title.getCompoundDrawables()[2]);
        // lastJs still shows the earlier onBack() call, so the tap loaded nothing.
        title.performClick();
        assertEquals("javascript:onBack()", lastJs());
        // The back key prefers LeftButton's listener over backListener.
        back();
        assertEquals("javascript:menu()", lastJs());
        // After this call back falls to goback(), so LeftButton and backListener are no longer
        // used, and the empty title leaves the shown one unchanged.
        bridge.putDataToTitleBar("{\"title\":\"\"}");
        back();
        assertEquals("javascript:goback()", lastJs());
        assertEquals("客户", title.getText().toString());
        bridge.updateNavBarTitle("{\"title\":\"新标题\"}");
        // updateNavBarTitle changes the text while hideTitleBarView, given a color argument, hides
        // the whole bar.
        bridge.hideTitleBarView("#3366ff");
        lastJs();
        assertEquals("新标题", title.getText().toString());
        View bar = activity.findViewById(R.id.h5tv_title);
        assertEquals(View.GONE, bar.getVisibility());
        bridge.showTitleBarView();
        lastJs();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** The second press kills the process: Robolectric's ShadowProcess only records that. */
    @Test
    public void backOnRootPagesLeavesOnSecondPressWithin2s_elsewhereCallsPage() throws Exception {
        // Loading a URL through the wrapper makes it the current page for the back-key rules.
        WebViewWrapper page = YYApplication.getInstance().getH5Bridge();
        String h5 = "https://app.example/h5/";
        // Login subpages and selectindustry reached from account info are not roots: back calls
        // goback().
        for (String u : new String[]{"login/editpassword", "login/accountinfo", "selectindustry?fromaccountinfo"}) {
            page.loadUrl(h5 + u);
            back();
            assertEquals(u, "javascript:goback()", lastJs());
        }
        // While a sound recording runs, back on client/list loads nothing, so the last URL is the
        // page itself.
        bridge.startSoundRec();
        page.loadUrl(h5 + "client/list");
        back();
        assertEquals(h5 + "client/list", lastJs());

        // Root pages: back calls no page function; over the four presses the first toasts, the
        // second sends home and kills the process, and the last two add no toast.
        for (String u : new String[]{"home", "login", "startpage", "login/selectindustry"}) {
            page.loadUrl(h5 + u);
            back();
            assertEquals(u, h5 + u, lastJs());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The exit starts an intent with CATEGORY_HOME and kills the own process, which
        // ShadowProcess records.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // after 2 s (the app's real-time timer) a press asks again
        StandInServers.waitFor(() -> {
            // Keeps pressing until enough real time has passed for a press to toast again.
            back();
            return ShadowToast.shownToastCount() == 2;
        });
    }
}
