/*
 * Receives WeChat SDK callbacks: the launching intent is handed to the app's shared IWXAPI, which
 * calls onReq or onResp on this activity. Each of those callbacks finishes the activity, and so
 * does a failed handleIntent. Only a successful send-message response posts ShareCompleted on the
 * default EventBus.
 */
package com.brabetec.scrm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.event.ShareCompleted;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信结果页：分享成功后发出 ShareCompleted，页面的分享回调随之执行
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent returns false there is nothing to handle, so the activity closes at
        // once.
        if (!YYApplication.getInstance().getWxApi().handleIntent(getIntent(), this))
            finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or failed shares, and any other response type, only finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK)
            EventBus.getDefault().post(new ShareCompleted());
        finish();
    }
}
