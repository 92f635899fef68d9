/*
 * Checks the location picker end to end. A Geocoder shadow returns one fixed address for any
 * point, and the activity starts with a centre point in the loc extra. Its list fills
 * asynchronously: the first row is the reverse-geocoded centre with POI id regeo. Clicking row 1
 * and then the first title button returns result code 1, with the chosen place as JSON in the
 * result extra.
 */
package com.brabetec.scrm.location;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.brabetec.scrm.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The picker lists the centre's address ("regeo") first, then nearby places; the chosen one returns as result 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationActivityTest.OneAddressGeocoder.class)
public class LocationActivityTest {

    /** the device's geocoder: one place at the point */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality("西湖区");
            a.setThoroughfare("文三路");
            a.setFeatureName("数码大厦");
            a.setAddressLine(0, "浙江省杭州市西湖区文三路90号");
            a.setLatitude(lat);
            a.setLongitude(lon);
            return Arrays.asList(a);
        }
    }

    @Test
    public void choosingANearbyPlaceReturnsResult1WithItsJson() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
                new Intent().putExtra("loc", "{\"latitude\":30.28,\"longitude\":120.13}")).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Rows arrive asynchronously; more than one row means the nearby search has answered as
        // well as the reverse geocode.
        waitFor(() -> list.getCount() > 1);
        PoiItem r = (PoiItem) list.getItemAtPosition(0);
        // The centre row's title is the address line without its province, city and district
        // prefix: 浙江省杭州市西湖区文三路90号 becomes 文三路90号.
        assertEquals("regeo 文三路90号", r.getPoiId() + " " + r.getTitle());

        // Selects position 1, the first row after the centre, with both position and id set to 1.
        list.performItemClick(null, 1, 1);
        ((ViewGroup) activity.findViewById(R.id.ll_title_buttons)).getChildAt(0).performClick(); // 确定
        assertEquals(1, shadowOf(activity).getResultCode());
        // Every field matches the shadowed address (snippet from the thoroughfare, title from the
        // feature name), and the coordinates are the centre's.
        assertEquals("{\"province\":\"浙江省\",\"city\":\"杭州市\",\"adName\":\"西湖区\",\"snippet\":\"文三路\",\"title\":\"数码大厦\","
                + "\"latitude\":30.28,\"longitude\":120.13}", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
