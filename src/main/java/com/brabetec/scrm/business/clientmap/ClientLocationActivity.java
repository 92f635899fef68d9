/*
 * Reads the place JSON once in onCreate, drops a red marker at its coordinates, centres the camera
 * on it at zoom 16 and shows the address built by ClientInfo.address. The activity forwards its
 * create and destroy calls to the MapView.
 */
package com.brabetec.scrm.business.clientmap;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.view.H5TitleView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 客户位置：在地图上标出 "data"（客户的 MapPosition JSON：latitude、longitude、title 等），下方显示其地址
 */
public class ClientLocationActivity extends BaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_location);
        H5TitleView titleView = findViewById(R.id.h5tv_title);
        titleView.setTitle("客户位置");
        titleView.setOnClickBackListener(v -> finish());
        mapView = findViewById(R.id.map);
        // The MapView needs the saved state passed through before getMap is used.
        mapView.onCreate(savedInstanceState);

        JsonObject place = JsonParser.parseString(getIntent().getStringExtra("data")).getAsJsonObject();
        // Both coordinate keys are required, while the address keys are optional.
        LatLng point = new LatLng(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
        AMap map = mapView.getMap();
        map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_point_red))));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        ((TextView) findViewById(R.id.tv_client_address)).setText(ClientInfo.address(place));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map's resources together with the activity.
        mapView.onDestroy();
    }
}
