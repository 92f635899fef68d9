/*
 * Drives the JS bridge of an H5Page fixture the way a web page would, then checks each effect. The
 * effects are answers loaded into the web view as javascript: URLs, toasts, dialogs, started
 * intents, media players, preferences and the activity finishing. The fixture supplies activity,
 * bridge, web and lastJs(), which all three tests share. Calls that depend on the calling thread
 * go through fromPage, and offline() changes the shadow connectivity state so every later call
 * sees no network.
 */
package com.brabetec.scrm.h5.jsbridge;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.business.WebActivity;
import com.brabetec.scrm.h5.H5Page;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.PreferenceUtils;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Page requests, small calls, page storage. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeSmallCallsTest extends H5Page {

    /** As the page calls: on the web view's bridge thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Runs the call on a new thread and joins it, so the call comes from off the main thread
        // but has ended before the test goes on; an exception thrown inside stays on that thread.
        Thread js = new Thread(call);
        js.start(); js.join();
    }

    private void offline() {
        // Replaces the active network with a WiFi NetworkInfo whose connected flag is false, so
        // later connectivity checks in the bridge see no connection for the rest of the test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, false, null));
    }

    @Test
    public void sendRequestAnswersBothOutcomes_offlineOneDialog() throws Exception {
        // Starts the local API server that answers the two requests below.
        StandInServers.apiPort();
        // A known TransId is answered through onAjaxSuccess with the page's TransNo n1 and STATUS
        // 1; waitFor polls because the reply arrives asynchronously.
        bridge.sendRequest("{\"TransId\":\"appVersionLogic\",\"appType\":\"android_scrm\",\"TransNo\":\"n1\"}", AppInfo.getProductUrl());
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:onAjaxSuccess('n1','{\"STATUS\":\"1\""));
        // An unknown TransId still answers through onAjaxSuccess, not an error callback, but with
        // STATUS -1, so the page has to check STATUS itself.
        bridge.sendRequest("{\"TransId\":\"noSuchLogic\",\"TransNo\":\"n2\"}", AppInfo.getApiUrl());
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:onAjaxSuccess('n2','{\"STATUS\":\"-1\""));

        offline();
        // Records the last loaded URL so the test can show that the offline calls load nothing
        // new.
        String before = web.getLastLoadedUrl();
        // Two offline requests from the page thread load no callback and open only one dialog, so
        // a second offline request made while the dialog is up adds no dialog.
        fromPage(() -> bridge.sendRequest("{}", ""));
        fromPage(() -> bridge.sendRequest("{}", ""));
        assertEquals(before, lastJs());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // once closed, the next offline request shows it again
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_single).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fromPage(() -> bridge.sendRequest("{}", ""));
        lastJs();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void smallCallsReachTheirHelpers() throws Exception {
        StandInServers.apiPort();
        // The toast text is passed through unchanged.
        bridge.showToast("已保存");
        lastJs();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        bridge.getAppVersion("ver");
        // The version callback's first argument is the app version; only this prefix is checked,
        // so more arguments may follow.
        assertTrue(lastJs().startsWith("javascript:ver('1.1.0',"));

        bridge.getPushChannelId("push");
        assertEquals("javascript:push('')", lastJs()); // no permission

        // Only the IsAlertRemindSchedule key changes the session flag; an unknown key set to 0
        // leaves the flag true.
        bridge.setConfig("IsAlertRemindSchedule", "1");
        assertTrue(UserSession.getInstance().isAlertRemindSchedule());
        bridge.setConfig("Other", "0");
        assertTrue(UserSession.getInstance().isAlertRemindSchedule());

        bridge.callPhone("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Joining action and data checks both in one assertion: the intent is a dial intent for
        // tel:10086, not a direct call.
        assertEquals(Intent.ACTION_DIAL + "tel:10086", call.getAction() + call.getDataString());
        bridge.openNewWeb("https://help.example/faq");
        Intent help = shadowOf(activity).getNextStartedActivity();
        // openNewWeb starts WebActivity and passes the address in the url extra.
        assertEquals(WebActivity.class.getName() + "https://help.example/faq", help.getComponent().getClassName() + help.getStringExtra("url"));

        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Gives each shadow player 200 ms of media and collects the players in creation order, so
        // index 0 belongs to the first playMusic call.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        // playMusic(1) plays schedule_open and playMusic(0) plays schedule_close, as the two
        // assertions below show.
        bridge.playMusic(1);
        bridge.playMusic(0);
        lastJs();
        assertEquals(R.raw.schedule_open, played.get(0).getSourceResId());
        assertEquals(R.raw.schedule_close, played.get(1).getSourceResId());

        // checkVersion works in the background, so the test waits for the toast produced by the
        // server's reply.
        bridge.checkVersion();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // While online, isNetworkAvailable shows no dialog; after offline() the same call shows
        // one that is still showing.
        fromPage(bridge::isNetworkAvailable);
        lastJs();
        assertNull(ShadowDialog.getLatestDialog());
        offline();
        fromPage(bridge::isNetworkAvailable);
        lastJs();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // closePage finishes the hosting activity.
        bridge.closePage();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageStorageKeepsValuesInPreferences() {
        // The stored value contains a single quote, and the callback receives it escaped as \',
        // which keeps the quoted JS argument intact.
        bridge.saveToCache("{\"key\":\"draft\",\"value\":\"it's\"}");
        assertEquals("it's", PreferenceUtils.getPreference(activity, "draft", ""));
        bridge.getFromCache("{\"key\":\"draft\",\"callBack\":\"got\"}");
        assertEquals("javascript:got('it\\'s')", lastJs());
        // A missing key still calls the callback, with an empty string.
        bridge.getFromCache("{\"key\":\"none\",\"callBack\":\"got\"}");
        assertEquals("javascript:got('')", lastJs());
    }
}
