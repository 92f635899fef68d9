/*
 * Exposes native Android features to a web page as JavaScript-callable methods, and reports
 * results back by loading javascript: URLs into the same web view. Calls from the page arrive on a
 * background bridge thread, so any work that touches views is posted to the web view's UI thread.
 * Most calls carry a JSON string that is parsed with Gson. The page function to call back is often
 * stored in one of the shared state slots: the JS function name, the share listener, the back
 * listener or the title listener. A later call replaces whatever an earlier call stored there.
 * Some flows start activities for a result under request codes 4 and 5, and others wait on
 * downloads, uploads, speech recognition or location before calling the page.
 */
package com.brabetec.scrm.h5.jsbridge;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.growingio.android.sdk.collection.GrowingIO;
import com.brabetec.scrm.R;
import com.brabetec.scrm.api.ApiClient;
import com.brabetec.scrm.business.AlarmActivity;
import com.brabetec.scrm.business.ProductPayActivity;
import com.brabetec.scrm.business.SignMapActivity;
import com.brabetec.scrm.business.WebActivity;
import com.brabetec.scrm.business.clientmap.ClientLocationActivity;
import com.brabetec.scrm.business.clientmap.ClientMapActivity;
import com.brabetec.scrm.business.paylist.OrderListActivity;
import com.brabetec.scrm.db.ScheduleDao;
import com.brabetec.scrm.model.MenuItem;
import com.brabetec.scrm.model.Reminder;
import com.brabetec.scrm.model.ReminderScheduler;
import com.brabetec.scrm.model.ShareInfo;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.push.AlarmSyncHelper;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.CameraPermission;
import com.brabetec.scrm.util.DialogUtils;
import com.brabetec.scrm.util.FileUtils;
import com.brabetec.scrm.util.ImageDownloader;
import com.brabetec.scrm.util.JsonUtils;
import com.brabetec.scrm.util.LocationHelper;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.MapAppUtils;
import com.brabetec.scrm.util.OssUploader;
import com.brabetec.scrm.util.PreferenceUtils;
import com.brabetec.scrm.util.ShareUtils;
import com.brabetec.scrm.util.SoundPlayer;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.SystemUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.util.UpdateChecker;
import com.brabetec.scrm.location.LocationActivity;
import com.brabetec.scrm.location.RouteNaviActivity;
import com.brabetec.scrm.view.CleanDialog;
import com.brabetec.scrm.view.ProcessDialog;
import com.brabetec.scrm.voice.SoundRecordUtil;
import com.brabetec.scrm.voice.VoiceRecognizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Methods reach the hosting activity, the web view, the title bar and the callback-name slots
 * through the inherited state, so they only act on the page that this bridge was built for.
 */
public class JsBridge extends WebStateHolder{
	/**
	 * Keeps repeated offline sendRequest calls from stacking dialogs: it is set when the offline
	 * dialog is shown and cleared only when that dialog's listener runs.
	 */
	private boolean networkDialogShown = false;

	/**
	 * Created lazily by startSoundRec and reused afterwards, so it is null until the page first
	 * starts a recording.
	 */
	private SoundRecordUtil voiceRecorder;
	/**
	 * Created once on the first scrmBDClientAsrStart and reused for later sessions; the stop
	 * methods do nothing while it is still null.
	 */
	private VoiceRecognizer asrRecognizer;

	public JsBridge(WebState webState) {
		super(webState);
	}

	/**
	 * Returns null if startSoundRec has never been called.
	 */
	public SoundRecordUtil getVoiceRecorder() {
		return voiceRecorder;
	}


