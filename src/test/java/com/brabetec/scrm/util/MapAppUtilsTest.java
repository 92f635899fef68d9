/*
 * Calls MapAppUtils' three openers for point A at 30.2, 120.1 on a plain activity. Before any map
 * app is installed, the Tencent opener shows a toast and starts nothing. After the three packages
 * are installed in the shadow package manager, each opener starts an intent aimed at its own
 * package. Each URI uses that app's scheme and carries the name, the coordinates and this app's
 * package as the source.
 */
package com.brabetec.scrm.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each map app opens at the point; a missing one gives a toast. */
@RunWith(RobolectricTestRunner.class)
public class MapAppUtilsTest {

    @Test
    public void opensEachInstalledMapAppAtThePointElseToasts() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The package is checked first, so no intent is started when the app is absent.
        MapAppUtils.openTencentMap(a, "A", "30.2", "120.1");
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        for (String app : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = app;
            shadowOf(a.getPackageManager()).installPackage(p);
        }
        MapAppUtils.openGaodeMap(a, "A", "30.2", "120.1");
        // The name, latitude and longitude go into each URI without encoding; only the Baidu URI
        // also names the coordinate type, gcj02.
        assertOpened(a, "com.autonavi.minimap", "androidamap://viewMap?sourceApplication=com.brabetec.scrm&poiname=A&lat=30.2&lon=120.1&dev=0");
        MapAppUtils.openBaiduMap(a, "A", "30.2", "120.1");
        assertOpened(a, "com.baidu.BaiduMap", "baidumap://map/marker?location=30.2,120.1&title=A&content=A&coord_type=gcj02&src=com.brabetec.scrm");
        MapAppUtils.openTencentMap(a, "A", "30.2", "120.1");
        assertOpened(a, "com.tencent.map", "qqmap://map/marker?marker=coord:30.2,120.1;title:A&referer=com.brabetec.scrm");
    }

    private static void assertOpened(Activity a, String app, String uri) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Package and data string are joined so one assertion checks both; the intent's action is
        // not checked.
        assertEquals(app + " " + uri, i.getPackage() + " " + i.getDataString());
    }
}
