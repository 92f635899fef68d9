/*
 * Entry screen that, when it is the root of its task, starts an update check and the hot-fix
 * setup, then opens the web home page at the index URL once the setup calls back.
 */
package com.brabetec.scrm.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.util.HotFixUtil;
import com.brabetec.scrm.util.UpdateChecker;
import com.brabetec.scrm.h5.H5WebActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When launched on top of an existing task, the splash just closes instead of starting the
        // app flow again.
        if (!isTaskRoot()) {
            finish();
        } else {
            startupAndNavigate();
        }
    }

    private void startupAndNavigate() {
        UpdateChecker.getInstance().checkUpdate(this);
        HotFixUtil.init(this, this::openWebHome);
    }


    private void openWebHome() {
        Intent intent = new Intent(this, H5WebActivity.class);
        intent.putExtra("url", HotFixUtil.getIndexUrl());
        startActivity(intent);
        // The splash closes after starting the web screen, so back does not return to it.
        finish();
    }
}
