/*
 * Exercises ClientMapActivity's map page and list page against the server from StandInServers. On
 * the map page, the test settles the camera and then moves the GPS fix to change which clients are
 * in view, and a marker tap shows a card dialog. The title's first button switches to a paged list
 * inside a SmartRefreshLayout, where load more and refresh are triggered directly and the rows
 * counted. The second test points the screen at a separate ApiServer with an empty client list by
 * swapping the scrm.api.port system property.
 */
package com.brabetec.scrm.business.clientmap;

import static com.brabetec.scrm.StandInServers.waitFor;
import static com.brabetec.scrm.StandInServers.waitForRows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** The client map (markers for the clients in view, card on tap) and the list (pages, refresh, load more, empty view). */
@RunWith(RobolectricTestRunner.class)
public class ClientMapActivityTest {

    /** the title's switch button: 列表 / 地图 */
    private static void switchPage(Activity a) {
        ((ViewGroup) a.findViewById(R.id.ll_title_buttons)).getChildAt(0).performClick();
    }

    private static String cardName() {
        // The card is a dialog, so its name is read from the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_client_name)).getText().toString();
    }

    @Test
    public void mapMarksTheClientsInViewAndListPagesThemWithCards() {
        StandInServers.apiPort();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087); // at k1; k2, 900 m away, is out of view at zoom 16
        fix.setLongitude(116.3975);
        ClientMapActivity a = Robolectric.buildActivity(ClientMapActivity.class).setup().get();
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Waits for layout, after which the map view has a size.
        waitFor(() -> a.findViewById(R.id.map).getWidth() > 0);
        map.onCameraChangeListener.onCameraChangeFinish(map.getCameraPosition()); // settled before any fix
        // Before any fix, the settled default camera yields two markers.
        waitFor(() -> map.markers.size() == 2);
        shadowOf(lm).simulateLocation(fix); // the fix comes once the map is laid out
        // Centring on k1 at zoom 16 leaves one marker.
        waitFor(() -> map.markers.size() == 1);
        assertEquals(39.9087, map.markers.get(0).getPosition().latitude, 0);
        // Tapping the marker opens the card for that client.
        map.onMarkerClickListener.onMarkerClick(map.markers.get(0));
        assertEquals("东方贸易", cardName());

        switchPage(a);
        ListView list = a.findViewById(R.id.list);
        // The first page holds four rows.
        waitFor(() -> list.getCount() == 4);
        list.performItemClick(null, 0, 0);
        assertEquals("北辰物流", cardName()); // the newest first
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // The flag is set once no further page comes back, and the count stays at 4.
        waitFor(() -> ReflectionHelpers.getField(refresh, "noMoreData"));
        assertEquals(4, list.getCount());
        refresh.autoRefresh(); // starts again from page 1
        // autoRefresh clears the rows at once, before page 1 comes back.
        assertEquals(0, list.getCount());
        waitForRows(list, 4);
    }

    /** with the location permission but no fix, the list loads all the same */
    @Test
    public void aServerWithNoClientsShowsTheEmptyView() throws Exception {
        // Permission is granted but every provider is disabled, so no fix ever arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(provider, false);
        Path dir = Files.createTempDirectory("api");
        Files.createDirectories(dir.resolve("stubs/server"));
        // An empty clients array; the new server reads its data from this directory's
        // stubs/server/api-data.json.
        Files.writeString(dir.resolve("stubs/server/api-data.json"), "{\"clients\":[]}");
        // Keeps the default server's port so the finally block can restore it, and later tests are
        // not sent to the empty server.
        String port = String.valueOf(StandInServers.apiPort());
        System.setProperty("scrm.api.port", String.valueOf(ApiServer.start(dir).port()));
        try {
            Activity a = Robolectric.buildActivity(ClientMapActivity.class).setup().get();
            switchPage(a);
            // With no rows, the empty view is shown and the list is hidden.
            waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.list).getVisibility());
        } finally {
            System.setProperty("scrm.api.port", port);
        }
    }
}
