package com.brabetec.scrm.h5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.h5.jsbridge.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test side: the H5 screen as the page sees it. Opens h5.H5WebActivity on {@link #url()}, takes the
 * bridge registered as SysClientJs on the shared web view, and reads the page's answers, which arrive
 * as {@code javascript:} URLs loaded into that web view.
 */
public abstract class H5Page {

    protected ActivityController<H5WebActivity> controller;
    protected H5WebActivity activity;
    protected JsBridge bridge;
    protected ShadowWebView web;

    /** The page the screen opens; a non-root page unless a test says otherwise. */
    protected String url() {
        return "https://app.example/h5/client/list";
    }

    @Before
    public void openPage() {
        EventBus.getDefault().removeAllStickyEvents();
        controller = Robolectric.buildActivity(H5WebActivity.class, new Intent().putExtra("url", url())).setup();
        activity = controller.get();
        web = shadowOf((WebView) YYApplication.getInstance().getH5Bridge().getView());
        bridge = (JsBridge) web.getJavascriptInterface("SysClientJs");
    }

    @After
    public void closePage() {
        controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Runs what the bridge posted and answers the last URL the web view loaded. */
    protected String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }
}
