/*
 * Builds WeChat share messages for web pages, images and mini program pages, each turned into a
 * request by message and then send. QQ and Qzone shares go to QQ through a plain-text send intent.
 * Scene 2 maps to the timeline, and any other value maps to a chat session.
 */
package com.brabetec.scrm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享：微信经微信SDK（场景 1 会话，2 朋友圈），QQ和QQ空间经系统分享交给QQ（QQ的分享页可选好友或空间）
 */
public class ShareUtils {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isWeChatInstalled() {
        return YYApplication.getInstance().getWxApi().isWXAppInstalled();
    }

    /**
     * 分享网页
     *
     * @param thumb 缩略图，可为 null
     * @param scene 1 会话，2 朋友圈
     */
    public static void shareWebpage(String title, String description, String url, File thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        send(message(webpage, title, description, thumb), scene);
    }

    /**
     * 分享图片
     *
     * @param scene "1" 会话，"2" 朋友圈
     */
    public static void shareImage(File file, String scene) {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
        // A missing or undecodable file gives a null bitmap, and then nothing is sent; otherwise
        // the scene text goes through parseInt, which throws for non-numeric text.
        if (bitmap != null)
            send(message(new WXImageObject(bitmap), null, null, file), Integer.parseInt(scene));
    }

    /**
     * 分享小程序页面到会话
     */
    public static void shareMiniProgram(File thumb, String title, String pageUrl) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = pageUrl;
        // The same string serves as both the web url and the mini program path.
        program.path = pageUrl;
        program.userName = YYApplication.getInstance().getString(R.string.mini_program_id);
        send(message(program, title, null, thumb), 1);
    }

    private static WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String description, File thumb) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = thumb == null ? null : BitmapFactory.decodeFile(thumb.getPath());
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Thumbnails are scaled to 120 pixels wide with the aspect ratio kept, e.g. 800×600
            // becomes 120×90; Math.max keeps a very wide image such as 1000×5 at height 1 instead
            // of 0.
            Bitmap.createScaledBitmap(bitmap, 120, Math.max(1, 120 * bitmap.getHeight() / bitmap.getWidth()), true)
                    .compress(Bitmap.CompressFormat.JPEG, 80, out);
            // Only a decodable thumb fills thumbData; otherwise the message goes out without one.
            msg.thumbData = out.toByteArray();
        }
        return msg;
    }

    private static void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        YYApplication.getInstance().getWxApi().sendReq(req);
    }

    public static boolean isQQInstalled(Context context) {
        try {
            // getPackageInfo throws when QQ is absent, which reads as not installed.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 分享给QQ好友；交给QQ后回调（文字分享，不带图片）
     */
    public static void shareToQQ(Activity activity, String title, String summary, String url, String imageUrl, Runnable callback) {
        // Title, summary and url are joined by newlines into the text; imageUrl isn't placed in
        // the intent.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + url);
        activity.startActivity(intent);
        // The callback runs as soon as the intent is started, not when the share finishes; if no
        // QQ activity takes the intent, startActivity throws and the callback is skipped.
        callback.run();
    }

    /**
     * 分享到QQ空间：同样交给QQ的分享页
     */
    public static void shareToQzone(Activity activity, String title, String summary, String url, String imageUrl, Runnable callback) {
        shareToQQ(activity, title, summary, url, imageUrl, callback);
    }
}
