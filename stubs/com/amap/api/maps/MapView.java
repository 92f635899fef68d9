// Stand-in for the AMap SDK's MapView (not served): a plain View in place of the map renderer; its AMap keeps what the code puts on the map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE6ECF0);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing is drawn, so nothing is paused or resumed. */
    public void onResume() {
    }

    public void onPause() {
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    /** Like the SDK, turns the my-location layer off, so the location source is deactivated. */
    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
    }
}
