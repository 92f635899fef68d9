/*
 * Keeps a map whose centre drives two asynchronous lookups: each time the camera stops, search
 * records the centre and asks for its reverse geocode and for nearby points. Either reply rebuilds
 * the shared items list from the latest regeoItem and nearbyItems, so the list can change twice
 * per move and each reply replaces only its own half. The first centre comes from the "loc" extra
 * or from one location fix, and both paths reach search only through the camera listener.
 * Selection lives in the adapter, is reset to row 0 on each rebuild and is read by confirm.
 */
package com.brabetec.scrm.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.model.MenuItem;
import com.brabetec.scrm.util.LocationHelper;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.view.H5TitleView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：地图中心点的逆地理地址排在列表首位（poi id 为 "regeo"），其后是附近地点，分段按钮切换地点类型。
 * 中心点取自 "loc"（上次选的地点，可缺省，缺省时定位）；点选一行后按确定，以结果码 1 返回，
 * "result" 为所选地点的 JSON（province、city、adName、snippet、title、latitude、longitude）。
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /** 检索成功的结果码 */
    private static final int SEARCH_OK = 1000;
    /** 附近地点的检索半径（米） */
    private static final int SEARCH_RADIUS = 1000;

    private MapView mapView;
    private SegmentedGroup segmentedGroup;
    private PoiResultAdapter adapter;
    /**
     * Only set when no "loc" extra was given; otherwise it stays null.
     */
    private AMapLocationClient locationClient;
    /**
     * One instance is reused for every reverse-geocode query, with this activity as its listener.
     */
    private GeocodeSearch geocodeSearch;
    //地图中心点
    private LatLonPoint center;
    //中心点的逆地理地址
    private PoiItem regeoItem;
    //附近地点
    private List<PoiItem> nearbyItems = new ArrayList<>();
    //列表内容：逆地理地址在前，附近地点在后
    private final List<PoiItem> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        H5TitleView titleView = findViewById(R.id.h5tv_title);
        titleView.setTitle("选择位置");
        titleView.setOnClickBackListener(v -> finish());
        titleView.addButton(new MenuItem("确定", v -> confirm()));

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The only entry into search; runs with the camera target once the map reports the
                // change finished.
                search(position.target);
            }
        });

        adapter = new PoiResultAdapter(this);
        adapter.setItems(items);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> select(position));

        segmentedGroup = findViewById(R.id.segmented_group);
        // Changing the place type repeats only the nearby search for the current centre.
        segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> searchNearby());
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        String loc = getIntent().getStringExtra("loc");
        if (loc != null) {
            JsonObject place = JsonParser.parseString(loc).getAsJsonObject();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()), 16));
        } else {
            // The fix comes back in onLocationChanged; the client is kept so onDestroy can release
            // it.
            locationClient = LocationHelper.locateOnce(this, this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success; on failure the camera is not moved, and only a log entry and
        // a toast follow.
        if (location.getErrorCode() == 0) {
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 16));
        } else {
            LogUtil.logDebug("LocationActivity", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            ToastUtils.showToast("定位失败");
        }
    }

    /**
     * 地图停下后：查中心点的地址和附近地点
     */
    private void search(LatLng target) {
        center = new LatLonPoint(target.latitude, target.longitude);
        // Reverse geocode within 200 metres of the centre in AMap coordinates; the reply arrives
        // in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(center, 200, GeocodeSearch.AMAP));
        searchNearby();
    }

    /**
     * 按选中的类型查附近地点；"全部" 不带关键字，其余以按钮文字为关键字
     */
    private void searchNearby() {
        // Without a centre there is nothing to search around, as when the type changes before the
        // first camera stop.
        if (center == null)
            return;
        RadioButton checked = findViewById(segmentedGroup.getCheckedRadioButtonId());
        // The first button searches with an empty keyword; any other uses its own label, so a
        // button reading "Hotel" searches "Hotel" within 1000 m.
        String keyword = segmentedGroup.indexOfChild(checked) == 0 ? "" : checked.getText().toString();
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, ""));
        poiSearch.setBound(new PoiSearch.SearchBound(center, SEARCH_RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 没有地址的点不列出；标题去掉与省市区重复的开头
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        regeoItem = null;
        // rCode is tested first, so the result is only read after a successful lookup; a failure
        // or blank address clears the previous regeoItem.
        if (rCode == SEARCH_OK && !result.getRegeocodeAddress().getFormatAddress().isEmpty()) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            String area = address.getProvince() + address.getCity() + address.getDistrict();
            String title = address.getFormatAddress();
            // Area "ProvCityDist" with address "ProvCityDistMain St 5" leaves "Main St 5" as the
            // title; an address not starting with the area is kept whole.
            if (title.startsWith(area))
                title = title.substring(area.length());
            // Placed at the searched centre with an empty snippet, so the confirmed JSON carries
            // an empty snippet for this row.
            regeoItem = new PoiItem("regeo", center, title, "");
            regeoItem.setProvinceName(address.getProvince());
            regeoItem.setCityName(address.getCity());
            regeoItem.setAdName(address.getDistrict());
        }
        showItems();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A failed search empties the nearby half instead of keeping results for an older centre.
        nearbyItems = rCode == SEARCH_OK ? result.getPois() : new ArrayList<>();
        showItems();
    }

    /**
     * 列表换新后选中首行
     */
    private void showItems() {
        items.clear();
        if (regeoItem != null)
            items.add(regeoItem);
        items.addAll(nearbyItems);
        // Row 0 is the reverse-geocoded entry when present, otherwise the first nearby point.
        adapter.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 以结果码 1 返回选中的地点
     */
    private void confirm() {
        // With no rows there is nothing to return, so the press is ignored and the page stays
        // open.
        if (items.isEmpty())
            return;
        PoiItem poi = items.get(adapter.getSelectedIndex());
        JsonObject place = new JsonObject();
        place.addProperty("province", poi.getProvinceName());
        place.addProperty("city", poi.getCityName());
        place.addProperty("adName", poi.getAdName());
        place.addProperty("snippet", poi.getSnippet());
        place.addProperty("title", poi.getTitle());
        place.addProperty("latitude", poi.getLatLonPoint().getLatitude());
        place.addProperty("longitude", poi.getLatLonPoint().getLongitude());
        // Result code 1, not RESULT_OK, so the caller must check for 1.
        setResult(1, new Intent().putExtra("result", place.toString()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null when the camera started from "loc", since no location fix was requested.
        if (locationClient != null)
            locationClient.onDestroy();
    }
}
