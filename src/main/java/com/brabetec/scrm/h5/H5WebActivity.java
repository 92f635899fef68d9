/*
 * Runs the app's H5 pages in a shared web view inside a native screen and connects page JavaScript
 * to native pickers, the camera, uploads and event-bus messages. onCreate builds the title bar and
 * the file-input chooser, takes the application's bridge wrapper, moves it into this layout and
 * loads the intent's url. Native results reach the page by loading javascript: URLs, mostly
 * calling the function name the bridge holds, with string arguments passed through escapeJs. A
 * file-input request parks its ValueCallback in a field until a chooser result or a cancel answers
 * it and clears it. Photo batches are uploaded per image and reported to the page only after every
 * index has replied.
 */
package com.brabetec.scrm.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jph.takephoto.model.TImage;
import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.business.ProductPayActivity;
import com.brabetec.scrm.business.SelectImageActivity;
import com.brabetec.scrm.event.ScheduleChanged;
import com.brabetec.scrm.event.PaySucceeded;
import com.brabetec.scrm.event.PhotoList;
import com.brabetec.scrm.event.ResultCode;
import com.brabetec.scrm.event.ShareCompleted;
import com.brabetec.scrm.h5.jsbridge.WebViewWrapper;
import com.brabetec.scrm.push.PushPayload;
import com.brabetec.scrm.util.CameraPermission;
import com.brabetec.scrm.util.DialogUtils;
import com.brabetec.scrm.util.FileUtils;
import com.brabetec.scrm.util.HashUtils;
import com.brabetec.scrm.util.ImageUtil;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.OssUploader;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.SystemUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.view.H5TitleView;
import com.brabetec.scrm.view.ChooserDialog;
import com.brabetec.scrm.view.ProcessDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5WebActivity extends BaseActivity {

    /**
     * Shared instance obtained from the application rather than created here; bind ties it to this
     * activity and its title bar.
     */
    private WebViewWrapper webView;

    private H5TitleView titleView;
    private LinearLayout contentLayout;

    /**
     * 是否准备退出APP，两秒内再按一次返回键即退出。
     */
    private boolean exitPending = false;
    /**
     * Pending single-file callback from a page file input; it is answered with a Uri or null and
     * then nulled, so each request is answered once.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Multi-file form of the pending callback; every result and cancel path answers it with a
     * one-element array or null and clears it.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Rebuilt by showUploadPicker and showImageOptions each time; startSelectImageActivity
     * dismisses it, so one of those must have run first.
     */
    private ChooserDialog imagePickDialog;
    /**
     * Built once in onCreate and reused for every file-input request the page makes.
     */
    private ChooserDialog pickTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chooser must exist before initWebView installs the UiCallback that shows it, and
        // EventBus registration comes last because sticky events such as PhotoList are delivered
        // during register and use processDialog and webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        titleView = findViewById(R.id.h5tv_title);
        contentLayout = findViewById(R.id.ll_main);
        titleView.setOnClickBackListener(v -> onBackClicked(v));
        titleView.setOnClickTitleListener(v -> onTitleClicked(v));
        initUploadDialog();
        processDialog = new ProcessDialog(this, "正在上传");
        initWebView();
        EventBus.getDefault().register(this);
    }

    private void onBackClicked(View v) {
        goBackJs();
    }

    private void onTitleClicked(View v) {
        // The page is called only if it has registered a title listener name; the call passes no
        // arguments.
        if (!StringUtils.isEmpty(webView.getTitleListenerName())) {
            webView.loadUrl(String.format("javascript:%s()", webView.getTitleListenerName()));
        }
    }

    private void initWebView() {
        webView = YYApplication.getInstance().getH5Bridge();
        webView.bind(this, titleView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Weight 1 lets the page take the space left in the content layout.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        webView.setLayoutParams(llp);
        // The bridge is shared, so it may still sit in an earlier screen's layout; clearing that
        // parent first lets addView accept it, since a view can have only one parent.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        contentLayout.addView(webView.getView());
        webView.setUiCallback(new WebViewWrapper.UiCallback() {

            @Override
            public boolean onJsAlert(String url, String message) {
                DialogUtils.showMessageDialog(H5WebActivity.this, message);
                // Returning true marks the alert as handled natively by the dialog.
                return true;
            }

            @Override
            public void onFileChooser(WebViewWrapper mView, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // The callback is stored before the dialog shows; camera, gallery or cancel
                // answers it later.
                fileCallback = uploadFile;
                pickTypeDialog.show();
            }

        });
    }

    private void initUploadDialog() {
        List<String> itemList = new ArrayList<>();
        itemList.add("拍照");
        itemList.add("从手机相册获取");
        // Listener order matches item order: index 0 is camera, index 1 is gallery.
        View.OnClickListener[] listeners = new View.OnClickListener[]{v -> onCameraOptionClicked(v), v -> onGalleryOptionClicked(v)};
        pickTypeDialog = new ChooserDialog(this, "请选择上传方式", itemList, listeners);
        pickTypeDialog.setOnCancelClickListener(v -> onUploadDialogCancel(v));
    }

    private void onGalleryOptionClicked(View v) {
        openFileChooser();
    }

    private void onCameraOptionClicked(View v) {
        requestCameraPermission();
    }

    /**
     * Answering with null tells the web view the choice was abandoned, so the page's file input
     * can be used again.
     */
    private void onUploadDialogCancel(View v) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
        if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(null);
        }
        fileCallbacks = null;
    }

    private void requestCameraPermission() {
        CameraPermission.checkCamera(this, new CameraPermission.PermissionCallback() {
            @Override
            public void onGranted() {
                // The camera writes the image to temp.jpg at the external storage root; the
                // request-code-3 branch of onActivityResult reads the same fixed path, so both
                // must agree.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "/temp.jpg")));
                startActivityForResult(intent, 3);
            }

            @Override
            public void onDenied() {
                DialogUtils.showMessageDialog(H5WebActivity.this, "获取相机权限失败，无法启动拍照\n您可以在手机设置-应用权限管理中允许本应用获取相机权限");
            }
        });
    }

    /**
     * Any openable type is offered under request code 2; images are filtered afterwards by file
     * suffix in onActivityResult.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 首页、登录、启动页等根页面按两次返回键退出程序，其余页面交给H5处理返回
            if (webView.getUrl().contains("home") || ((webView.getUrl().contains("login") && !webView.getUrl().contains("login/editpassword") && !webView.getUrl().contains("login/selectindustry") && !webView.getUrl().contains("login/accountinfo"))) || webView.getUrl().contains("startpage") || webView.getUrl().contains("selectindustry") && !webView.getUrl().contains("selectindustry?fromaccountinfo")) {
                // The first press sets exitPending and a Timer clears it after 2000 ms; a second
                // press inside that window shows the home screen and kills the process.
                if (!exitPending) {
                    exitPending = true;
                    ToastUtils.showToast("再按一次退出程序");
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    // Killing the process ends the whole app rather than finishing only this
                    // activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } else {
                goBackJs();
            }
            // Back is consumed whenever it is the back key, so the default finish-on-back never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackJs() {
        // While the bridge's sound recorder is recording, both the back key and the title back
        // button do nothing.
        if ((webView.getSoundRecordUtil() != null) && webView.getSoundRecordUtil().isRecording()) {
            return;
        }
        // The page supplies the back handler's name, so navigation is left to its JavaScript.
        webView.loadUrl(String.format("javascript:%s()", webView.getBackListenerName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan text comes in the SCAN_RESULT extra; result code 222 is accepted as well as
        // RESULT_OK.
        if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == 222)) {
            String content = data.getStringExtra("SCAN_RESULT");
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(content)));
        } else if (requestCode == 2) {
            if (fileCallback != null) {
                // A non-OK result yields null, so the callback is still answered.
                Uri result = resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = FileUtils.getFilePath(this, result);
                    // Only .jpg, .jpeg and .png suffixes pass, case-sensitively: "photo.JPG" is
                    // rejected with a toast and a null answer.
                    if (StringUtils.isEmpty(path) || (!path.endsWith(".jpg") && !path.endsWith(".jpeg") && !path.endsWith(".png"))) {
                        ToastUtils.showToast("请上传jpg/jpeg/png格式的图片");
                        fileCallback.onReceiveValue(null);
                    } else {
                        LogUtil.logDebug("Url", path);
                        // The picked content URI is replaced by a file URI of the resolved path.
                        Uri uri = Uri.fromFile(new File(path));
                        fileCallback.onReceiveValue(uri);
                    }
                } else {
                    fileCallback.onReceiveValue(null);
                }
            }
            if (fileCallbacks != null) {
                Uri result = resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = FileUtils.getFilePath(this, result);
                    LogUtil.logDebug("Url", path);
                    if (!path.endsWith(".jpg") && !path.endsWith(".jpeg") && !path.endsWith(".png")) {
                        ToastUtils.showToast("请上传jpg/jpeg/png格式的图片");
                        fileCallbacks.onReceiveValue(null);
                    } else {
                        Uri uri = Uri.fromFile(new File(path));
                        fileCallbacks.onReceiveValue(new Uri[]{uri});
                    }
                } else {
                    fileCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared and the chooser closed on every outcome of request 2.
            fileCallback = null;
            fileCallbacks = null;
            pickTypeDialog.close();
        } else if (requestCode == 3) {
            // On a non-OK camera result this branch neither answers nor clears the pending
            // callbacks.
            if (resultCode == RESULT_OK) {
                File path = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(Uri.fromFile(path));
                }
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(path)});
                }
                fileCallback = null;
                fileCallbacks = null;
                pickTypeDialog.close();
            }
        } else if (requestCode == 4) {
            // Map data is used only with result code 1 and read from the "result" extra.
            if (resultCode == 1) {
                String info = data.getStringExtra("result");
                LogUtil.logDebug("地图信息", info);
                webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(info)));
            }
        } else if (requestCode == 5) {
            if (data == null) {
                return;
            }
            try {
                JsonObject info = SystemUtils.readContact(this, data.getData());
                // An empty object "{}" is treated as a failure: the throw sends control to the
                // catch, which calls handlerNoPermError instead of the stored function.
                if (info.toString().equals("{}")) {
                    throw new Exception();
                }
                webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), escapeJs(info.toString())));
            } catch (Exception e) {
                webView.loadUrl("javascript:handlerNoPermError()");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared bridge is destroyed and the subscriber unregistered when this screen ends.
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky subscriptions mean an event posted before registration is still delivered when
     * onCreate registers. Type 0 opens the schedule page, a payment type starts ProductPayActivity
     * with isStorage false, and any other payload calls toPage with its url and info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PushPayload payload) {
        if(payload.getType()==0){
            webView.loadUrl("javascript:initGoSchedulePage()");
            return;
        }
        if (payload.isPaymentType()) {
            Intent intent = new Intent(this, ProductPayActivity.class);
            intent.putExtra("isStorage", false);
            startActivity(intent);
            return;
        }
        webView.loadUrl(String.format("javascript:toPage('%s','%s')", escapeJs(payload.getUrl()), escapeJs(payload.getInfo())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ShareCompleted shareCompleted) {
        webView.shareAndNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PaySucceeded paySucceeded) {
        // A successful payment makes the bridge log the page out.
        webView.logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ScheduleChanged scheduleChanged) {
        // The schedule id is escaped because it is placed inside single quotes.
        webView.loadUrl(String.format("javascript:scheduleListNeedRefresh('%s')", escapeJs(scheduleChanged.getScheduleId())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PhotoList list) {
        // The map is cleared and imageCount set before any upload starts, because onImageUploaded
        // compares the map size with imageCount to spot the last reply. Example: 3 photos use keys
        // 0, 1 and 2, and the page is called when the third reply arrives, in any order.
        uploadResults.clear();
        imageCount = list.getPhotos().size();
        processDialog.show();
        for (int i = 0; i < imageCount; i++) {
            uploadImage(i, list.getPhotos().get(i));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ResultCode resultCode) {
        // The numeric code is turned into a string so both arguments go through escapeJs as quoted
        // strings.
        webView.loadUrl(String.format("javascript:%s('%s','%s')", webView.getJsFunctionName(), escapeJs(String.valueOf(resultCode.getCode())), escapeJs(resultCode.getMessage())));
    }

    public void queryData(View v) {
    }

    public void hideSplash() {
        // Hides the splash overlay in this layout.
        View splash = findViewById(R.id.fl_splash);
        splash.setVisibility(View.GONE);
    }

    private void uploadImage(int id, TImage image) {
        File file = new File(image.getCompressPath());
        // The compressed copy is uploaded; the Handler is created on the main thread here, so
        // onImageUploaded runs there and can touch dialogs, and id keeps the photo's position.
        OssUploader.uploadFile(this, file, new Handler(msg -> onImageUploaded(file, id, msg)), "file");
    }

    /**
     * Number of upload replies expected for the current photo batch.
     */
    private int imageCount;
    private ProcessDialog processDialog;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, JsonObject> uploadResults = new HashMap<>();

    private boolean onImageUploaded(File file, int id, Message msg) {
        // A what of 1 means success, with the uploaded URL in obj.
        if (msg.what == 1) {
            String url = (String) msg.obj;
            JsonObject result = new JsonObject();
            result.addProperty("imgUrl", url);
            result.addProperty("imgSize", FileUtils.getFileSizeMb(file));
            uploadResults.put(id, result);
            // A local copy is kept in the cache dir under a hash of the URL, so the image can be
            // found again by its URL.
            String cachePath = AppInfo.getFileCacheDir() + HashUtils.hash(url) + ".jpg";
            FileUtils.copyFile(file.getAbsolutePath(), cachePath);
        } else {
            // A failure dismisses the progress dialog early and names a 1-based position (index 0
            // shows "1"), but still fills the slot so the batch can finish.
            processDialog.dismiss();
            ToastUtils.showToast(String.format(Locale.CHINA, "第%d张图片上传失败", id + 1));
            uploadResults.put(id, null);
        }
        if (uploadResults.size() == imageCount) {
            processDialog.dismiss();
            JsonArray images = new JsonArray();
            // Results are gathered in index order and failed slots skipped: 3 photos with the
            // second failing give a two-item array of the first and third.
            for (int i = 0; i < imageCount; i++) {
                JsonObject item = uploadResults.get(i);
                if (item != null) {
                    images.add(item);
                }
            }
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), images.toString()));
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing on a
        // plain Handler.
        return false;
    }

    public void showUploadPicker(final int needUploadNum) {
        List<String> itemList = new ArrayList<>();
        itemList.add("拍照");
        itemList.add("从手机相册获取");
        // Both options force cropping; camera sets pick false and album sets pick true.
        View.OnClickListener[] listeners = new View.OnClickListener[]{v -> onCameraPickClicked(needUploadNum, v), v -> onAlbumPickClicked(needUploadNum, v)};
        imagePickDialog = new ChooserDialog(this, "请选择上传方式", itemList, listeners);
        imagePickDialog.show();
    }

    private void onCameraPickClicked(int needUploadNum, View v) {
        startSelectImageActivity(true, false, needUploadNum);
    }

    private void onAlbumPickClicked(int needUploadNum, View v) {
        startSelectImageActivity(true, true, needUploadNum);
    }

    /**
     * crop is passed as the crop flag and album as the pick flag; needUploadNum is the number
     * of images that may still be uploaded.
     */
    public void startSelectImageActivity(boolean crop, boolean album, final int needUploadNum) {
        Intent i = new Intent(H5WebActivity.this, SelectImageActivity.class);
        i.putExtra("isPick", album);
        i.putExtra("isCrop", crop);
        i.putExtra("canUploadNum", needUploadNum);
        startActivity(i);
        // imagePickDialog is dismissed here, so showUploadPicker or showImageOptions must have
        // created it first.
        imagePickDialog.dismiss();
    }

    /**
     * A preview option comes first, and the caller's crop flag is passed through instead of being
     * forced on as in showUploadPicker.
     */
    public void showImageOptions(final int needUploadNum, final boolean crop, final String imageUrl) {
        List<String> itemList = new ArrayList<>();
        itemList.add("大图预览");
        itemList.add("拍照");
        itemList.add("从手机相册获取");
        View.OnClickListener[] listeners = new View.OnClickListener[]{v -> onPreviewClicked(imageUrl, v), v -> onImageCameraClicked(crop, needUploadNum, v), v -> onImageAlbumClicked(crop, needUploadNum, v)};
        imagePickDialog = new ChooserDialog(this, "请选择上传方式", itemList, listeners);
        imagePickDialog.show();
    }

    private void onPreviewClicked(String imageUrl, View v) {
        ImageUtil.displayUrl(this, imageUrl);
    }

    private void onImageCameraClicked(boolean crop, int needUploadNum, View v) {
        startSelectImageActivity(crop, false, needUploadNum);
    }

    private void onImageAlbumClicked(boolean crop, int needUploadNum, View v) {
        startSelectImageActivity(crop, true, needUploadNum);
    }

    /**
     * 转义后可安全放入JS单引号字符串字面量中。
     */
    private static String escapeJs(String s) {
        // A null input returns null, which String.format prints as the text "null" inside the
        // quotes.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // "it's" becomes "it\'s". U+2028 and U+2029 are escaped because they end a line inside a
        // JavaScript string literal.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

}
