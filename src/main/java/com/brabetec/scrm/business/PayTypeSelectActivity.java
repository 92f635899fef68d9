/*
 * Payment-method picker that returns the choice to its caller as a result code. The ali_pay_btn
 * button returns 1. The weixin_pay_btn button returns 2, but only if the WeChat app is installed
 * and its supported API level is high enough; otherwise a toast is shown. Every button finishes
 * the screen. When no code is set, the caller receives Android's default cancelled result.
 */
package com.brabetec.scrm.business;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.util.ToastUtils;

public class PayTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_type_select);
        initView();
    }

    private void initView() {
        findViewById(R.id.ali_pay_btn).setOnClickListener(this);
        findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);

        // onClick uses wxApi directly, so initView must run in onCreate before any click can
        // happen.
        wxApi = YYApplication.getInstance().getWxApi();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        final int i = v.getId();
        if (i == R.id.ali_pay_btn) {
            setResult(1);
            finish();

        } else if (i == R.id.weixin_pay_btn) {
            // The app's supported API level is compared against a fixed minimum.
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
            if (wxApi.isWXAppInstalled() && isPaySupported) {
                setResult(2);
            } else {
                ToastUtils.showToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
            }
            // The screen finishes even if WeChat cannot be used, so the caller gets no result code
            // in that case.
            finish();

        } else if (i == R.id.close_btn) {
            finish();

        }
    }
}
