/*
 * Static accessors for app configuration: the app id comes from a string resource, package and
 * version names are read from the PackageManager with an empty string on failure, and the file
 * cache path is built per user and created on demand. The remaining getters return fixed values.
 * None of the methods depends on another, but getAppId and getFileCacheDir go through the
 * YYApplication singleton and need it to be set up.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.model.UserSession;

import java.io.File;

/**
 * 应用信息 获取应用配置的一些信息
 */

public class AppInfo {

    public static String cachedValue;

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public static String getAppId() {
        return YYApplication.getInstance().getString(R.string.appid);
    }

    /**
     * 获取包名
     *
     * @param context 上下文
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            // Looks up this app's own package, so the result normally equals
            // context.getPackageName(); a NameNotFoundException or a null context leaves the empty
            // string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException
                | NullPointerException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取当前应用版本名
     *
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            // A null or empty versionName is reported as "", and an exception before the
            // assignment leaves the initial "", so this method never returns null.
            if (null == version || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtil.logException("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 获取文件下载保存位置<sdcard_path或缓存目录>/YYSCRM_FILE_CACHE/<userId>/
     */
    public static String getFileCacheDir() {
        String file_path;
        // Uses the external storage root when it is mounted, otherwise the app's private cache
        // dir; both paths end in YYSCRM_FILE_CACHE/<userId>/ so files are kept per user, e.g. user
        // id 42 gives .../YYSCRM_FILE_CACHE/42/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file_path = Environment.getExternalStorageDirectory().toString()
                    + "/YYSCRM_FILE_CACHE/" //所有的缓存文件
                    + UserSession.getInstance().getUserId() + "/";
        } else {
            file_path = YYApplication.getInstance().getCacheDir().toString() + "/YYSCRM_FILE_CACHE/" + UserSession.getInstance().getUserId() + "/";
        }
        File dir = new File(file_path);
        // The mkdirs result is not checked, so the path is returned even if the directory could
        // not be created; the trailing slash lets a file name be appended directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file_path;
    }


    /**
     * 获取当前应用版本号
     *
     * @return 版本号
     */
    public static String getAppVersion() {
        // Fixed string, independent of the versionName that getVersionName reads from the
        // installed package.
        return "1.1.0";
    }

    /**
     * 是否测试模式
     *
     * @return 是::true 否::false
     */
    public static boolean isTestMode() {
        return false;
    }

    /**
     * 是否正式环境
     *
     * @return 是::true 否::false
     */
    public static boolean isProduction() {
        return true;
    }

    /**
     * 获取支付地址
     *
     * @return 地址
     */
    public static String getPayUrl() {
        return "https://pay.example/WPAY/pay/mobile4scrm.htm";
    }

    /**
     * 获取产品交互地址
     *
     * @return 地址
     */
    public static String getProductUrl() {
        return "https://pay.example/WPAY/svt/ProductInteraction.shtml";
    }

    /**
     * 获取 SCRM 接口地址
     *
     * @return 地址
     */
    public static String getApiUrl() {
        return "https://scrm.example/api/Interface.ashx";
    }
}
