// Stand-in for the AMap SDK's AMapLocationClient (not served): hands on to android.location.LocationManager for one fix (the newest last known one, else a single update), adds the address from android.location.Geocoder and reports on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private LocationListener update;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Error codes as the SDK's: 12 no location permission, 13 no provider enabled. */
    public void startLocation() {
        stopLocation();
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            String provider = manager.getBestProvider(new Criteria(), true);
            if (last != null) {
                Location fix = last;
                handler.post(() -> report(fix));
            } else if (provider == null) {
                handler.post(() -> fail(13, "no location provider is enabled"));
            } else {
                update = this::onUpdate;
                manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            handler.post(() -> fail(12, "no location permission"));
        }
    }

    private void onUpdate(Location location) {
        update = null;
        report(location);
    }

    private void report(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (!found.isEmpty() && found.get(0).getAddressLine(0) != null) location.address = found.get(0).getAddressLine(0);
        } catch (IOException e) {
            // no geocoder service: the fix comes without an address, as the SDK's does when it cannot look one up
        }
        if (listener != null) listener.onLocationChanged(location);
    }

    private void fail(int code, String info) {
        AMapLocation location = new AMapLocation(new Location(""));
        location.errorCode = code;
        location.errorInfo = info;
        if (listener != null) listener.onLocationChanged(location);
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (update != null) manager.removeUpdates(update);
        update = null;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
