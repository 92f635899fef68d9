/*
 * Static helpers over Android system services that keep no state between calls. They cover app and
 * network checks, copying bundled assets to disk, building a JsonObject from a picked contact,
 * screen measures, device and channel identifiers, status bar tinting and opening an image in
 * another app. Several methods absorb failures by catching exceptions or returning a default such
 * as false, "" or an empty JsonObject instead of throwing.
 */
package com.brabetec.scrm.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.brabetec.scrm.view.StatusBarManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 系统工具类
 */

public class SystemUtils {


    /**
     * 检测app是否在后台
     *
     * @param context 上下文
     * @return app是否在后台 true:在后台 false: 不在后台
     */
    public static boolean isAppInBackground(Context context) {
        // Defaults to false, so an empty task list or any exception reports the app as being in
        // the foreground.
        boolean isBackground = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the top task; if its top activity belongs to another package, the app
            // is treated as being in the background.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
            if (!taskInfos.isEmpty()) {
                ComponentName topActivity = taskInfos.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    isBackground = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBackground;
    }

    /**
     * 将assets的文件或文件夹拷贝到指定目录中，如果拷贝的是文件夹，则sourceFileOrFolder为文件夹路径，如果目标文件为文件夹则必须为新的目录。可使用File.mkdirs()
     *
     * @param context 上下文
     */
    public static void copyAssets(Context context, String sourceFileOrFolder, String targetFileOrFolder) {
        try {
            String fileNames[] = context.getAssets().list(sourceFileOrFolder);
            // An asset file lists no children, so an empty list means the path is copied as a
            // single file, and a non-empty list means it is a folder.
            if (fileNames.length <= 0) {
                InputStream inputStream = context.getAssets().open(sourceFileOrFolder);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(targetFileOrFolder));
                // Copies in 1024-byte chunks until read() returns -1 at the end of the stream.
                byte[] bytes = new byte[1024];
                int length = -1;
                while ((length = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, length);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            } else {
                File file = new File(targetFileOrFolder);
                file.mkdirs();
                // Recurses for each child with "/"-joined paths, e.g. source "web" holding
                // "js/a.js" copies to <target>/js/a.js; each recursive call has its own try, so
                // one failing child does not stop its siblings.
                for (String fileName : fileNames) {
                    copyAssets(context, sourceFileOrFolder + "/" + fileName, targetFileOrFolder + "/" + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地联系人信息
     *
     * @param context    上下文对象
     * @param contactUri 联系人uri
     */
    public static JsonObject readContact(Context context, Uri contactUri) {
        // The three columns are read back by position 0, 1 and 2 below, so their order here must
        // match those getLong and getString indexes.
        String[] contactsColumn = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        Cursor contactCursor = context.getContentResolver().query(contactUri, contactsColumn, null, null, null);
        JsonObject result = new JsonObject();
        // When the contact query returns null or no rows, an empty JsonObject is returned.
        if (null != contactCursor && contactCursor.moveToFirst()) {
            Long phoneNumberId = contactCursor.getLong(0);
            String name = contactCursor.getString(1);
            String contactId = contactCursor.getString(2);
            String[] phoneColumn = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            // The id property holds the _ID of the picked row, while contactId from column 2 is
            // what finds all of the contact's phone and address rows.
            result.addProperty("id", phoneNumberId);
            result.addProperty("ClientName", name);
            // The picked row is a phone data row; the contact's phone rows share its contact_id.
            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneColumn,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (null != phoneCursor && phoneCursor.moveToFirst()) {
                int count = 0;
                // Only the first three numbers are kept, in cursor order, as LinkPhone,
                // BackupLinkPhoneOne and BackupLinkPhoneTwo; a fourth or later number is read past
                // but not stored.
                do {
                    if (count == 0) {
                        result.addProperty("LinkPhone", phoneCursor.getString(0));
                    } else if (count == 1) {
                        result.addProperty("BackupLinkPhoneOne", phoneCursor.getString(0));
                    } else if (count == 2) {
                        result.addProperty("BackupLinkPhoneTwo", phoneCursor.getString(0));
                    }
                    count++;
                } while (phoneCursor.moveToNext());
            }
            phoneCursor.close();
            Cursor addressCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (addressCursor != null && addressCursor.moveToFirst()) {
                do {
                    // 遍历所有的地址
                    String address = addressCursor
                            .getString(addressCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    // Each address row overwrites the same ClientAddrss property, so when a
                    // contact has several addresses the last row returned wins.
                    result.addProperty("ClientAddrss", address);
                } while (addressCursor.moveToNext());
            }
            addressCursor.close();
        }
        if (contactCursor != null) {
            contactCursor.close();
        }
        return result;
    }

    /**
     * 将dp转换为px
     *
     * @param context 上下文对象
     * @param dpValue dp值
     * @return int
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 7dp at
        // density 1.5 gives 10.5 + 0.5 = 11.0, so 11px; a bare cast would truncate instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();

    }

    /**
     * 网络是否可以访问
     *
     * @param context 上下文
     * @return true : 可以访问 false:不可以访问
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // Requires an active network that reports itself available; a null ConnectivityManager
            // or no active network gives false.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取手机的设备标识IMEI
     *
     * @param context 上下文
     * @return 设备标识
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The permission check comes first because reading the telephony device id without
        // READ_PHONE_STATE throws a SecurityException; without the permission the method returns
        // "".
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String deviceId;
        if (tm.getDeviceId() != null && !StringUtils.isEmpty(tm.getDeviceId())) {
            deviceId = tm.getDeviceId();
            LogUtil.logDebug("UTIL", "deviceID:" + deviceId);
        } else {
            // When the telephony id is null or empty, falls back to the Settings value stored
            // under "android_id".
            deviceId = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        return deviceId;

    }

    /**
     * 获取渠道定义
     *
     * @param context 上下文
     * @return 渠道定义
     */
    public static String getChannel(Context context) {
        return com.meituan.android.walle.WalleChannelReader.getChannel(context);
    }

    /**
     * 设置系统状态栏颜色
     *
     * @param activity  当前页面
     * @param colorCode 状态栏颜色
     */
    public static void setStatusBarTint(Activity activity, int colorCode) {
        // Below KitKat the call does nothing; otherwise the status bar is made translucent first,
        // so that the tint set through StatusBarManager with colorCode can show in the status bar
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
            StatusBarManager manager = new StatusBarManager(activity);
            manager.setTintEnabled(true);
            manager.setTintColor(colorCode);
        }
    }

    /**
     * The only caller checks the SDK level first, so this runs only on KitKat or later, where
     * FLAG_TRANSLUCENT_STATUS exists.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags
        // unchanged; setAttributes must follow for the window to apply the change.
        if (on)
            winParams.flags |= bits;
        else
            winParams.flags &= ~bits;
        win.setAttributes(winParams);
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static void openImageFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }
}
