/*
 * Exercises the bridge calls for speech recognition, sound recording, picture saving, sharing,
 * cache cleaning and the pay screens, each checked by its toast, dialog, started intent or
 * javascript: answer. Network work goes to local SpeechServer and StorageServer instances whose
 * URLs replace the recognition and upload endpoints, and asynchronous answers are awaited by
 * polling lastJs with waitFor. Recording depends on the duration ShadowMediaPlayer reports and on
 * the ShadowSystemClock time between start and stop.
 */
package com.brabetec.scrm.h5.jsbridge;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.speech.transport.UrlConfig;
import com.brabetec.scrm.business.ProductPayActivity;
import com.brabetec.scrm.business.paylist.OrderListActivity;
import com.brabetec.scrm.event.ShareCompleted;
import com.brabetec.scrm.h5.H5Page;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.*;
import com.brabetec.scrm.view.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import server.SpeechServer;
import server.StorageServer;

/** Voice input, recording, saved pictures, sharing, the cache, pay and orders through SysClientJs. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeMediaTest extends H5Page {

    /**
     * Text of the most recent toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text goes to the function named at scrmBDClientAsrEnd; an end or cancel before any start does nothing. */
    @Test
    public void voiceInputAnswersTheRecognizedText() throws Exception {
        bridge.scrmBDClientAsrEnd("onAsr");
        bridge.scrmBDClientAsrMove();
        SpeechServer server = SpeechServer.startOnLoopback();
        // Leaves the local server as the recognizer's only URL.
        UrlConfig.activeUrls.clear();
        UrlConfig.activeUrls.add(server.url());
        bridge.scrmBDClientAsrStart();
        bridge.scrmBDClientAsrEnd("onAsr");
        waitFor(() -> lastJs().startsWith("javascript:onAsr"));
        // the stand-in's answer to the silent recording
        assertTrue(lastJs(), lastJs().matches("javascript:onAsr\\('heard \\d+ samples, peak 0'\\)"));
        server.stop();
    }

    /** Under 1 s toasts, else upload (ProcessDialog), then endcallback(path, ms, MB). */
    @Test
    public void soundRecordingUploadsAndAnswersTheEndCallback() throws Exception {
        StorageServer server = new StorageServer();
        OssUploader.endpoint = server.url();
        // Every media source reports a 1500 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        String stop = "{callback:'a',endcallback:'onEnd'}";
        bridge.startSoundRec();
        // The second start while recording toasts and leaves the first recording running.
        bridge.startSoundRec();
        lastJs();
        assertEquals("正在录音，请勿重复开始", toast());
        assertTrue(bridge.isVoiceRecording());
        // Stopping with no clock advance is too short: it toasts and the recording ends.
        bridge.stopVoiceRec(stop);
        lastJs();
        assertEquals("录音时间过短", toast());
        assertFalse(bridge.isVoiceRecording());

        bridge.startSoundRec();
        // Writes 1 << 19 = 524288 bytes into the recorder's file: 524288 / 1048576 gives the 0.50
        // MB in the answer.
        Files.write(new File(bridge.getVoiceRecorder().getFilePath()).toPath(), new byte[1 << 19]);
        // Moving the clock 1.5 s ahead passes the 1 s minimum.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        bridge.stopVoiceRec(stop);
        lastJs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProcessDialog && dialog.isShowing());
        waitFor(() -> lastJs().startsWith("javascript:onEnd"));
        // The path is relative under images/ and ends in .m4a, followed by 1500 ms and 0.50 MB.
        assertTrue(lastJs(), lastJs().matches("javascript:onEnd\\('images/.*\\.m4a',1500,0\\.50\\)"));
        assertFalse(dialog.isShowing());
        server.stop();
    }

    @Test
    public void savePicDownloadsThenCallsBack() throws Exception {
        StorageServer server = new StorageServer();
        // savePic downloads ImgUrl from the local server before calling onSaved with no arguments.
        server.objects.put("/p.png", new byte[]{1, 2});
        bridge.savePic("{ImgUrl:'" + server.url() + "/p.png',callbackFunction:'onSaved'}");
        waitFor(() -> "javascript:onSaved()".equals(lastJs()));
        server.stop();
    }

    /**
     * Installs a package with one signature, so share calls find that app installed.
     */
    private void install(String name, String signature) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.signatures = new Signature[]{new Signature(signature)};
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** No app: toast; WeChat calls back when the share ends (ShareCompleted), QQ at once. */
    @Test
    public void sharesToastWithoutTheAppElseCallThePageBack() throws Exception {
        // With empty JSON and neither app installed, each of the six calls toasts: the first four
        // with the first app's message, the last two with the second's.
        String json = "{}";
        bridge.shareToWeChat(json);
        bridge.shareToWeComment(json);
        bridge.shareImageToWeComment(json);
        bridge.shareMiniProgram(json);
        bridge.shareToQQ(json);
        bridge.shareToQZone(json);
        lastJs();
        assertEquals(6, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！"));
        assertEquals("QQ版本过低或者没有安装，需要升级或安装QQ才能使用！", toast());

        // The share library's expected signature is read from its private constant, so the
        // installed package passes its check.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        install("com.tencent.mm", (String) sign.get(null));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        bridge.shareToWeChat("{title:'t',url:'u',imgUrl:'',callback:'onWx'}");
        // The share screen starts asynchronously, and the page's callback waits for a
        // ShareCompleted event.
        waitFor(() -> app.peekNextStartedActivity() != null); // WeChat's share screen
        assertEquals("com.tencent.mm", app.getNextStartedActivity().getComponent().getPackageName());
        assertEquals("正在启动微信，请稍等...", toast());
        EventBus.getDefault().post(new ShareCompleted());
        assertEquals("javascript:onWx()", lastJs());
        assertEquals("分享成功", toast());

        // With this package installed, shareToQZone sends an ACTION_SEND intent and answers onQz
        // at once, without waiting for an event.
        install("com.tencent.mobileqq", "00");
        bridge.shareToQZone("{title:'t',url:'u',callback:'onQz'}");
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("javascript:onQz()", lastJs());
    }

    @Test
    public void cleanCacheDeletesTheFileCacheAfterASecond() throws Exception {
        // A file in the cache directory for cleanCache to remove.
        File file = new File(AppInfo.getFileCacheDir(), "old.jpg");
        assertTrue(file.createNewFile());
        bridge.cleanCache();
        lastJs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CleanDialog && dialog.isShowing() && file.exists());
        // Running the main looper one second ahead deletes the file and dismisses the dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(file.exists() || dialog.isShowing());
    }

    @Test
    public void payCallsOpenThePayAndOrderScreens() {
        ShadowActivity screen = shadowOf(activity);
        // goToPay sets isStorage true; goToPayOnLogin sets it false and stores contactId and
        // userId in the session.
        bridge.goToPay(1);
        Intent pay = screen.getNextStartedActivity();
        assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isStorage", false));
        bridge.goToPayOnLogin("{contactId:'c9',userId:'u9'}");
        assertFalse(screen.getNextStartedActivity().getBooleanExtra("isStorage", true));
        assertEquals("c9u9", UserSession.getInstance().getContactId() + UserSession.getInstance().getUserId());
        bridge.goToPayHistoryList();
        assertEquals(OrderListActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
