package com.brabetec.scrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.speech.transport.UrlConfig;
import com.brabetec.scrm.util.OssUploader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SpeechServer;
import server.StorageServer;

/**
 * The start, not a test (the normal test run leaves it out): runs the app as the phone would, under
 * Robolectric, with the stand-in servers up. It starts the manifest's launcher activity with its
 * launcher intent, lets the main looper run, follows the screens it opens and prints what each shows.
 * Run: {@code mvn -B test -Dtest=AppStart}
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServers.apiPort();
        OssUploader.endpoint = new StorageServer().url();
        UrlConfig.activeUrls.add(SpeechServer.startOnLoopback().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("[start] activity: " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
            show(activity.getWindow().getDecorView());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Prints the web view's URL and the texts on screen. */
    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("[start] url: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start] text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
