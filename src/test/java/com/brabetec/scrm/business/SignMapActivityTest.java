/*
 * Checks SignMapActivity's check-in against the client records served by the server that
 * StandInServers.apiPort() starts. open() plants a GPS fix a set distance north of the client and
 * builds the screen with clientId and planId extras. It then waits until the server's answer has
 * been applied, so each test sees the configured radius, the fix and the client's name. A check-in
 * posts a ResultCode on the default EventBus; onEvent collects it into posted, and the tests read
 * its code and JSON message.
 */
package com.brabetec.scrm.business;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.event.ResultCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Check-in against a client of the stand-in server; the posted ResultCode goes on to the JS callback. */
@RunWith(RobolectricTestRunner.class)
public class SignMapActivityTest {
    /**
     * Per instance, so each test starts with no posts.
     */
    private final List<ResultCode> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(ResultCode code) {
        posted.add(code);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    /** also lets ButterKnife's click debouncer enable clicks again, as the looper would */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the device stands north of k1 (39.9087, 116.3975) by the given degrees */
    private static SignMapActivity open(String clientId, double north) {
        // The server is started before the screen is built, because the screen asks it for data
        // during setup.
        StandInServers.apiPort();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087 + north);
        fix.setLongitude(116.3975);
        // The fix is set before the screen is built, so the screen's location lookup finds it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SignMapActivity a = Robolectric.buildActivity(SignMapActivity.class,
                new Intent().putExtra("clientId", clientId).putExtra("planId", "p1")).setup().get();
        // The server's answer is applied asynchronously. 500 is the radius it configures, and the
        // client name appears once the client record is loaded. All three conditions must hold
        // before the test acts.
        waitFor(() -> (double) ReflectionHelpers.getField(a, "maxDistance") == 500
                && ReflectionHelpers.getField(a, "currentLocation") != null && !text(a, R.id.tv_client_name).isEmpty());
        return a;
    }

    private static String text(SignMapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signsWithinTheServerRadiusOnlyAndPostsTheCheckIn() {
        SignMapActivity near = open("k1", 0.0027);
        AMap map = ((MapView) near.findViewById(R.id.map)).getMap();
        // 0.0027 degrees of latitude is about 0.0027 × 111.2 km ≈ 300.2 m, the distance shown,
        // which is inside the 500 m radius.
        assertEquals("东方贸易 北京市北京市东城区东长安街东方广场 距离客户：300.23", text(near, R.id.tv_client_name) + " "
                + text(near, R.id.tv_client_address) + " " + text(near, R.id.tv_distance));
        assertEquals("1 1 1", map.markers.size() + " " + map.polylines.size() + " " + map.texts.size());
        // 300 m is beyond the default 200 but within the configured 500
        near.findViewById(R.id.btn_right).performClick();
        assertTrue(near.isFinishing());
        assertEquals(1, posted.get(0).getCode());
        // The message is the check-in as JSON. Its latitude is the fix, 39.9087 + 0.0027 =
        // 39.9114.
        JsonObject sign = JsonParser.parseString(posted.get(0).getMessage()).getAsJsonObject();
        assertEquals("k1 p1 39.9114", sign.get("clientId").getAsString() + " " + sign.get("planId").getAsString()
                + " " + sign.get("latitude").getAsString());
        assertEquals(300.2, sign.get("distance").getAsDouble(), 0.1);

        // 0.0072 degrees is about 800 m, beyond the 500 m radius.
        SignMapActivity far = open("k1", 0.0072);
        far.findViewById(R.id.btn_left).performClick();
        assertFalse(far.isFinishing());
        assertEquals("距离客户太远，无法打卡", ShadowToast.getTextOfLatestToast());
        // The refused attempt posted nothing, so only the first check-in remains.
        assertEquals(1, posted.size());
    }

    @Test
    public void unmarkedClientSignsHereAfterConfirming() {
        // k4 has no marked position, so no distance is shown, and being half a degree away makes
        // no difference.
        SignMapActivity a = open("k4", 0.5);
        assertEquals(View.GONE, a.findViewById(R.id.tv_distance).getVisibility());
        a.findViewById(R.id.btn_left).performClick();
        // The first click only opens a confirm dialog; nothing is posted until its right button is
        // pressed.
        assertTrue(posted.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(a.isFinishing());
        // This path posts code 2, where the radius-checked path posts 1.
        assertEquals(2, posted.get(0).getCode());
        assertEquals("k4", JsonParser.parseString(posted.get(0).getMessage()).getAsJsonObject().get("clientId").getAsString());
    }
}
