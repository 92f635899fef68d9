// Stand-in for the AMap search SDK's PoiSearch (not served): place search hands on to android.location.Geocoder (no keyword: the addresses at the centre; a keyword: a name search within the bound) on a background thread and posts the result to the main thread with the SDK's code 1000 for success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a background thread and posts the result to the main thread; a geocoder that cannot be reached gives code 1802 and no result. */
    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = null;
            int code = 1000;
            try {
                result = new PoiResult(search());
            } catch (IOException e) {
                code = 1802;
            }
            PoiResult found = result;
            int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onPoiSearched(found, rCode);
            });
        }).start();
    }

    private ArrayList<PoiItem> search() throws IOException {
        Geocoder geocoder = new Geocoder(context);
        double lat = bound.center.getLatitude(), lon = bound.center.getLongitude();
        double dLat = bound.radius / 111320.0, dLon = dLat / Math.cos(Math.toRadians(lat));
        List<Address> found = query.keyword.isEmpty() ? geocoder.getFromLocation(lat, lon, PAGE_SIZE)
                : geocoder.getFromLocationName(query.keyword, PAGE_SIZE, lat - dLat, lon - dLon, lat + dLat, lon + dLon);
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (Address a : found) {
            PoiItem poi = new PoiItem(a.getLatitude() + "," + a.getLongitude(), new LatLonPoint(a.getLatitude(), a.getLongitude()),
                    text(a.getFeatureName()), text(a.getThoroughfare()) + text(a.getSubThoroughfare()));
            poi.setProvinceName(text(a.getAdminArea()));
            poi.setCityName(text(a.getLocality()));
            poi.setAdName(text(a.getSubLocality()));
            pois.add(poi);
        }
        return pois;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public static class Query {
        final String keyword;

        /** The category is the server's business and is not kept. */
        public Query(String keyword, String category) {
            this.keyword = keyword;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }
}
