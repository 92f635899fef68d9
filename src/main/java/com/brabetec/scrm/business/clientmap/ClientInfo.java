/*
 * Gson binds the server's client JSON onto these fields by the SerializedName keys, and getters
 * expose them. The address is derived on demand from the stored position JSON string by the shared
 * address helper, which ClientLocationActivity also uses for its place JSON.
 */
package com.brabetec.scrm.business.clientmap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * 客户信息：服务器客户 JSON 中地图、列表和名片用到的字段
 */
public class ClientInfo {

    @SerializedName("ClientName")
    private String clientName;
    @SerializedName("ContactName")
    private String contactName;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * 标注位置的 JSON 串（province、city、adName、snippet、title），未标注时为空
     */
    @SerializedName("MapPosition")
    private String mapPosition;

    /**
     * A missing number key leaves latitude or longitude at 0.0.
     */
    public static ClientInfo fromJson(String json) {
        return new Gson().fromJson(json, ClientInfo.class);
    }

    public String getClientName() {
        return clientName;
    }

    public String getContactName() {
        return contactName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 地址：未标注时为空串
     */
    public String getAddress() {
        // The position string is parsed again on every call.
        return mapPosition == null || mapPosition.isEmpty() ? "" : address(JsonParser.parseString(mapPosition).getAsJsonObject());
    }

    /**
     * 标注位置的地址：省、市、区、街道、地点名依次相连
     */
    static String address(JsonObject place) {
        StringBuilder address = new StringBuilder();
        for (String key : new String[]{"province", "city", "adName", "snippet", "title"}) {
            // Missing keys add nothing and no separator is inserted: {"city":"A","title":"B"}
            // yields "AB".
            address.append(place.has(key) ? place.get(key).getAsString() : "");
        }
        return address.toString();
    }
}
