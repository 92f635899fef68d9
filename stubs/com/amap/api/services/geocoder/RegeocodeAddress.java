// Stand-in for the AMap search SDK's RegeocodeAddress (not served): read from an android.location.Address (admin area, locality, sub-locality, first address line); missing parts are empty.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getProvince() {
        return text(address.getAdminArea());
    }

    public String getCity() {
        return text(address.getLocality());
    }

    public String getDistrict() {
        return text(address.getSubLocality());
    }

    public String getFormatAddress() {
        return text(address.getAddressLine(0));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
