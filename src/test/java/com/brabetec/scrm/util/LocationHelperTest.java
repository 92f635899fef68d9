/*
 * Checks LocationHelper against the shadow LocationManager. With a last known GPS fix, start()
 * passes the latitude and longitude to the callback as text. With location disabled, it passes two
 * empty strings. start() can be called again on the same helper, and here each call gives one
 * callback once the main looper is idled.
 */
package com.brabetec.scrm.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocationHelper's callback gets one fix as text; no position: ("", ""). */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void callbackGetsTheFixAsTextOrEmptyStrings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.13);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        List<String> got = new ArrayList<>();
        // Each callback adds lat,lon, so the empty case appears as a lone comma.
        LocationHelper helper = new LocationHelper((lat, lon) -> got.add(lat + "," + lon));
        helper.start();
        // Idling runs any callback posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(lm).setLocationEnabled(false);
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        // toString joins the two entries with ", ", so the empty pair is the lone comma at the
        // end.
        assertEquals("[30.28,120.13, ,]", got.toString());
    }
}
