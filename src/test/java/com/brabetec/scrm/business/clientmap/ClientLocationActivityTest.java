/*
 * Opens ClientLocationActivity with a MapPosition JSON and checks the marker, the camera target
 * and the address line built from it.
 */
package com.brabetec.scrm.business.clientmap;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.brabetec.scrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "data" MapPosition (as showClientLocation puts it, in the place picker's form) is marked and centred. */
@RunWith(RobolectricTestRunner.class)
public class ClientLocationActivityTest {

    @Test
    public void marksAndCentresTheClientsPlace() {
        ClientLocationActivity a = Robolectric.buildActivity(ClientLocationActivity.class, new Intent().putExtra("data",
                "{\"province\":\"北京市\",\"city\":\"北京市\",\"adName\":\"东城区\",\"snippet\":\"东长安街\",\"title\":\"东方广场\","
                        + "\"latitude\":39.9087,\"longitude\":116.3975}")).setup().get();
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // The marker and the camera target both equal the JSON's latitude and longitude, which
        // shows the place is centred.
        assertEquals("39.9087,116.3975 39.9087,116.3975", map.markers.get(0).getPosition().latitude + ","
                + map.markers.get(0).getPosition().longitude + " " + map.getCameraPosition().target.latitude + ","
                + map.getCameraPosition().target.longitude);
        // The address is province + city + adName + snippet + title, joined with no separator, so
        // the repeated city name appears twice.
        assertEquals("北京市北京市东城区东长安街东方广场", ((TextView) a.findViewById(R.id.tv_client_address)).getText().toString());
    }
}
