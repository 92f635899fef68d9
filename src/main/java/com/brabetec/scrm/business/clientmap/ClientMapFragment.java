/*
 * Shows clients as markers on an AMap map for the region currently on screen. On the first resume
 * initMap wires the map: this fragment becomes its location source, marker taps open a
 * BusinessCardDialog, and each finished camera move runs queryData, whose response showMarkers
 * turns into a fresh set of markers. The map calls activate and deactivate to start and stop a
 * one-shot location fix, and onLocationChanged hands the fix to the map and centres the camera on
 * it. Hiding the fragment releases the location client, and showing it calls activate again.
 */
package com.brabetec.scrm.business.clientmap;

import android.app.TimePickerDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brabetec.scrm.R;
import com.brabetec.scrm.api.ClientApi;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class ClientMapFragment extends Fragment implements AMapLocationListener, LocationSource {

    private View rootView;
    private MapView mapView;
    private AMap aMap;
    /**
     * Listener the map gave to activate; while it is null, onLocationChanged ignores every fix.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Set only by the map's my-location callback, not by onLocationChanged. It is null until the
     * map reports a position, and queryData then sends null coordinates.
     */
    private Location lastLocation;
    /**
     * Holds only the markers from the latest response, so a tapped marker can be mapped back to
     * its client; showMarkers removes and replaces them all.
     */
    private Map<Marker, ClientInfo> markerClients = new HashMap<>();

    public ClientMapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_client_map, container, false);
        mapView = rootView.findViewById(R.id.map);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView gets the host's lifecycle calls here and in onResume, onPause and onDestroy,
        // as AMap's MapView requires.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        mapView.onResume();
        // initMap runs after mapView.onResume and does its work only once, because it skips
        // everything once aMap is set, although onResume repeats.
        initMap();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding stops and destroys any running client. Showing calls activate with the
            // listener last held; if deactivate had cleared it, the new fix is ignored by
            // onLocationChanged.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        } else {
            activate(locationListener);
        }
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            // With this fragment as location source, the map calls activate and deactivate to
            // start and stop location updates.
            aMap.setLocationSource(this);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            MyLocationStyle myStyle = new MyLocationStyle();
            myStyle.myLocationType(5);
            // 设置透明
            myStyle.strokeColor(Color.TRANSPARENT);
            myStyle.radiusFillColor(Color.TRANSPARENT);
            aMap.setMyLocationStyle(myStyle);
            // Each position the map reports is stored for the next queryData.
            aMap.setOnMyLocationChangeListener(location -> {
                setLastLocation(location);
            });
            aMap.setOnMarkerClickListener(marker -> {
                return showBusinessCard(marker);
            });

            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    queryData();
                }
            });
        }
    }

    private void setLastLocation(Location location) {
        lastLocation = location;
    }

    private boolean showBusinessCard(Marker marker) {
        // The client is looked up by the tapped marker in markerClients.
        BusinessCardDialog dialog = new BusinessCardDialog(getActivity(), markerClients.get(marker));
        dialog.show();
        int handled;
        // After showing, VdsAgent gets the dialog through up to four isRightClass checks tried in
        // order; handled skips the later ones after a match.
        if (VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
            handled = 1;
        } else {
            handled = 0;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
        // Returning false leaves the click not consumed by this listener.
        return false;
    }

    /**
     * 请求后端数据，并显示
     */
    private void queryData() {
        // The visible region's south-west and north-east corners bound the area whose clients are
        // asked for.
        LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng sw = latLngBounds.southwest;
        LatLng ne = latLngBounds.northeast;
        // Asks for page 1 with 100 items, sorted by CreateDate descending. The last known position
        // (null before the first fix) is sent first, then the corners.
        ClientApi.getClientList(response -> {
            showMarkers(response);
        }, 1, 100, false, "CreateDate", "desc", lastLocation == null ? null : lastLocation.getLongitude(),
                lastLocation == null ? null : lastLocation.getLatitude(), sw.longitude, sw.latitude, ne.longitude, ne.latitude);
    }

    private void showMarkers(JsonObject response) {
        // Old markers are removed from the map before the lookup is cleared; clearing alone would
        // leave them drawn with no client to open.
        for (Marker marker : markerClients.keySet()) {
            marker.remove();
        }
        markerClients.clear();

        JsonElement dataArray = response.get("Data");
        // Each item is parsed into a ClientInfo and placed at its own coordinates; LatLng takes
        // latitude first. The icon bitmap is decoded again for every item.
        for (JsonElement jo : dataArray.getAsJsonArray()) {
            ClientInfo clientInfo = ClientInfo.fromJson(jo.getAsJsonObject().toString());
            LatLng latLng = new LatLng(clientInfo.getLatitude(), clientInfo.getLongitude());
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_point_red))));
            markerClients.put(marker, clientInfo);
        }
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation aMapLocation) {
        VdsAgent.onLocationChanged(this, aMapLocation);
        // Fixes are used only between activate and deactivate, while the map's listener is set.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // The fix is passed to the map to draw the position, then the camera centres on it
                // at zoom level 16. An error code is only logged and the camera stays where it is.
                locationListener.onLocationChanged(aMapLocation);
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored even when a client already exists, but a new one-shot fix starts
        // only when there is none.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes later fixes ignored. The client is stopped, destroyed and
        // dropped so activate can create a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the fragment, along with any location client still held.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility changes are passed on to VdsAgent after the Fragment's own handling.
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