	private void onPageLoaded() {
		state.getActivity().hideSplash();
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void finishLoad() {
		// Bridge calls run off the UI thread, so hiding the splash is posted to the web view's
		// thread.
		state.getWebView().post(() -> onPageLoaded());

	}

	/**
	 * js登录后回调本地
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void loginSuccess(String loginInfo) {
		// Replaces the session from the page's login payload, then schedules reminders, opens the
		// alarm screen for the next overdue schedule if there is one, syncs schedules and finally
		// records analytics user variables.
		LogUtil.logDebug("登录信息", loginInfo);
		UserSession.restore(loginInfo);
		ReminderScheduler.scheduleDailyReminders(state.getActivity());

		Reminder reminder = ScheduleDao.getNextOverdueSchedule();

		// A null result means no schedule is overdue, and login continues without opening the
		// alarm screen.
		if (reminder != null) {
			Intent intent = new Intent(state.getActivity(), AlarmActivity.class);
			intent.putExtra("data", reminder.toJson());
			state.getActivity().startActivity(intent);
		}

		AlarmSyncHelper.syncSchedules(state.getActivity());


		trackUserVariables();
	}

	private void trackUserVariables() {
		// Posted so that the analytics SDK is called on the UI thread, after the session has been
		// restored above.
		state.getWebView().post(() -> setAnalyticsUserVariables());
	}

	private static void setAnalyticsUserVariables() {
		GrowingIO gio = GrowingIO.getInstance();
		//设置登录用户变量
		gio.setPeopleVariable("ContactId", UserSession.getInstance().getContactId().toUpperCase());
		gio.setPeopleVariable("UserId", UserSession.getInstance().getUserId().toUpperCase());
		// Reported as "true" only when the stored value is exactly "1"; any other value, such as
		// "0" or "", gives "false".
		gio.setPeopleVariable("IsPay", Boolean.toString(UserSession.getInstance().getIsPay().equals("1")));//是否在使用产品
		gio.setPeopleVariable("TradeCode", UserSession.getInstance().getTradeCode()); // 行业代码
	}


	/**
	 * 向服务器发送请求, 请求完成后调用回调方法
	 *
	 * @param jsonStr JSON格式请求数据
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void sendRequest(String jsonStr, String baseUrl) {
		// When offline, no request is sent and the page receives no onAjaxSuccess call for this
		// request. Only the first call while the flag is clear shows a dialog.
		if (!SystemUtils.isNetworkAvailable(state.getActivity())) {
			if (!networkDialogShown) {
				networkDialogShown = true;
				state.getWebView().post(() -> DialogUtils.showMessageDialogWithListener(state.getActivity(), "没有网络，请检查网络连接", dialog -> resetNetworkDialog((Dialog) dialog)));
			}
			return;
		}

		// The request object is kept so that both callbacks can read its TransNo when they reply
		// to the page.
		JsonObject req = JsonParser.parseString(jsonStr).getAsJsonObject();

		// The success and error handlers both route to the same page function, so the page tells
		// the outcomes apart from the response body.
		ApiClient.getInstance().requestWithError(
				response -> onSendSuccess(req, response),
				response -> onSendError(req, response),
				req, baseUrl);
	}

	private void resetNetworkDialog(Dialog dialog) {
		// Clearing the flag before dismissing lets the next offline request show a fresh dialog.
		networkDialogShown = false;
		dialog.dismiss();
	}


	private void onSendSuccess(JsonObject req, JsonObject response) {
		replyToRequest(response, req);
	}


	private void onSendError(JsonObject req, JsonObject response) {
		replyToRequest(response, req);
	}


	private void replyToRequest(JsonObject response, JsonObject req) {
		// Network callbacks may arrive on another thread, and loadUrl must run on the web view's
		// thread.
		state.getWebView().post(() -> callAjaxSuccess(req, response));
	}

	private void callAjaxSuccess(JsonObject req, JsonObject response) {
		// Backslashes are doubled before single quotes are escaped, so the added escapes are not
		// doubled again. For example, {"m":"it's"} becomes {"m":"it\'s"} and fits inside the
		// quoted script argument. Reversing the order would give it\\'s, which ends the string
		// early.
		state.getWebView().loadUrl(String.format("javascript:onAjaxSuccess('%s','%s')",
				req.get("TransNo").getAsString(), response.toString().replace("\\", "\\\\").replace("'", "\\'")));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void closePage() {
		state.getActivity().finish();
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void putDataToTitleBar(String menu) {
		LogUtil.logDebug("putDataToTitleBar", menu);
		// Posted before any of the add steps below; posts run in order, so the old buttons are
		// cleared before the new ones are added.
		state.getWebView().post(state.getTitleView()::removeAllButtons);
		// Parsed on the bridge thread, and each view change is posted as its own task, so the bar
		// is rebuilt in the order the keys are handled here.
		JsonObject jsonObject = JsonParser.parseString(menu).getAsJsonObject();

		// An empty title is ignored, which leaves the current title and the bar's visibility
		// unchanged.
		if (jsonObject.has("title")
				&& !StringUtils.isEmpty(jsonObject.get("title").getAsString())) {
			state.getWebView().post(() -> applyTitle(jsonObject));
		}
		//添加的菜单按鈕
		if (jsonObject.has("buttonList")) {
			JsonArray buttonListJson = jsonObject.getAsJsonArray("buttonList");
			for (JsonElement element : buttonListJson) {
				JsonObject subObject = element.getAsJsonObject();
				// Each button keeps its own subObject, so a click runs that button's
				// menuClickListener script.
				MenuItem menuItem = new MenuItem(subObject.get("menuTitle").getAsString(), subObject.get("menuIcon").getAsInt(),
						view -> callMenuClick(subObject, view));
				// The unread badge is set only when the key is present.
				if (subObject.has("UnReadCount"))
					menuItem.setUnreadCount(subObject.get("UnReadCount").getAsInt());
				state.getWebView().post(() -> addTitleMenuItem(menuItem));
			}
		}

		//更多菜单
		if (jsonObject.has("moreMenu")) {
			JsonArray moreMenuJson = jsonObject.getAsJsonArray("moreMenu");
			// Items are collected on the bridge thread and handed to the title view in one posted
			// call.
			List items = new ArrayList<>();
			for (JsonElement element : moreMenuJson) {
				JsonObject subObject = element.getAsJsonObject();
				items.add(new MenuItem(subObject.get("menuTitle").getAsString(),
						view -> onMenuItemClick(subObject, view)));
			}
			state.getWebView().post(() -> setMoreMenu(items));
		}

		//显示不同图标
		if (jsonObject.has("LeftButton") && jsonObject.get("LeftButton").getAsJsonObject() != null) {
			state.setBackListenerName(jsonObject.get("LeftButton").getAsJsonObject().get("menuClickListener").getAsString());
			state.getWebView().post(() -> setLeftMenuIcon());
		} else if (jsonObject.has("backListener") && !StringUtils.isEmpty(jsonObject.get("backListener").getAsString())) {
			state.setBackListenerName(jsonObject.get("backListener").getAsString());
			state.getWebView().post(() -> setBackIcon());
		} else {
			state.setBackListenerName("goback");
			state.getWebView().post(() -> setDefaultBackIcon());
		}

		//显示列表选择图标
		if (jsonObject.has("titleClickListener") && jsonObject.get("titleClickListener").getAsString() != null) {
			state.setTitleListenerName(jsonObject.get("titleClickListener").getAsString());
			state.getWebView().post(() -> setTitleDownIcon());
		} else {
			state.setTitleListenerName(null);
			state.getWebView().post(() -> clearTitleIcon());
		}

		//是否显示底部灰色线条
		if (jsonObject.has("bottomShow") && jsonObject.get("bottomShow").getAsInt() == 0)
			state.getWebView().post(() -> hideBottomLine());
		else
			state.getWebView().post(() -> showBottomLine());
	}

	private void applyTitle(JsonObject jsonObject) {
		state.getTitleView().setTitle(jsonObject.get("title").getAsString());
		state.getTitleView().setVisibility(View.VISIBLE);
		// Showing a titled bar also resets the status bar tint to black.
		SystemUtils.setStatusBarTint(state.getActivity(), Color.parseColor("#000000"));
	}

	private void callMenuClick(JsonObject jsonObject, View view) {
		// The stored listener string is run as script in the page, for example "openMenu()"
		// becomes "javascript:openMenu()".
		state.getWebView().loadUrl("javascript:" + jsonObject.get("menuClickListener").getAsString());
	}

	private void addTitleMenuItem(MenuItem item) {
		state.getTitleView().addButton(item);
	}

	private void onMenuItemClick(JsonObject jsonObject, View view) {
		state.getWebView().loadUrl("javascript:" + jsonObject.get("menuClickListener").getAsString());
		// Closes the overflow menu after its item's script has been run.
		state.getTitleView().dismissMore();
	}


	private void setMoreMenu(List items) {
		state.getTitleView().setMore(items);
	}

	private void setLeftMenuIcon() {
		state.getTitleView().setLeftIcon(state.getActivity().getResources().getDrawable(R.drawable.title_left_menu));
	}

	private void setBackIcon() {
		state.getTitleView().setLeftIcon(state.getActivity().getResources().getDrawable(R.drawable.title_back));
	}

	/**
	 * Uses the same drawable as setBackIcon; only the back listener name stored before the post
	 * differs.
	 */
	private void setDefaultBackIcon() {
		state.getTitleView().setLeftIcon(state.getActivity().getResources().getDrawable(R.drawable.title_back));
	}

	private void setTitleDownIcon() {
		state.getTitleView().setTitleIcon(state.getActivity().getResources().getDrawable(R.drawable.title_down));
	}

	private void clearTitleIcon() {
		state.getTitleView().setTitleIcon(null);
	}

	private void hideBottomLine() {
		state.getTitleView().setBottomLineVisibility(View.INVISIBLE);
	}

	private void showBottomLine() {
		state.getTitleView().setBottomLineVisibility(View.VISIBLE);
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void updateNavBarTitle(String title) {
		// The argument is a JSON object string whose "title" field is read on the UI thread.
		JsonObject jsonObject = JsonParser.parseString(title).getAsJsonObject();
		state.getWebView().post(() -> setNavTitle(jsonObject));
	}

	private void setNavTitle(JsonObject jsonObject) {
		state.getTitleView().setTitle(jsonObject.get("title").getAsString());
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void dismissMore() {
		state.getWebView().post(state.getTitleView()::dismissMore);
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void removeAllButton() {
		state.getWebView().post(state.getTitleView()::removeAllButtons);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void showTitleBarView() {
		state.getWebView().post(() -> showTitleBar());
	}

	private void showTitleBar() {
		SystemUtils.setStatusBarTint(state.getActivity(), Color.parseColor("#000000"));
		state.getTitleView().setVisibility(View.VISIBLE);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void hideTitleBarView(String color) {
		state.getWebView().post(() -> hideTitleBarWithColor(color));
	}

	private void hideTitleBarWithColor(String color) {
		// An empty color leaves the status bar tint as it is; otherwise Color.parseColor needs a
		// form such as "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
		if (!StringUtils.isEmpty(color)) {
			SystemUtils.setStatusBarTint(state.getActivity(), Color.parseColor(color));
		}
		// With the bar hidden, back handling falls back to the default "goback" listener.
		state.setBackListenerName("goback");
		state.getWebView().post(() -> hideTitleBar());
	}

	private void hideTitleBar() {
		state.getTitleView().setVisibility(View.GONE);
	}


	private static void showToastMessage(String message) {
		ToastUtils.showToast(message);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void showToast(String message) {
		// Toasts are posted so that they are shown from the UI thread.
		state.getWebView().post(() -> showToastMessage(message));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public boolean getIsProduction() {
		// Returns synchronously to the page as a JavaScript boolean.
		return AppInfo.isProduction();
	}

	/**
	 * 设置定位
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void scrmSetLocation(String json) {
		LogUtil.logDebug("scrmSetLocation", json);
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		// The callback name goes into the shared slot for the location screen's result, and a
		// later bridge call that sets this slot replaces it.
		state.setJsFunctionName(jsonObject.get("callbackFunction").getAsString());

		Intent intent = new Intent(state.getActivity(), LocationActivity.class);
		// The current location is passed only when currentLoc is a JSON object; a string or a JSON
		// null is not passed.
		if (jsonObject.get("currentLoc").isJsonObject())
			intent.putExtra("loc", jsonObject.get("currentLoc").getAsJsonObject().toString());
		// The result arrives in the hosting activity's onActivityResult under request code 4.
		state.getActivity().startActivityForResult(intent, 4);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void startNavigate(String json) {
		Intent intent = new Intent(state.getActivity(), RouteNaviActivity.class);
		// The raw JSON is handed to the navigation screen unparsed.
		intent.putExtra("data", json);
		state.getActivity().startActivity(intent);
	}


	/**
	 * 语音识别
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void scrmBDClientAsrStart() {
		// The recognizer is built once with a callback bound to this bridge; later sessions reuse
		// it.
		if (asrRecognizer == null)
			asrRecognizer = new VoiceRecognizer(state.getActivity(), result -> onVoiceRecognized(result));
		asrRecognizer.start();
	}

	/**
	 * 语音识别结果回调
	 */
	private void onVoiceRecognized(String result) {
		// The text sent to the page is read from the recognizer itself, not from the callback
		// argument.
		LogUtil.logDebug("语音识别结果", asrRecognizer.getResult());
		state.getWebView().post(() -> callVoiceResult());
	}

	private void callVoiceResult() {
		// Calls the function last stored in the shared slot, which is normally the one set by
		// scrmBDClientAsrEnd, and applies the same backslash-then-quote escaping as the request
		// replies. A null result reaches the page as the text "null".
		state.getWebView().loadUrl(String.format("javascript:%s('%s')", state.getJsFunctionName(),
				String.valueOf(asrRecognizer.getResult()).replace("\\", "\\\\").replace("'", "\\'")));
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void scrmBDClientAsrEnd(String jsFunction) {
		// The callback name is stored before stopping so that it is in place when the recognition
		// result arrives.
		state.setJsFunctionName(jsFunction);

		if (asrRecognizer != null)
			asrRecognizer.stop();
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void scrmBDClientAsrMove() {
		// Stops recognition without changing the stored callback name.
		if (asrRecognizer != null)
			asrRecognizer.stop();
	}

	/**
	 * 保存图片到本机
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void savePic(String jsonStr) {
		JsonObject jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
		String url = jsonObject.get("ImgUrl").getAsString();
		// After the download the page function is called with no arguments; the saved file is not
		// passed to it.
		state.setJsFunctionName(jsonObject.get("callbackFunction").getAsString());
		ImageDownloader.downloadImage(url, file -> onPicSaved(file));
	}

	private void onPicSaved(File file) {
		state.getWebView().post(() -> invokeSavedCallback());
	}

	private void invokeSavedCallback() {
		state.getWebView().loadUrl(String.format("javascript:%s()", state.getJsFunctionName()));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void selectUserInfoFromPhoneBook(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		state.setJsFunctionName(jsonObject.get("callbackFunction").getAsString());

		// Opens a picker over the contacts phone-number rows. The chosen row comes back through
		// onActivityResult with request code 5, and the page function name is stored here for that
		// reply.
		Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/data/phones"));
		state.getActivity().startActivityForResult(intent, 5);
	}

	/**
	 * 开始录制音频
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void startSoundRec() {
		if (voiceRecorder == null)
			voiceRecorder = new SoundRecordUtil(state.getActivity());
		// A second start while recording shows a toast and leaves the current recording running.
		if (!voiceRecorder.isRecording()) {
			voiceRecorder.startRecord();
		} else {
			state.getWebView().post(() -> showRecordingBusyToast());
		}
	}

	private static void showRecordingBusyToast() {
		ToastUtils.showToast("正在录音，请勿重复开始");
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void stopVoiceRec(String json) {
		// Returns without effect when no recorder exists or nothing is recording.
		if (isVoiceRecording() == false)
			return;
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		jsonObject.get("callback").getAsString(); // 未使用
		String endcallback = jsonObject.get("endcallback").getAsString();
		voiceRecorder.stopRecord();

		// The upload step creates a dialog and a Handler, so it runs on the UI thread, and the
		// Handler delivers upload messages there.
		state.getWebView().post(() -> uploadRecording(endcallback));
	}

	private void uploadRecording(String endcallback) {
		// Durations are in milliseconds, so a recording shorter than one second is rejected with a
		// toast and is not uploaded.
		if (voiceRecorder.getDuration() < 1000) {
			showToast("录音时间过短");
		} else {
			//显示上传进度提示对话框
			ProcessDialog dialog = new ProcessDialog(state.getActivity(), "正在上传");
			dialog.show();

			String filePath = voiceRecorder.getFilePath();
			File sourceFile = new File(filePath);
			// Message what 1 calls the page with msg.obj, the duration in milliseconds and the
			// size in megabytes. The progress dialog is dismissed for every message, whether or
			// not the upload succeeded.
			OssUploader.uploadFile(state.getActivity(), sourceFile, new Handler(msg -> {
						//上传成功时回调前端, 无论结果都关闭对话框
						if (msg.what == 1) {
							int duration = getAudioDuration(filePath);
							// Locale.CHINA keeps '.' as the decimal separator in %.2f. For
							// example, a 524288-byte file gives 524288/1024/1024 = 0.50.
							state.getWebView().loadUrl(String.format(Locale.CHINA, "javascript:%s('%s',%d,%.2f)", endcallback,
									msg.obj, duration, sourceFile.length() / 1024.0 / 1024.0));
							LogUtil.logDebug("录音时长", duration + "");
							LogUtil.logDebug("文件大小", sourceFile.length() / 1024.0 / 1024.0 + "");
						}
						dialog.dismiss();
						return false;
					}
			), "images");
		}
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public boolean isVoiceRecording() {
		if (voiceRecorder == null)
			return false;
		return voiceRecorder.isRecording();
	}

	private int getAudioDuration(String filePath) {
		// Reads the length by preparing a MediaPlayer on the file. Exceptions during setup are
		// only printed, and the player is released before the value is returned.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int duration = mediaPlayer.getDuration();
		mediaPlayer.release();
		return duration;
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareMiniProgram(String json) {
		// Shows a toast and stops when the app check fails; otherwise a "launching" toast is
		// posted before sharing begins.
		if (!ShareUtils.isWeChatInstalled()) {
			state.getWebView().post(() -> showMiniProgramUpgradeToast());
			return;
		} else {
			state.getWebView().post(() -> showMiniProgramLaunchToast());
		}

		LogUtil.logDebug("分享到小程序", json);
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		String imgUrlStr = jsonObject.get("imgUrlStr").getAsString();
		String title = jsonObject.get("miniProgramTitle").getAsString();
		String pageUrl = jsonObject.get("pageUrl").getAsString();

		// With an image URL, the share waits for the download and runs with the file on the UI
		// thread; with an empty URL it shares at once with a null file.
		if (!StringUtils.isEmpty(imgUrlStr)) {
			ImageDownloader.downloadImage(imgUrlStr, file -> shareImageWithFile(title, pageUrl, file));
		} else {
			state.getWebView().post(() -> shareLinkWithTitle(title, pageUrl));
		}

		// The page callback is stored as the share listener name for the share result, after the
		// share has already been started.
		state.setShareListenerName(jsonObject.get("callback").getAsString());
	}

	private static void showMiniProgramUpgradeToast() {
		ToastUtils.showToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
	}

	private static void showMiniProgramLaunchToast() {
		ToastUtils.showToast("正在启动微信，请稍等...");
	}

	private static void shareImageFile(File file, String title, String pageUrl) {
		ShareUtils.shareMiniProgram(file, title, pageUrl);
	}

	private void shareImageWithFile(String title, String pageUrl, File file) {
		state.getWebView().post(() -> shareImageFile(file, title, pageUrl));
	}


	private static void shareLinkWithTitle(String title, String pageUrl) {
		ShareUtils.shareMiniProgram(null, title, pageUrl);
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareImageToWeComment(String json) {
		if (!ShareUtils.isWeChatInstalled()) {
			state.getWebView().post(() -> showImageShareUpgradeToast());
			return;
		} else {
			state.getWebView().post(() -> showImageShareLaunchToast());
		}

		ShareInfo shareInfo = ShareInfo.fromJson(json);

		// The image is downloaded first, and the share runs on the UI thread once the file is
		// available.
		ImageDownloader.downloadImage(shareInfo.getImgUrl(), file -> shareFileToWeComment(file));
		state.setShareListenerName(shareInfo.getCallback());

	}

	private static void showImageShareUpgradeToast() {
		ToastUtils.showToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
	}

	private static void showImageShareLaunchToast() {
		ToastUtils.showToast("正在启动微信，请稍等...");
	}

	private void shareFileToWeComment(File file) {
		state.getWebView().post(() -> shareFileToWeChatSession(file));
	}

	private static void shareFileToWeChatSession(File file) {
		ShareUtils.shareImage(file, "1");
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void openGDMapApp(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		String title = jsonObject.get("title").getAsString();
		String latitude = jsonObject.get("latitude").getAsString();
		String longitude = jsonObject.get("longitude").getAsString();
		// Latitude and longitude are passed on as strings exactly as the page sent them.
		MapAppUtils.openGaodeMap(state.getActivity(), title, latitude, longitude);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void openBDMapApp(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		String title = jsonObject.get("title").getAsString();
		String latitude = jsonObject.get("latitude").getAsString();
		String longitude = jsonObject.get("longitude").getAsString();
		MapAppUtils.openBaiduMap(state.getActivity(), title, latitude, longitude);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void openTXMapApp(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		String title = jsonObject.get("title").getAsString();
		String latitude = jsonObject.get("latitude").getAsString();
		String longitude = jsonObject.get("longitude").getAsString();
		MapAppUtils.openTencentMap(state.getActivity(), title, latitude, longitude);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void cleanCache() {
		state.getWebView().post(() -> showCleanDialog());
	}

	private void showCleanDialog() {
		CleanDialog dialog = new CleanDialog(state.getActivity());
		dialog.show();
		//延时一秒后清理缓存目录
		state.getWebView().postDelayed(() -> clearCacheFiles(dialog), 1000L);
	}

	private static void clearCacheFiles(CleanDialog dialog) {
		FileUtils.deleteDir(AppInfo.getFileCacheDir());
		// Tells the dialog that cleaning has ended once the directory delete returns.
		dialog.finishClean();
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void checkVersion() {
		UpdateChecker.getInstance().checkUpdate(state.getActivity());
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareToQQ(String json) {
		// Unlike the other share methods, no "launching" toast is shown when the app check passes.
		if (!ShareUtils.isQQInstalled(state.getActivity())) {
			state.getWebView().post(() -> showQQUpgradeToast());
			return;
		}

		ShareInfo info = ShareInfo.fromJson(json);

		// The completion callback calls the page only when the payload supplied a non-empty
		// callback name.
		ShareUtils.shareToQQ(state.getActivity(), info.getTitle(),
				info.getContent(), info.getUrl(), info.getImgUrl(),
				() -> onQQShare(info));
	}

	private static void showQQUpgradeToast() {
		ToastUtils.showToast("QQ版本过低或者没有安装，需要升级或安装QQ才能使用！");
	}

	private void onQQShare(ShareInfo info) {
		// An empty callback name means the page receives no notice that the share has completed.
		if (!StringUtils.isEmpty(info.getCallback())) {
			state.getWebView().post(() -> callQQShareFinish(info));
		}
	}

	private void callQQShareFinish(ShareInfo info) {
		state.getWebView().loadUrl(String.format("javascript:%s()", info.getCallback()));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareToQZone(String json) {
		if (!ShareUtils.isQQInstalled(state.getActivity())) {
			state.getWebView().post(() -> showQZoneUpgradeToast());
			return;
		}

		ShareInfo info = ShareInfo.fromJson(json);

		ShareUtils.shareToQzone(state.getActivity(), info.getTitle(),
				info.getContent(), info.getUrl(), info.getImgUrl(),
				() -> onQZoneShare(info));
	}

	private static void showQZoneUpgradeToast() {
		ToastUtils.showToast("QQ版本过低或者没有安装，需要升级或安装QQ才能使用！");
	}

	private void onQZoneShare(ShareInfo info) {
		if (!StringUtils.isEmpty(info.getCallback())) {
			state.getWebView().post(() -> callQZoneShareFinish(info));
		}
	}

	private void callQZoneShareFinish(ShareInfo info) {
		state.getWebView().loadUrl(String.format("javascript:%s()", info.getCallback()));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareToWeChat(String json) {
		if (!ShareUtils.isWeChatInstalled()) {
			state.getWebView().post(() -> showWeChatUpgradeToast());
			return;
		} else {
			state.getWebView().post(() -> showWeChatLaunchToast());
		}

		ShareInfo shareInfo = ShareInfo.fromJson(json);

		// Sharing waits for the thumbnail download, and the downloaded file is passed along with
		// the title, content and URL.
		ImageDownloader.downloadImage(shareInfo.getImgUrl(), file ->
				shareContentToWeChatSession(shareInfo, file));

		state.setShareListenerName(shareInfo.getCallback());
	}

	private static void showWeChatUpgradeToast() {
		ToastUtils.showToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
	}

	private static void showWeChatLaunchToast() {
		ToastUtils.showToast("正在启动微信，请稍等...");
	}

	private static void shareContentToWeChatSession(ShareInfo shareInfo, File file) {
		ShareUtils.shareWebpage(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(),
				file, 1);
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void shareToWeComment(String json) {

		if (!ShareUtils.isWeChatInstalled()) {
			state.getWebView().post(() -> showWeComUpgradeToast());
			return;
		} else {
			state.getWebView().post(() -> showWeComLaunchToast());
		}

		ShareInfo shareInfo = ShareInfo.fromJson(json);

		ImageDownloader.downloadImage(shareInfo.getImgUrl(), file ->
				shareContentToWeComment(shareInfo, file));

		state.setShareListenerName(shareInfo.getCallback());
	}

	private static void showWeComUpgradeToast() {
		ToastUtils.showToast("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
	}

	private static void showWeComLaunchToast() {
		ToastUtils.showToast("正在启动微信，请稍等...");
	}

	private static void shareContentToWeComment(ShareInfo shareInfo, File file) {
		ShareUtils.shareWebpage(shareInfo.getTitle(), shareInfo.getContent(),
				shareInfo.getUrl(), file, 2);
	}


	private void playSoundEffect(int resId) {
		SoundPlayer.play(state.getActivity(), resId);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void playMusic(int flag) {
		// Flag 1 plays the open sound; any other value plays the close sound.
		int soundId = flag == 1 ? R.raw.schedule_open : R.raw.schedule_close;
		state.getWebView().post(() -> playSoundEffect(soundId));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void saveToCache(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

		String key = jsonObject.get("key").getAsString();
		String value = jsonObject.get("value").getAsString();

		// Both values are stored as strings, so the page must serialize anything that is not a
		// string before saving it.
		PreferenceUtils.putPreference(state.getActivity(), key, value);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void getFromCache(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

		String key = jsonObject.get("key").getAsString();
		// Note the key spelling "callBack" here, while several other calls read
		// "callbackFunction".
		String callbackFunction = jsonObject.get("callBack").getAsString();

		state.getWebView().post(() -> callStorageValue(callbackFunction, key));
	}

	private void callStorageValue(String callbackFunction, String key) {
		// A key that was never saved returns "" and the page function receives an empty string.
		// Quotes and backslashes are escaped as they are for request replies.
		state.getWebView().loadUrl(String.format("javascript:%s('%s')", callbackFunction,
				String.valueOf(PreferenceUtils.getPreference(state.getActivity(), key, ""))
						.replace("\\", "\\\\").replace("'", "\\'")));
	}

	private void callAppVersion(String callbackFunction) {
		// Passes the version name and AppInfo.cachedValue as two quoted string arguments to the
		// named page function.
		state.getWebView().loadUrl(String.format("javascript:%s('%s','%s')", callbackFunction, AppInfo.getVersionName(state.getActivity())
				, AppInfo.cachedValue));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void getAppVersion(String callbackFunction) {
		state.getWebView().post(() -> callAppVersion(callbackFunction));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public String getAppChannel() {
		// Unlike most calls, this returns its value synchronously instead of through a callback.
		return SystemUtils.getChannel(state.getActivity());
	}

	private void callPushChannelId(String callbackFunction) {
		// The value sent to the page is the device ID from SystemUtils.
		state.getWebView().loadUrl(String.format("javascript:%s('%s')", callbackFunction, SystemUtils.getDeviceId(state.getActivity())));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void getPushChannelId(String callbackFunction) {
		state.getWebView().post(() -> callPushChannelId(callbackFunction));
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void goToPay(int isStorage) {
		//充值
		Intent intent = new Intent(state.getActivity(), ProductPayActivity.class);
		// Only 1 means true; any other number opens the pay screen with isStorage false.
		intent.putExtra("isStorage", isStorage == 1);
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void goToPayHistoryList() {
		Intent intent = new Intent(state.getActivity(), OrderListActivity.class);
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void callPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number already filled in; it does not place the
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void isNetworkAvailable() {
		// Shows a dismissible dialog when offline. It does not use the dialog flag, and it returns
		// nothing to the page.
		if (!SystemUtils.isNetworkAvailable(state.getActivity())) {
			//网络不可用
			state.getWebView().post(() -> DialogUtils.showMessageDialogWithListener(state.getActivity(), "没有网络，请检查网络连接", Dialog::dismiss));
		}
	}


	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void setConfig(String key, String value) {
		// Only the IsAlertRemindSchedule key is applied; any other key is ignored.
		if (key.equals("IsAlertRemindSchedule"))
			UserSession.getInstance().setAlertRemindSchedule(value);
	}

	/**
	 * WEB端日程有改动时重新同步
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void needUpdateSchedule() {
		AlarmSyncHelper.syncSchedules(state.getActivity());
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void goToPayOnLogin(String jsonStr) {
		JsonObject jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
		Intent intent = new Intent(state.getActivity(), ProductPayActivity.class);
		intent.putExtra("isStorage", false);
		// The contact and user IDs are written into the session before the pay screen starts, so
		// that screen can read them.
		UserSession.getInstance().setContactId(jsonObject.get("contactId").getAsString());
		UserSession.getInstance().setUserId(jsonObject.get("userId").getAsString());
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void openNewWeb(String url) {
		Intent intent = new Intent(state.getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void completeSchedule(String id) {
		//关闭到期提醒
		ScheduleDao.completeSchedule(id);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void takePhoto(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		LogUtil.logDebug("takePhoto", json);

		//拍照可以上传几张图片
		int maxAddPictures = jsonObject.get("canUploadNum").getAsInt();
		// The callback name goes into the shared slot, where the activity's picker flow can read
		// it.
		state.setJsFunctionName(jsonObject.get("callBack").getAsString());

		//没有待编辑的图片
		if (JsonUtils.isEmptyValue(jsonObject, "imgUrl")) {
			state.getWebView().post(() -> state.getActivity().showUploadPicker(maxAddPictures));
		} else {
			//编辑已有图片
			boolean needCrop = JsonUtils.optString(jsonObject, "needCropper").equals("1");
			state.getWebView().post(() -> state.getActivity().showImageOptions(maxAddPictures, needCrop, jsonObject.get("imgUrl").getAsString()));
		}
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void toPunchCard(String json) {
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		Intent intent = new Intent(state.getActivity(), SignMapActivity.class);
		//客户ID
		intent.putExtra("clientId", jsonObject.get("ClientId").getAsString());
		intent.putExtra("planId", jsonObject.get("PlanId").getAsString());//计划ID
		// The callback name is stored for the sign-in screen's outcome, although that screen is
		// started without a request code.
		state.setJsFunctionName(jsonObject.get("CallBackFun").getAsString());
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void toClientMap(String json) {
		// The JSON argument is not read; the map screen always opens the same way.
		Intent intent = new Intent(state.getActivity(), ClientMapActivity.class);
		state.getActivity().startActivity(intent);
	}

	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void showClientLocation(String json) {
		Intent intent = new Intent(state.getActivity(), ClientLocationActivity.class);
		JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
		// MapPosition holds JSON inside a string. It is parsed and then serialized again, so the
		// extra carries compact object JSON, for example "{ \"lat\": 1 }" becomes {"lat":1}.
		json = jsonObject.get("MapPosition").getAsString();
		json = JsonParser.parseString(json).getAsJsonObject().toString();
		intent.putExtra("data", json);
		state.getActivity().startActivity(intent);
	}

	/**
	 * 获取定位后调用H5接口<br>
	 * function userlocation(latitude,longitude)
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void getLocation(String json) {
		// The json argument is not used. Results always go to the page's userlocation function,
		// called with two quoted string arguments.
		CameraPermission.check(state.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new CameraPermission.PermissionCallback() {
			@Override
			public void onGranted() {
				// The location callback may run off the UI thread, so reportLocation hops to it
				// through runOnUiThread before calling loadUrl.
				new LocationHelper((latitude, longitude) -> {
					reportLocation(latitude, longitude);
				}).start();
			}

			private void reportLocation(String latitude, String longitude) {
				state.getActivity().runOnUiThread(() -> pushLocation(latitude, longitude));
			}

			private void pushLocation(String latitude, String longitude) {
				state.getWebView().loadUrl(String.format("javascript:userlocation('%s','%s')", latitude, longitude));
			}


			@Override
			public void onDenied() {
				// On denial the page still gets a call, with empty latitude and longitude strings,
				// so it can tell failure apart from no reply.
				state.getActivity().runOnUiThread(() -> notifyLocationUnavailable());
			}

			private void notifyLocationUnavailable() {
				// 返回前端空的经纬度
				state.getWebView().loadUrl("javascript:userlocation('','')");
			}
		});
	}

	/**
	 * Accepts the page's logout notice and takes no native action.
	 */
	@JavascriptInterface
	@org.xwalk.core.JavascriptInterface
	public void logoutSuccess() {
	}
}
