// Stand-in for the AMap search SDK's GeocodeSearch (not served): reverse geocoding hands on to android.location.Geocoder on a background thread; the result is posted to the main thread with the SDK's code 1000 for success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks up on a background thread and posts the result to the main thread. A point with no address found gives an empty address; a geocoder that cannot be reached gives code 1802 and no result. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeResult result = null;
            int code = 1000;
            try {
                List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
                result = new RegeocodeResult(new RegeocodeAddress(found.isEmpty() ? new Address(Locale.getDefault()) : found.get(0)));
            } catch (IOException e) {
                code = 1802;
            }
            RegeocodeResult answer = result;
            int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onRegeocodeSearched(answer, rCode);
            });
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
