/*
 * Covers media helpers: OssUploader against a local StorageServer, ImageDownloader into the file
 * cache, ShareUtils' install checks and QQ share, WXEntryActivity's handling of WeChat results,
 * and SoundPlayer's tone. Asynchronous results come back through blocking queues. upload() also
 * pumps the main looper, because its result arrives through a main-thread Handler. In one test the
 * class registers itself with EventBus and counts ShareCompleted events in spacers.
 */
package com.brabetec.scrm.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brabetec.scrm.R;
import com.brabetec.scrm.event.ShareCompleted;
import com.brabetec.scrm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.nio.file.Files;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StorageServer;

/** Uploads, downloads, sharing and the page's sounds. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    /**
     * Counts the ShareCompleted events received while this instance is registered.
     */
    private int spacers;

    @Subscribe
    public void onEvent(ShareCompleted shareCompleted) {
        spacers++;
    }

    private static Message upload(File file) throws Exception {
        BlockingQueue<Message> got = new LinkedBlockingQueue<>();
        // Message.obtain(m) copies the message, because the handler's message is recycled once
        // handled.
        OssUploader.uploadFile(RuntimeEnvironment.getApplication(), file,
                new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m))), "file");
        // Polls up to 200 times at 50 ms, about ten seconds, and idles the main looper each round
        // so the handler can run; poll gives null if nothing arrived.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return got.poll();
    }

    /** Recording and photo uploads: served OSS SDK to the storage stand-in. */
    @Test
    public void uploadAnswersTheObjectPathOrFailsForAMissingFile() throws Exception {
        StorageServer server = new StorageServer();
        // endpoint is static, so pointing it at the local server affects every later upload in
        // this run.
        OssUploader.endpoint = server.url();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r.amr");
        Files.write(file.toPath(), "voice".getBytes());
        Message ok = upload(file);
        // what 1 means success, with the object path in obj; what 0 is the result for a missing
        // file.
        assertEquals(1, ok.what);
        String path = (String) ok.obj;
        // The path is the prefix, a four-, two- and two-digit date, then a number and the original
        // file name joined by an underscore.
        assertTrue(path, path.matches("file/\\d{4}/\\d{2}/\\d{2}/\\d+_r\\.amr"));
        // The server keys its objects by /bucket/path.
        assertArrayEquals("voice".getBytes(), server.objects.get("/" + OssUploader.bucket + "/" + path));
        assertEquals(0, upload(new File(file.getParent(), "none")).what);
        server.stop();
    }

    private static File download(String url) throws Exception {
        BlockingQueue<Optional<File>> got = new LinkedBlockingQueue<>();
        ImageDownloader.downloadImage(url, f -> got.add(Optional.ofNullable(f)));
        // Waits up to 20 seconds; Optional wraps the callback's file so that a null answer can
        // still be queued.
        return got.poll(20, TimeUnit.SECONDS).orElse(null);
    }

    /** savePic downloads into the file cache, named as cached uploads. */
    @Test
    public void downloadGoesIntoTheFileCacheOrAnswersNull() throws Exception {
        StorageServer server = new StorageServer();
        server.objects.put("/img/a.png", new byte[]{7, 8});
        String url = server.url() + "/img/a.png";
        File file = download(url);
        // The file name is the hash of the URL plus .jpg, whatever the source extension is.
        assertEquals(new File(AppInfo.getFileCacheDir() + HashUtils.hash(url) + ".jpg"), file);
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(file.toPath()));
        // A missing object answers the callback with null.
        assertNull(download(server.url() + "/img/none.png"));
        server.stop();
    }

    /** Missing apps answer false; QQ gets the share intent, then the callback. */
    @Test
    public void shareChecksAndQQHandOver() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Nothing is installed in the fresh shadow package manager, so both checks are false.
        assertFalse(ShareUtils.isWeChatInstalled());
        assertFalse(ShareUtils.isQQInstalled(activity));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(ShareUtils.isQQInstalled(activity));
        boolean[] called = {false};
        // The callback runs right after the intent is started, without any reply from QQ.
        ShareUtils.shareToQzone(activity, "t", "c", "u.example", null, () -> called[0] = true);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + qq.packageName, sent.getAction() + sent.getPackage());
        // The link is placed inside the text extra.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("u.example"));
        assertTrue(called[0]);
    }

    /** WXEntryActivity posts ShareCompleted (the page's share callback) for a finished share. */
    @Test
    public void weChatResultPostsShareCompletedForAFinishedShareOnly() {
        EventBus.getDefault().register(this);
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user-cancelled reply posts nothing, while a fresh Resp with the default errCode 0
        // counts as finished and posts one event.
        screen.onResp(cancelled);
        screen.onResp(new SendMessageToWX.Resp());
        EventBus.getDefault().unregister(this);
        assertEquals(1, spacers);
        // The activity finishes after handling the replies.
        assertTrue(screen.isFinishing());
    }

    /** playMusic: the raw tone plays and the player is released when it ends. */
    @Test
    public void soundPlaysTheRawToneAndReleasesIt() {
        ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        // The 200 ms duration lets the player complete within the one second idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = shadow);
        SoundPlayer.play(RuntimeEnvironment.getApplication(), R.raw.schedule_close);
        assertEquals(R.raw.schedule_close, made[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, made[0].getState());
        // Advancing the main looper by one second passes the end of the 200 ms tone, and
        // completion releases the player, leaving it in END.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, made[0].getState());
    }
}
