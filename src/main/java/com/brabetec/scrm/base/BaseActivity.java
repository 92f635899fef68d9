/*
 * Base for the app's screens: each one logs its concrete class name when created and, on every
 * resume, stores itself in a shared static field that any code can read.
 */
package com.brabetec.scrm.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.brabetec.scrm.util.LogUtil;

public class BaseActivity extends FragmentActivity {
    // The most recently resumed activity
    public static BaseActivity current;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("ThisActivityIs ", getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after the framework's resume work, so the field changes only once this screen has
        // actually resumed.
        current = this;
    }
}
