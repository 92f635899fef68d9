// Stand-in for the AMap SDK's UiSettings (not served): keeps which map controls are asked for; nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControlsEnabled;
    boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
