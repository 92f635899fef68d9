/*
 * Hosts an H5WebView page and bridges native features back into its JavaScript by loading
 * "javascript:" URLs. Scanner, gallery, camera, map and contact results arrive in
 * onActivityResult, keyed by request code, and are passed to the page's registered function with
 * string arguments run through escapeJs. For uploads, the chrome client stores the page's file
 * callback and shows a choice dialog; the camera or picker result, or a cancel, then answers and
 * clears that callback. EventBus delivers schedule, refresh, page and push events to the page
 * between onCreate and onDestroy, and the back key either calls the page's back listener or, on
 * top-level pages, needs a second press within two seconds to exit.
 */
package com.brabetec.scrm.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocationClient;
import com.brabetec.scrm.R;
import com.brabetec.scrm.b.BaseActivity;
import com.brabetec.scrm.e.PageEvent;
import com.brabetec.scrm.e.RefreshEvent;
import com.brabetec.scrm.e.ScheduleEvent;
import com.brabetec.scrm.h.ContactParser;
import com.brabetec.scrm.h.EnvUtils;
import com.brabetec.scrm.h.FilePathUtils;
import com.brabetec.scrm.h.LogUtils;
import com.brabetec.scrm.h.StringUtils;
import com.brabetec.scrm.h.ToastUtils;
import com.brabetec.scrm.push.PushMessage;
import com.brabetec.scrm.view.ChoiceDialog;
import com.brabetec.scrm.view.H5TitleView;
import com.brabetec.scrm.view.H5WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5WebActivity extends BaseActivity {
    private H5TitleView titleView;
    private LinearLayout mainLayout;
    private H5WebView webView = null;
    private AMapLocationClient locationClient;

    private boolean backPressed = false;

    private String indexPath;

    /**
     * Pending upload callbacks held between the file chooser opening and the dialog, camera or
     * picker finishing; they are nulled after being answered so a callback is not answered twice.
     */
    private ValueCallback<Uri[]> multiFileCallback;
    private ValueCallback<Uri> singleFileCallback;
    private ChoiceDialog uploadDialog;

    /**
     * 初始化上传方式选择框
     */
    private void initUploadDialog(){
        List<String> choices = new ArrayList<>();
        choices.add("拍照");
        choices.add("从手机相册获取");
        View.OnClickListener[] listeners = {
                (v) -> {
                    openCamera();
                },
                (v) -> {
                    openFilePicker();
                }
        };
        uploadDialog = new ChoiceDialog(this,"请选择上传方式",choices,listeners);
        uploadDialog.setOnCancelClickListener((v) -> {
            if(singleFileCallback != null){
                singleFileCallback.onReceiveValue(null);
            }
            singleFileCallback = null;
            if(multiFileCallback != null){
                multiFileCallback.onReceiveValue(null);
            }
            multiFileCallback = null;
        });
    }

    /**
     * 拍照
     */
    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to temp.jpg in the external storage root, and request code 3 reads
        // back that same path, so the two paths must be changed together.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(intent, 3);
    }

    /**
     * 手机相册
     */
    private void openFilePicker(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 2 is handled in onActivityResult as a gallery or file pick.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 2);
    }
    /**
     * 调用H5页面的返回监听，录音中时不处理
     */
    private void callJsBackListener(){
        if(webView.getSoundRecordUtil() != null && webView.getSoundRecordUtil().isRecording()){
            return;
        }
        webView.loadUrl(String.format("javascript:%s()", webView.getBackListenerName()));
    }

    /**
     * 转义后放入JS单引号字符串
     */
    private static String escapeJs(String value){
        if(value == null){
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the scan result, accepted for RESULT_OK or 222.
        if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == 222)) {
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(data.getStringExtra("SCAN_RESULT"))));
        } else if (requestCode == 2) {
            if (singleFileCallback != null) {
                // data is only read when the result is OK, so a cancelled pick with null data
                // gives a null Uri rather than failing.
                Uri url = (resultCode == RESULT_OK ? data.getData() : null);
                if(url != null){
                    String urlStr = FilePathUtils.getPath(this,url);
                    LogUtils.log("Url",urlStr);
                    // The extension check is case-sensitive and runs on the resolved path, so
                    // photo.jpg is accepted while photo.JPG is refused with a toast and a null
                    // answer.
                    if(urlStr.endsWith(".jpg") || urlStr.endsWith(".jpeg") || urlStr.endsWith(".png")){
                        Uri imgUrl = Uri.fromFile(new File(urlStr));
                        singleFileCallback.onReceiveValue(imgUrl);
                    }else{
                        ToastUtils.show("请上传jpg/jpeg/png格式的图片");
                        singleFileCallback.onReceiveValue(null);
                    }
                }else{
                    singleFileCallback.onReceiveValue(null);
                }
            }
            if (multiFileCallback != null) {
                Uri url = (resultCode == RESULT_OK ? data.getData() : null);
                if(url != null){
                    String urlStr = FilePathUtils.getPath(this,url);
                    LogUtils.log("Url",urlStr);
                    if(urlStr.endsWith(".jpg") || urlStr.endsWith(".jpeg") || urlStr.endsWith(".png")){
                        Uri imgUrl = Uri.fromFile(new File(urlStr));
                        multiFileCallback.onReceiveValue(new Uri[]{ imgUrl });
                    }else{
                        ToastUtils.show("请上传jpg/jpeg/png格式的图片");
                        multiFileCallback.onReceiveValue(null);
                    }
                }else{
                    multiFileCallback.onReceiveValue(null);
                }
            }
            singleFileCallback = null;
            multiFileCallback = null;
            uploadDialog.close();
        } else if(requestCode == 3 && resultCode == RESULT_OK){
            File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            if(singleFileCallback != null){
                singleFileCallback.onReceiveValue(Uri.fromFile(temp));
            }
            if(multiFileCallback != null){
                multiFileCallback.onReceiveValue(new Uri[]{ Uri.fromFile(temp) });
            }
            singleFileCallback = null;
            multiFileCallback = null;
            uploadDialog.close();
        } else if(requestCode == 4 && resultCode == 1){
            String addr = data.getStringExtra("result");
            LogUtils.log("地图信息",addr);
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(),escapeJs(addr)));
        } else if (requestCode == 5) {
            // A missing intent ends handling without calling into the page.
            if (data == null) return;
            try {
                com.a.b.m result = ContactParser.parse(this, data.getData());
                // An empty parsed object "{}" is treated like a parse failure, so both cases call
                // handlerNoPermError in the page.
                if(result.toString().equals("{}")){
                    throw new Exception();
                }
                webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(result.toString())));
            }catch (Exception e){
                webView.loadUrl("javascript:handlerNoPermError()");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_h5_web);

        titleView = (H5TitleView) findViewById(R.id.h5tv_title);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);


        // These listeners read webView only when clicked, so it may still be assigned later in
        // this method.
        titleView.setOnClickBackListener((v) -> {
            callJsBackListener();
        });
        titleView.setOnClickTitleListener((v) -> {
            if(!StringUtils.isEmpty(webView.getTitleListenerName())){
                webView.loadUrl(String.format("javascript:%s()", webView.getTitleListenerName()));
            }
        });

        // A weight of 1 makes the web view take the remaining height of the main layout below the
        // title bar.
        webView = new H5WebView(this);
        webView.loadStartUrl(getIntent().getStringExtra("url"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        webView.setLayoutParams(params);
        webView.setAct(this);
        ViewParent parent = webView.getParent();
        if(parent != null){
            ((ViewGroup)parent).removeAllViews();
        }
        mainLayout.addView(webView);
        indexPath = getIntent().getStringExtra("IndexPath");

        webView.setH5View(titleView);


        // Any origin asking for geolocation is granted, and retained, without prompting the user.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                multiFileCallback = filePathCallback;
                uploadDialog.show();
                return true;
            }
        });

        // Remote debugging of web contents is enabled only on non-release builds, and only on API
        // levels that have this call.
        if(!EnvUtils.isRelease()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // This must run before any file chooser request, because onShowFileChooser shows
        // uploadDialog.
        initUploadDialog();

        locationClient = new AMapLocationClient(this);
        // The location assistant is bound to the web view here and is stopped in onDestroy before
        // that view is destroyed.
        locationClient.startAssistantLocation(webView);

        // The splash overlay is hidden 2000 ms after creation, whether or not the page has loaded.
        findViewById(R.id.fl_splash).postDelayed(()-> findViewById(R.id.fl_splash).setVisibility(View.GONE),2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stopAssistantLocation();
        webView.destroy();
        // Unregistering pairs with the register call in onCreate so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky subscriptions also receive the last event posted before registration, so events sent
     * before this activity existed still reach the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ScheduleEvent event){
        webView.loadUrl(String.format("javascript:scheduleListNeedRefresh('%s')",event.getValue()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshEvent event){
        webView.onRefreshEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PageEvent event){
        webView.onPageEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PushMessage event){
        // Type 0 opens the schedule page. Other pay messages open ProductPayActivity, and the rest
        // route through toPage, where String.valueOf turns a null path or params into the text
        // null.
        if(event.getType() == 0){
            webView.loadUrl("javascript:initGoSchedulePage()");
        }else{
            if(event.isPayMessage()){
                Intent intent = new Intent(this, ProductPayActivity.class);
                intent.putExtra("isStorage",false);
                startActivity(intent);
            }else{
                webView.loadUrl(String.format("javascript:toPage('%s','%s')",escapeJs(String.valueOf(event.getPagePath())),escapeJs(String.valueOf(event.getPageParams()))));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Top-level pages are matched by URL substring: any URL containing "home" counts
            // except "home/accountinfo", plus login, startpage and selectindustry. Any other page
            // goes to the page's back listener.
            if((webView.getUrl().contains("home") && !webView.getUrl().contains("home/accountinfo")) || webView.getUrl().contains("login") || webView.getUrl().contains("startpage") || webView.getUrl().contains("selectindustry")){
                if(!backPressed){
                    backPressed = true;
                    ToastUtils.show("再按一次退出程序");
                    // The Timer clears the flag on a background thread after 2000 ms, so only a
                    // second press inside that window exits.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            backPressed = false;
                        }
                    },2000);
                    return true;
                }else{
                    // Exiting shows the home screen and then kills this process instead of
                    // finishing the activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return true;
                }
            }
            callJsBackListener();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
