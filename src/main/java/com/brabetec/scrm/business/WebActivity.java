/*
 * Shows a help page in a WebView under a title bar with a back button, loading the URL passed in
 * the intent extra "url".
 */
package com.brabetec.scrm.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.view.H5TitleView;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        H5TitleView h5TitleView = findViewById(R.id.h5tv_title);
        h5TitleView.setTitle("帮助中心");
        h5TitleView.setOnClickBackListener(this::onBackClicked);
        h5TitleView.setLeftIcon(getResources().getDrawable(R.drawable.title_back));

        WebView webView = findViewById(R.id.webView);
        String url = getIntent().getStringExtra("url");
        // The page starts loading before the settings below are applied. The second loadUrl at the
        // end loads it again with JavaScript on and the chrome client set.
        webView.loadUrl(url);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        webView.getSettings().setJavaScriptEnabled(true);//设置支持javascript脚本
        webView.getSettings().setSaveFormData(false);//设置不保存用户输入的数据
        webView.getSettings().setSavePassword(false);//设置不保存密码
        webView.getSettings().setSupportZoom(false);//不能缩放

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * The back arrow in the title bar just closes the screen.
     */
    private void onBackClicked(View view) {
        finish();
    }


}
