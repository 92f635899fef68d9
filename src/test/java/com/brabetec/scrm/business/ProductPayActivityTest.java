package com.brabetec.scrm.business;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The pay page with the session's ids and its own bridge, registered under the hidden ("") name.
 * selectPayType reads the product code and result page under hidden ("") keys: the page's params carry
 * that key as the code reads it. The flow ends at the stand-in's unpaid answer, as no sign is issued;
 * the Alipay answer parsing after PayTask (hidden "" prefix and texts) is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPayActivityTest {

    @Test
    public void bridgeDrivesTitleAndBack_alipayEndsAtUnpaidAnswer() throws Exception {
        StandInServers.apiPort();
        UserSession.restore("{\"ContactId\":\"c100\",\"UserId\":\"u7\"}");
        ProductPayActivity pay = Robolectric.buildActivity(ProductPayActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) pay.findViewById(R.id.webView));
        assertEquals(AppInfo.getPayUrl() + "?ContactId=c100&UserId=u7&ClientSystem=Android", web.getLastLoadedUrl());
        ProductPayActivity.JsBridge bridge = (ProductPayActivity.JsBridge) web.getJavascriptInterface("");
        JSONObject contact = new JSONObject(bridge.getContactInfo());
        assertEquals("c100android", contact.getString("ContactId") + contact.getString("ClientSystem"));

        bridge.putDataToTitleBar("{\"title\":\"产品续费\",\"bottomShow\":0,\"backListener\":\"onBack\","
                + "\"buttonList\":[{\"menuTitle\":\"客服\",\"menuIcon\":0,\"menuClickListener\":\"kf()\"}]}");
        assertEquals("产品续费", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((ViewGroup) pay.findViewById(R.id.ll_title_buttons)).getChildCount());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.v_title_line).getVisibility());

        bridge.selectPayType("{\"userName\":\"王伟\",\"proYears\":\"1\",\"\":\"980\",\"userNum\":\"5\","
                + "\"order_No\":\"P20270101001\",\"endtime\":\"2028-01-01\"}");
        IntentForResult choice = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayTypeSelectActivity.class.getName(), choice.intent.getComponent().getClassName());
        PayTypeSelectActivity select = Robolectric.buildActivity(PayTypeSelectActivity.class, choice.intent).setup().get();
        select.findViewById(R.id.ali_pay_btn).performClick();
        shadowOf(pay).receiveResult(choice.intent, shadowOf(select).getResultCode(), null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
        assertTrue(shown, shown.contains("P20270101001") && shown.contains("未支付"));

        // back: the page's back listener while one is set, else the screen closes
        pay.findViewById(R.id.iv_title_back).performClick();
        assertEquals("javascript:onBack()", web.getLastLoadedUrl());
        assertFalse(pay.isFinishing());
        bridge.putDataToTitleBar("{\"title\":\"\"}");
        pay.findViewById(R.id.iv_title_back).performClick();
        assertTrue(pay.isFinishing());
    }
}
