/*
 * Hosts a web page for buying or trialling a product package and connects it to native payment.
 * onCreate builds the page URL from the session's contact and user ids, and initWebView configures
 * the WebView and registers JsBridge. The page calls JsBridge to fill the title bar, set a
 * JavaScript back handler and start a purchase. selectPayType stores the order fields on the
 * activity and opens PayTypeSelectActivity, whose result code chooses an Alipay sign request, a
 * WeChat Pay sign request or loading a result page. Sign responses come back through ApiClient
 * callbacks posted to the UI thread, the Alipay outcome returns through payHandler, and a
 * PaySucceeded event closes the screen.
 */
package com.brabetec.scrm.business;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.api.ApiClient;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.model.MenuItem;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.event.PaySucceeded;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.DialogUtils;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.view.H5TitleView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 产品包试用 购买webview
 */

public class ProductPayActivity extends BaseActivity {
    /**
     * Null until onCreate finds the view; handleBack checks for null before destroying it.
     */
    private WebView webView = null;
    /**
     * Counts page navigations: addNowPageIndex from the page and shouldOverrideUrlLoading both
     * increment it.
     */
    private int pageIndex = 1;
    private H5TitleView titleView;

    public class JsBridge {
        @JavascriptInterface
        public String getContactInfo() {
            LogUtil.logDebug("ProductPayActivity", "执行了getContactInfo");
            JSONObject obj = new JSONObject();
            try {
                obj.put("ContactId", UserSession.getInstance().getContactId());
                obj.put("ClientSystem", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        @JavascriptInterface
        public void putDataToTitleBar(String data) {
            LogUtil.logDebug("putDataToTitleBar", data);
            // Posted first, and runnables posted from one thread run in order, so the old buttons
            // go before the new ones are added.
            runOnUiThread(titleView::removeAllButtons);
            JsonObject obj = JsonParser.parseString(data).getAsJsonObject();
            if (obj.has("title") && !StringUtils.isEmpty(obj.get("title").getAsString())) {
                runOnUiThread(() -> updateTitle(obj));
            }
            if (obj.has("buttonList")) {
                JsonArray jsonArray = obj.getAsJsonArray("buttonList");
                for (JsonElement e : jsonArray) {
                    final JsonObject item = e.getAsJsonObject();
                    // Each button captures its own JSON item, so a click loads that item's
                    // menuClickListener.
                    MenuItem tool = new MenuItem(item.get("menuTitle").getAsString(), item.get("menuIcon").getAsInt(), view -> onButtonClick(item, view));
                    runOnUiThread(() -> addTitleButton(tool));
                }
            }
            if (obj.has("moreMenu")) {
                JsonArray menu = obj.getAsJsonArray("moreMenu");
                List<MenuItem> menuItems = new ArrayList<>();
                for (JsonElement e : menu) {
                    final JsonObject item = e.getAsJsonObject();
                    menuItems.add(new MenuItem(item.get("menuTitle").getAsString(), view -> onMoreMenuItemClick(item, view)));
                }
                // The menu list is built entirely on the bridge thread and handed to the title
                // view in one UI post.
                runOnUiThread(() -> setMoreMenu(menuItems));
            }
            // Set on the bridge thread and read by handleBack on the UI thread; an absent or empty
            // key clears it, so back closes the screen again.
            if (obj.has("backListener") && !StringUtils.isEmpty(obj.get("backListener").getAsString())) {
                backListener = obj.get("backListener").getAsString();
            } else {
                backListener = "";
            }
            // The bottom line is hidden only when bottomShow is exactly 0; a missing key shows it.
            if (obj.has("bottomShow") && obj.get("bottomShow").getAsInt() == 0) {
                runOnUiThread(() -> hideBottomLine());
            } else {
                runOnUiThread(() -> showBottomLine());
            }
        }

        private void updateTitle(JsonObject obj) {
            titleView.setTitle(obj.get("title").getAsString());
        }

        /**
         * Loads the item's menuClickListener as a URL, which may be a javascript: URL that calls
         * into the page. Like every loadUrl here, it then repeats the call through VdsAgent when
         * VdsAgent's isRightClass check matches WebView.loadUrl.
         */
        private void onButtonClick(JsonObject obj, View view) {
            String url = "" + obj.get("menuClickListener").getAsString();
            webView.loadUrl(url);
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView"))
                VdsAgent.loadUrl(webView, url);
        }

        private void addTitleButton(MenuItem tools) {
            titleView.addButton(tools);
        }

        /**
         * Same as onButtonClick, and also closes the more-menu popup after loading.
         */
        private void onMoreMenuItemClick(JsonObject obj, View view) {
            String url = "" + obj.get("menuClickListener").getAsString();
            webView.loadUrl(url);
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView"))
                VdsAgent.loadUrl(webView, url);
            titleView.dismissMore();
        }

        private void setMoreMenu(List<MenuItem> itemList) {
            titleView.setMore(itemList);
        }

        private void hideBottomLine() {
            titleView.setBottomLineVisibility(View.INVISIBLE);
        }

        private void showBottomLine() {
            titleView.setBottomLineVisibility(View.VISIBLE);
        }

        @JavascriptInterface
        public void selectPayType(String params) {
            LogUtil.logDebug("ProductPayActivity", "执行了selectPayType");
            try {
                // Cleared before parsing, so it is false even when parsing fails.
                payTypeUnselected = false;
                JSONObject obj = new JSONObject(params);
                userName = obj.getString("userName");
                proYears = obj.getString("proYears");
                proCode = obj.getString("");
                userNum = obj.getString("userNum");
                orderNo = obj.getString("order_No");
                endTime = obj.getString("endtime");
                clientUserId = UserSession.getInstance().getUserId();
                payResultUrl = obj.getString("");
                Intent intent = new Intent();
                intent.setClass(ProductPayActivity.this, PayTypeSelectActivity.class);
                startActivityForResult(intent, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goHome() {
            LogUtil.logDebug("ProductPayActivity", "");
            // Closes the screen at the page's request.
            finish();
        }

        @JavascriptInterface
        public void setUpdateVersion(int version) {
            LogUtil.logDebug("ProductPayActivity", "执行了setUpdateVersion");
        }

        @JavascriptInterface
        public void cmbPaySuccess() {
            LogUtil.logDebug("ProductPayActivity", "执行了cmbPaySuccess");
        }

        @JavascriptInterface
        public void addNowPageIndex() {
            LogUtil.logDebug("ProductPayActivity", "执行了addNowPageIndex");
            pageIndex++;
        }

        @JavascriptInterface
        public void callPhone(String phone) {
            LogUtil.logDebug("ProductPayActivity", "");
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        private void showAlert(String text) {
            DialogUtils.showMessageDialogWithListener(ProductPayActivity.this, text, dialog -> dialog.dismiss());
        }

        @JavascriptInterface
        public void alertNative(String text) {
            // Dialogs must be shown on the UI thread, so the bridge call is posted there.
            runOnUiThread(() -> showAlert(text));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent can close this screen for as
        // long as it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_pay);
        serverUrl = AppInfo.getProductUrl();
        isStorage = getIntent().getBooleanExtra("isStorage", false);
        // With P as AppInfo.getPayUrl(), contact 7, user 9 and isStorage true, this gives
        // P?ContactId=7&UserId=9&ClientSystem=Android&&IsStorage=1; the values are not
        // URL-encoded.
        String url = String.format("%s?ContactId=%s&UserId=%s&ClientSystem=Android%s", AppInfo.getPayUrl(), UserSession.getInstance().getContactId(), UserSession.getInstance().getUserId(), isStorage ? "&&IsStorage=1" : "");
        LogUtil.logDebug("", url);
        webView = findViewById(R.id.webView);
        titleView = findViewById(R.id.h5tv_title);
        titleView.setTitle("");
        // The title bar's back button and the hardware back key share handleBack.
        titleView.setOnClickBackListener(this::onTitleBackClick);
        titleView.setLeftIcon(getResources().getDrawable(R.drawable.title_back));
        initWebView(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onTitleBackClick(View v) {
        handleBack();
    }

    /**
     * If the page set no backListener, destroys the WebView and finishes. Otherwise it calls the
     * named page function: backListener "goBack" loads "javascript:goBack()" and leaves the
     * decision to the page. backListener is null until putDataToTitleBar first runs.
     */
    private void handleBack() {
        if (StringUtils.isEmpty(backListener)) {
            if (webView != null) {
                webView.destroy();
            }
            finish();
        } else {
            webView.loadUrl("javascript:" + backListener + "()");
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView"))
                VdsAgent.loadUrl(webView, "javascript:" + backListener + "()");
        }
    }

    /**
     * JavaScript must be on for JsBridge to work. The cache is off so the page is fetched fresh
     * each time. Mixed content is allowed on Lollipop and later, and remote debugging is only
     * turned on in test mode on KitKat and later.
     */
    private void initWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //测试模式下设置允许调试H5
        if (AppInfo.isTestMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4及以上
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // Registered before the first loadUrl so the bridge is already there when the page first
        // runs.
        webView.addJavascriptInterface(new JsBridge(), "");
        try {
            // Clears all stored cookies before loading, so the page starts without earlier
            // sessions; a failure here is only printed and loading goes on.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient", "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView"))
            VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.loadUrl(url);
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView"))
            VdsAgent.loadUrl(webView, url);
        // Counts each navigation the page starts, then returns the default result so the WebView
        // still loads it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                pageIndex += 1;
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                onPayTypeChosen(resultCode);
                break;

            default:
                break;

        }
    }

    /**
     * Product server URL from AppInfo; both sign requests are posted to it.
     */
    private String serverUrl;
    /**
     * The order fields below are filled by selectPayType and read by onPayTypeChosen.
     */
    private String userName;
    private String proYears;
    private String proCode;
    private String userNum;
    private String orderNo;
    private String endTime;
    private String clientUserId;
    private String payResultUrl;
    private String backListener;
    private boolean isStorage;
    private boolean payTypeUnselected = true;
    /**
     * Blocks a second sign request while one is outstanding; it is set before each request and
     * cleared when the response arrives.
     */
    private boolean payInProgress = false;

    /**
     * Result code 1 requests an Alipay sign, 2 a WeChat Pay sign, and 3 loads payResultUrl in the
     * page; any other code does nothing. The subject joins userNum and proYears with "*", and
     * proCode is sent as totalFee.
     */
    private void onPayTypeChosen(int resultCode) {
        String proName = isStorage ? "" : "";
        if (1 == resultCode) {
            // A repeated choice while a request is pending returns silently.
            if (payInProgress) return;

            payInProgress = true;

            String money = "" + userNum + proName + "*" + proYears + "";
            String product = userName + " " + proName + userNum + proName + "*"
                    + proYears + "年  产品使用缴费";
            requestAliPaySign(serverUrl, clientUserId, orderNo, money, product, proCode);

        } else if (2 == resultCode) {

            if (payInProgress) return;

            payInProgress = true;

            String money = "" + userNum + proName + "*" + proYears + "";
            String product = userName + " " + proName + userNum + proName + "*"
                    + proYears + "年  产品使用缴费";
            requestWxPaySign(serverUrl, clientUserId, orderNo, money, product, proCode, "");
        } else if (3 == resultCode) {
            webView.loadUrl(payResultUrl);
            WebView webView1 = webView;
            String url = payResultUrl;
            WebView webView = webView1;
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView"))
                VdsAgent.loadUrl(webView, url);
        }
    }

    // 向服务器请求支付宝签名
    private void requestAliPaySign(String serverUrl, String
            clientUserId, String outTradeNo, String money, String product, String proCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clientUserId", clientUserId);
        jsonObject.addProperty("outTradeNo", outTradeNo);
        jsonObject.addProperty("subject", money);
        jsonObject.addProperty("body", product);
        jsonObject.addProperty("totalFee", proCode);
        jsonObject.addProperty("TransId", "aliPaySignLogic");
        ApiClient.getInstance().postAsync(r -> runOnUiThread(() -> onAliPaySignResult(r)), jsonObject, serverUrl);
    }

    private void onAliPaySignResult(JsonObject repData) {
        // Cleared before the response is checked, so any response, good or bad, allows a new
        // attempt.
        payInProgress = false;
        if (repData.has("STATUS")) {
            // Only STATUS "1" starts payment; any other STATUS value is ignored without a message,
            // and only a missing STATUS shows MSG.
            if ("1".equals(repData.get("STATUS").getAsString())) {
                String sign = repData.get("sign").getAsString();
                String signData = repData.get("signData").getAsString();

                startAliPay(signData, sign);
            }
        } else {
            DialogUtils.showMessageDialogWithListener(this, repData.get("MSG").getAsString(), dialog -> dialog.dismiss());
        }
    }

    /**
     * Builds the same body shape as the Alipay request, plus appType, under TransId
     * wxPaySignLogic.
     */
    public void requestWxPaySign(String serverUrl, String clientUserId, String outTradeNo,
                                 String subject, String body, String totalFee, String spbillCreateIp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clientUserId", clientUserId);
        jsonObject.addProperty("outTradeNo", outTradeNo);
        jsonObject.addProperty("subject", subject);
        jsonObject.addProperty("body", body);
        jsonObject.addProperty("totalFee", totalFee);
        jsonObject.addProperty("appType", "android_scrm");
        jsonObject.addProperty("TransId", "wxPaySignLogic");
        ApiClient.getInstance().postAsync(r -> runOnUiThread(() -> onWxPaySignResult(r)), jsonObject, serverUrl);
    }

    private void onWxPaySignResult(JsonObject repData) {
        payInProgress = false;
        if (repData.has("STATUS")) {
            if ("1".equals(repData.get("STATUS").getAsString())) {
                launchWxPay(repData);
            }
        } else {
            DialogUtils.showMessageDialogWithListener(this, repData.get("MSG").getAsString(), dialog -> dialog.dismiss());
        }
    }

    /**
     * Copies the server-signed fields into a PayReq and sends it through the application's WeChat
     * API; a missing key throws before sending.
     */
    private void launchWxPay(JsonObject repData) {
        PayReq request = new PayReq();
        request.appId = repData.get("appid").getAsString();
        request.partnerId = repData.get("partnerid").getAsString();
        request.prepayId = repData.get("prepayid").getAsString();
        request.nonceStr = repData.get("noncestr").getAsString();
        request.timeStamp = repData.get("timestamp").getAsString();
        request.packageValue = repData.get("package").getAsString();
        request.sign = repData.get("sign").getAsString();
        request.extData = "app data";
        YYApplication.getInstance().getWxApi().sendReq(request);
    }

    // 启动支付宝支付
    private void startAliPay(String signData, String sign) {
        try {
            String sign1 = URLEncoder.encode(sign, "UTF-8");
            final String orderInfo = signData + "&sign" + "=" + "\"" + sign1 + "\"" + "&" + getSignType();
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(ProductPayActivity.this);
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            // Shown when encoding or starting the thread throws.
            Toast toast = Toast.makeText(this, "Failure calling remote service", Toast.LENGTH_SHORT);
            toast.show();
            Toast toast1 = toast;
            if (VdsAgent.isRightClass("android/widget/Toast", "show", "", "android/widget/Toast"))
                VdsAgent.showToast(toast1);
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper and can show dialogs and toasts.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                //解析支付结果
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        try {
                            // Rewrites the key={value};key={value} text that pay returns toward
                            // JSON: double quotes become apostrophes, braces become double quotes,
                            // semicolons become commas, and a closing brace is appended.
                            result = "" + result.replace("\"", "'").replace("{", "\"").replace(";", ",").replace("}", "\"") + "}";
                            JSONObject json = new JSONObject(result);
                            String resultStatus = json.getString("resultStatus");
                            String memo = json.getString("memo");
                            String ca = "" + json.toString();
                            Log.d("TAG", ca);
                            // Status 9000 shows a dialog whose dismissal calls onPaySuccess; any
                            // other status shows a toast, and a parse failure is only printed.
                            if (resultStatus.equals("9000")) {
                                DialogUtils.showMessageDialogWithListener(ProductPayActivity.this, "", dialog -> onPaySuccess(dialog));
                            } else {
                                ToastUtils.showToast("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Tells other EventBus subscribers that payment succeeded, then closes this screen.
        private void onPaySuccess(Dialog dialog) {
            EventBus.getDefault().post(new PaySucceeded());
            finish();
        }
    };

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended as the last parameter of orderInfo in startAliPay.
        return "sign_type=\"RSA\"";
    }

    /**
     * Any PaySucceeded posted while this activity is registered closes it on the main thread,
     * including one posted by onPaySuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PaySucceeded event) {
        finish();
    }
}
