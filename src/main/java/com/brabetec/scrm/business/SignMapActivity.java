/*
 * Shows a map screen for checking in on arrival at a client. It loads the client's details and the
 * sign-in distance limit, marks the client's saved position, tracks the device's position, and
 * draws a line and a distance label between the two. Client loading must come first, because only
 * then is the map obtained and the location layer switched on, which in turn starts one
 * high-accuracy fix through activate. Later position changes from the map layer refresh the route
 * at most about once per second. Both buttons check the distance, then post the check-in data over
 * EventBus and close the screen.
 */
package com.brabetec.scrm.business;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brabetec.scrm.R;
import com.brabetec.scrm.api.ClientApi;
import com.brabetec.scrm.api.CommonApi;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.event.ResultCode;
import com.brabetec.scrm.util.DialogUtils;
import com.brabetec.scrm.util.JsonUtils;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.SystemUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.view.H5TitleView;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SignMapActivity extends BaseActivity implements AMapLocationListener, LocationSource {


    @BindView(R.id.h5tv_title)
    H5TitleView mH5tvTitle;
    @BindView(R.id.btn_left)
    Button mBtnLeft;
    @BindView(R.id.btn_right)
    Button mBtnRight;
    @BindView(R.id.map)
    MapView mMap;
    @BindView(R.id.tv_cur_location)
    TextView mTvCurLocation;
    @BindView(R.id.tv_client_name)
    TextView mTvClientName;
    @BindView(R.id.tv_client_address)
    TextView mTvClientAddress;
    @BindView(R.id.tv_distance)
    TextView mTvDistance;
    /**
     * Read from the intent and copied unchanged into the submitted payload, together with planId.
     */
    private String clientId;
    private String planId;
    /**
     * Obtained in initMap only after the client details arrive and stays null until then, so
     * drawRoute and addStartMarker rely on that order.
     */
    private AMap map;
    /**
     * Listener the map hands in through activate. Forwarding a fix to it is what moves the
     * location dot. Cleared again in deactivate.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;

    //客户位置
    private LatLng startPoint;
    //当前位置
    private LatLng currentPoint;
    //路线
    private Polyline routeLine;
    //距离标注
    private Text distanceLabel;
    //上次位置变化的时间
    private long lastLocationTime;
    //当前位置与客户距离
    private float distance;

    /**
     * Set by the pressed button, 2 for the left and 1 for the right, and sent as the code of the
     * posted ResultCode.
     */
    private int signType;

    private JsonObject clientData;
    /**
     * Last successful fix from the location client, which submitSign reads for address and
     * coordinates, whereas currentPoint is also updated by the map layer.
     */
    private AMapLocation currentLocation;

    /**
     * Allowed distance in meters to the client. It is 200 until the SignInDistance config arrives,
     * and a value of 0 turns the check off in checkSignable.
     */
    private double maxDistance = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_map);
        ButterKnife.bind(this);

        mH5tvTitle.setTitle("抵达打卡");
        mH5tvTitle.setOnClickBackListener(this::onBackClicked);
        mH5tvTitle.setLeftIcon(getResources().getDrawable(R.drawable.title_back));
        planId = getIntent().getStringExtra("planId");
        mMap.onCreate(savedInstanceState);

        clientId = getIntent().getStringExtra("clientId");
        // The two requests run independently, so a button pressed before the config arrives is
        // checked against the default limit.
        ClientApi.getClientDetail(this::onClientLoaded, clientId);
        CommonApi.getConfigValue(this::onConfigLoaded,"SignInDistance");
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onClientLoaded(JsonObject jsonObject) {
        // The map is set up here rather than in onCreate, so the location layer and its fix only
        // start once the client details are loaded.
        clientData = jsonObject.get("Data").getAsJsonObject();

        initMap();

        // Without a saved MapPosition, startPoint stays null, which makes checkSignable ask for
        // confirmation instead of measuring distance.
        if (!JsonUtils.isEmptyValue(clientData, "MapPosition")) {
            String mapPosition = clientData.get("MapPosition").getAsString();
            JsonObject mapPositionObject = JsonParser.parseString(mapPosition).getAsJsonObject();
            // The display address is province, city, adName, snippet and title joined in that
            // order with no separator, and it overwrites any AddressName already in the data.
            String mapAddressName = mapPositionObject.get("province").getAsString()
                    + mapPositionObject.get("city").getAsString()
                    + mapPositionObject.get("adName").getAsString()
                    + mapPositionObject.get("snippet").getAsString()
                    + mapPositionObject.get("title").getAsString();
            clientData.addProperty("AddressName", mapAddressName);
            // Coordinates come from the top-level Latitude and Longitude fields, not from the
            // parsed MapPosition object.
            double latitude = clientData.get("Latitude").getAsDouble();
            double longitude = clientData.get("Longitude").getAsDouble();
            startPoint = new LatLng(latitude, longitude);
            addStartMarker();
        }
        // 接口回调方法里面 更新UI，放在mMap.post(() -> {})执行
        mMap.post(this::showClientInfo);
    }

    private void onConfigLoaded(JsonObject jsonObject) {
        maxDistance = jsonObject.get("Data").getAsJsonObject().get("ConfigValue").getAsDouble();
    }

    private void showClientInfo() {
        String clientName = JsonUtils.optString(clientData, "ClientName");
        mTvClientName.setText(clientName);
        String address = JsonUtils.optString(clientData, "AddressName");
        mTvClientAddress.setText(address);
    }

    /**
     * Redraws the line and the label from scratch, so the map never holds more than one of each.
     * It runs after every successful fix and every throttled position change.
     */
    private void drawRoute() {
        //清除之前已有的路线和距离标注
        if (routeLine != null) {
            routeLine.remove();
        }
        if (distanceLabel != null) {
            distanceLabel.remove();
        }

        if (startPoint != null && currentPoint != null) {

            //划线
            List<LatLng> points = new ArrayList<>();
            points.add(startPoint);
            points.add(currentPoint);
            routeLine = map.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.parseColor("#8493FF")));

            //计算两点中心距离
            LatLng center = new LatLng((startPoint.latitude + currentPoint.latitude) / 2, (startPoint.longitude + currentPoint.longitude) / 2);
            // Straight-line distance in meters. checkSignable compares this same value and
            // submitSign sends it.
            distance = AMapUtils.calculateLineDistance(startPoint, currentPoint);
            String distanceText = StringUtils.formatNumber(distance);
            mTvDistance.setText(String.format("距离客户：%s", distanceText));

            //绘制距离
            distanceLabel = map.addText(
                    new TextOptions()
                            .text("两点相距" + distanceText)
                            .position(center)
                            .fontSize(SystemUtils.dip2px(this, 12))
                            .fontColor(Color.parseColor("#e1f5fe"))
                            .backgroundColor(Color.parseColor("#8493FF")));

            //调整中点为两端正中心
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(startPoint);
            builder.include(currentPoint);
            // Fits both points on screen with 100 pixels of padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        } else {
            // Without both points, the distance text is hidden and the camera centers on the
            // current position at zoom 16.
            mTvDistance.setVisibility(View.GONE);
            //只有当前位置, 地图定位到当前位置
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPoint, 16));
        }
    }

    private void addStartMarker() {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_point_green)));
        map.addMarker(markerOptions);
    }

    private void initMap() {
        if (map == null) {
            map = mMap.getMap();
            setupMyLocation();
        }
    }

    /**
     * Registering this activity as the location source and enabling the location layer makes the
     * map call activate, which starts the location client.
     */
    private void setupMyLocation() {
        // 设置定位监听
        map.setLocationSource(this);

        // 设置默认定位按钮是否显示
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        map.setMyLocationEnabled(true);

        // 定位地图变化监听
        map.setOnMyLocationChangeListener(this::onMyLocationChanged);

        // 设置定位蓝点的类型
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        map.setMyLocationStyle(myLocationStyle);
    }

    /*位置变化*/
    private void onMyLocationChanged(Location location) {
        // lastLocationTime is updated on every callback, including skipped ones, so an update
        // passes only after a gap of over one second: callbacks at t, t+600 and t+1200 ms let only
        // the first through.
        long now = System.currentTimeMillis();
        //限制1秒更新一次
        if (now - lastLocationTime > 1000) {
            currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
            // Drawing is posted to the view's queue so that the map and TextView changes run on
            // the UI thread.
            mMap.post(this::drawRoute);
        }
        lastLocationTime = now;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //只定位一次
            locationOption.setOnceLocation(true);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                currentLocation = amapLocation;
                currentPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                mTvCurLocation.setText(amapLocation.getAddress());
                drawRoute();
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        // The client is already null if deactivate ran first.
        if(null != locationClient){
            locationClient.onDestroy();
        }
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                signType = 2;
                if(checkSignable()){
                    submitSign();
                }
                break;
            case R.id.btn_right:
                signType = 1;
                if(checkSignable()){
                    submitSign();
                }
                break;
        }
    }

    private void submitSign(){
        // province, city and adName are sent empty, and the full address goes into both snippet
        // and title. These are the same keys read from MapPosition in onClientLoaded.
        JsonObject data = new JsonObject();
        data.addProperty("province", "");
        data.addProperty("city", "");
        data.addProperty("adName", "");
        data.addProperty("snippet", StringUtils.nullToEmpty(currentLocation.getAddress()));
        data.addProperty("title", StringUtils.nullToEmpty(currentLocation.getAddress()));
        data.addProperty("longitude", currentLocation.getLongitude());
        data.addProperty("latitude", currentLocation.getLatitude());
        data.addProperty("distance", distance);
        data.addProperty("clientId", clientId);
        data.addProperty("planId", planId);
        // The result goes to EventBus subscribers rather than through setResult, and then the
        // screen closes.
        EventBus.getDefault().post(new ResultCode(signType, data.toString()));
        finish();
    }

    /**
     * Checks run in order. With no current position, it refuses with the too-far toast. With no
     * client position, it asks for confirmation and submits only from the dialog's confirm action.
     * Otherwise it compares the distance, e.g. 250 m against a 200 m limit is refused.
     */
    private boolean checkSignable(){
        if(null == currentPoint){
            ToastUtils.showToast("距离客户太远，无法打卡");
            return false;
        }
        if(null == startPoint){
            DialogUtils.showConfirmDialog(this, "该客户无标注位置，是否确认在此处抵达？", Dialog::dismiss, this::confirmSignAtCurrentPlace);
            return false;
        }
        if(maxDistance != 0 && distance > maxDistance){
            ToastUtils.showToast("距离客户太远，无法打卡");
            return false;
        }
        return true;
    }

    /**
     * Confirm action of that dialog, which submits at the current place with no distance check.
     */
    private void confirmSignAtCurrentPlace(Dialog dialog) {
        submitSign();
        dialog.dismiss();
    }
}
