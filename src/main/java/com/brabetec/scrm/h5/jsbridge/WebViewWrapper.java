/*
 * Hides which engine renders the H5 page: mode 0 wraps a Crosswalk XWebView, and any other mode
 * constructs the system-based YYWebView. Each method then forwards to whichever view was built.
 * Callers create the wrapper with a mode and call bind, so that the view's shared state knows the
 * activity, title view and this wrapper. They then load URLs and install a UiCallback, which
 * adapts both engines' alert and file-chooser hooks into one interface.
 */
package com.brabetec.scrm.h5.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.h5.H5WebActivity;
import com.brabetec.scrm.h5.XWebView;
import com.brabetec.scrm.h5.YYWebView;
import com.brabetec.scrm.view.H5TitleView;
import com.brabetec.scrm.voice.SoundRecordUtil;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebViewWrapper {
	/**
	 * Fixed at construction, and it decides which one of the two view fields below is non-null.
	 */
	private int mode = 0;

	private XWebView xWebView;
	private YYWebView yyWebView;


	public WebViewWrapper(YYApplication application, int mode) {
		this.mode = mode;
		// Any non-zero mode builds the system view. Most forwarding methods below reach it only
		// when the mode is exactly 1 and otherwise do nothing or return null, while bind, post and
		// postDelayed use plain else branches.
		if (this.mode == 0) {
			xWebView = new XWebView(application);
		} else {
			yyWebView = new YYWebView(application);
		}
	}

	public void bind(H5WebActivity h5WebActivity,
                     H5TitleView h5TitleView) {
		if (mode == 0) {
			// Passes this wrapper in so the view's shared state can reach back to it.
			xWebView.bind(this, h5WebActivity, h5TitleView);
		} else {
			yyWebView.bind(this, h5WebActivity, h5TitleView);
		}
	}

	public void loadUrl(String url) {
		if (mode == 0) {
			xWebView.loadUrl(url);
		} else if (mode == 1) {
			yyWebView.loadUrl(url);
		}

	}

	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		if (mode == 0) {
			xWebView.setLayoutParams(layoutParams);
		} else if (mode == 1) {
			yyWebView.setLayoutParams(layoutParams);
		}
	}

	public View getView() {
		if (mode == 0) {
			return xWebView;
		} else if (mode == 1) {
			return yyWebView;
		} else {
			return null;
		}
	}

	public ViewParent getParent() {
		if (mode == 0) {
			return xWebView.getParent();
		} else if (mode == 1) {
			return yyWebView.getParent();
		} else {
			return null;
		}
	}

	public String getUrl() {
		if (mode == 0) {
			return xWebView.getUrl();
		} else if (mode == 1) {
			return yyWebView.getUrl();
		} else {
			return null;
		}
	}

	public String getJsFunctionName() {
		if (mode == 0) {
			return xWebView.getJsFunctionName();
		} else if (mode == 1) {
			return yyWebView.getJsFunctionName();
		} else {
			return null;
		}
	}

	public void logout() {
		StringBuilder js = new StringBuilder();
		// Calls the page's global logout() through loadUrl, so it works in whichever engine is
		// active.
		js.append("javascript:");
		js.append("logout()");
		this.loadUrl(js.toString());
	}

	public void  shareAndNotify() {
		if (mode == 0) {
			xWebView.shareAndNotify();
		} else if (mode == 1) {
			yyWebView.shareAndNotify();
		}
	}

	public String getTitleListenerName() {
		if (mode == 0) {
			return xWebView.getTitleListenerName();
		} else if (mode == 1) {
			return yyWebView.getTitleListenerName();
		} else {
			return null;
		}
	}

	public SoundRecordUtil getSoundRecordUtil() {
		if (mode == 0) {
			return xWebView.getSoundRecordUtil();
		} else if (mode == 1) {
			return yyWebView.getSoundRecordUtil();
		} else {
			return null;
		}
	}

	public String getBackListenerName() {
		if (mode == 0) {
			return xWebView.getBackListenerName();
		} else if (mode == 1) {
			return yyWebView.getBackListenerName();
		} else {
			return null;
		}
	}

	public void destroy() {
		// Crosswalk views are released with onDestroy and system views with destroy.
		if (mode == 0) {
			xWebView.onDestroy();
		} else if (mode == 1) {
			yyWebView.destroy();
		}
	}

	public boolean postDelayed(Runnable runnable, long delayTime) {
		if (mode == 0) {
			xWebView.postDelayed(runnable, delayTime);
		} else  {
			yyWebView.postDelayed(runnable, delayTime);
		}
		return false;
	}

	public boolean post(Runnable runnable) {
		if (mode == 0) {
			xWebView.post(runnable);
		} else  {
			yyWebView.post(runnable);
		}
		return false;
	}

	/**
	 * Engine-neutral callbacks the host implements. The value onJsAlert returns is handed back to
	 * the engine as whether the alert was handled.
	 */
	public abstract static class UiCallback {
		public abstract boolean onJsAlert(String url, String message);

		public abstract void onFileChooser(WebViewWrapper webViewWrapper, ValueCallback<Uri> uploadFile, String acceptType, String capture);
	}


	public void setUiCallback(UiCallback uiCallback) {
		if (mode == 0) {
			xWebView.setUIClient(new XWalkUIClient(xWebView) {
				@Override
				public boolean onJsAlert(XWalkView xWalkView, String url, String message, XWalkJavascriptResult ignore) {
					return uiCallback.onJsAlert(url, message);
				}

				@Override
				public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
					super.openFileChooser(view, uploadFile, acceptType, capture);
					uiCallback.onFileChooser(WebViewWrapper.this, uploadFile, acceptType, capture);
				}
			});
		} else if (mode == 1) {
			yyWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView webView, int i) {
					// The VdsAgent start and end calls wrap the default progress handling.
					VdsAgent.onProgressChangedStart(webView, i);
					super.onProgressChanged(webView, i);
					VdsAgent.onProgressChangedEnd(webView, i);
				}

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return uiCallback.onJsAlert(url, message);
				}

				@Override
				public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
					uiCallback.onFileChooser(WebViewWrapper.this, uri -> callback.onReceiveValue(uri == null ? null : new Uri[]{uri}),
							TextUtils.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "camera" : "");
					return true;
				}
			});
		}
	}

}
