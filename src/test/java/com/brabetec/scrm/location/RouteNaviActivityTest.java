/*
 * Starts RouteNaviActivity twice with the same destination in the data extra. The first run has a
 * GPS fix at 30.2, 120.1 and checks that the navigation path runs from that fix to 30.28, 120.13.
 * The second run has location disabled and checks that the activity shows a toast and finishes.
 * start() builds the activity and drains the main looper so that work posted during setup has run
 * before the checks.
 */
package com.brabetec.scrm.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Navigation's start: a route from the current position to the "data" point; no position: toast, close. */
@RunWith(RobolectricTestRunner.class)
public class RouteNaviActivityTest {

    @Test
    public void routesFromTheFixToTheDataPointOrClosesWithoutAFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2);
        fix.setLongitude(120.1);
        // Sets the last known GPS position, which the activity uses as the route's start.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertFalse(start().isFinishing());
        // The path is read from the AMapNavi singleton, so the route the activity calculated can
        // be seen here without a reference to the activity.
        AMapNaviPath path = AMapNavi.getInstance(null).getNaviPath();
        assertEquals("30.2 30.28 120.13", path.getStartPoint().getLatitude() + " "
                + path.getEndPoint().getLatitude() + " " + path.getEndPoint().getLongitude());

        // Location is switched off while the fix set above stays in place, and the activity still
        // finishes without navigating.
        shadowOf(lm).setLocationEnabled(false);
        assertTrue(start().isFinishing());
        assertEquals("定位失败，无法导航", ShadowToast.getTextOfLatestToast());
    }

    private static RouteNaviActivity start() {
        RouteNaviActivity a = Robolectric.buildActivity(RouteNaviActivity.class,
                new Intent().putExtra("data", "{\"latitude\":\"30.28\",\"longitude\":\"120.13\"}")).setup().get();
        // Runs the tasks that setup posted to the main looper, so route calculation or the no-fix
        // finish has happened before start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
