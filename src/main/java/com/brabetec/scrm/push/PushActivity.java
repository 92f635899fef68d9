/*
 * Turns a notification tap into a sticky PushPayload built from the intent's type, url and info
 * extras, with type defaulting to 0. It then starts the app's launch intent and closes itself, so
 * it never shows a screen of its own.
 */
package com.brabetec.scrm.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知点击的目标：把推送内容交给 H5 页面，把应用带到前台（未运行时启动），然后关闭
 */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 粘性事件：H5WebActivity 注册后仍能收到
        EventBus.getDefault().postSticky(new PushPayload(intent.getIntExtra("type", 0),
                intent.getStringExtra("url"), intent.getStringExtra("info")));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(launch);
        // Finishing at once keeps this activity out of the back stack.
        finish();
    }
}
