/*
 * Builds client request objects, each tagged with a TransId naming the server logic, and posts
 * them through the shared ApiClient to the configured API URL. Both list calls start from
 * listRequest. The map variant adds the visible area's south-west and north-east corners and only
 * hears about success. The paged variant also forwards failures to ApiCallback.onError.
 */
package com.brabetec.scrm.api;

import com.brabetec.scrm.util.AppInfo;
import com.google.gson.JsonObject;

/**
 * 客户相关接口
 */
public class ClientApi {

    public static void getClientDetail(ApiClient.ResponseCallback callback, String clientId) {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", "clientDetailLogic");
        request.addProperty("ClientId", clientId);
        // Uses postAsync, so a failed detail request only reaches the log and the callback is not
        // called.
        ApiClient.getInstance().postAsync(callback, request, AppInfo.getApiUrl());
    }

    /**
     * 地图可视范围内的客户：当前位置（尚未定位时为 null）及可视区域西南、东北角
     */
    public static void getClientList(ApiClient.ResponseCallback callback, int pageIndex, int pageSize, boolean isMine,
                                     String sortField, String sortOrder, Double longitude, Double latitude,
                                     double swLongitude, double swLatitude, double neLongitude, double neLatitude) {
        JsonObject request = listRequest(pageIndex, pageSize, isMine, sortField, sortOrder, longitude, latitude);
        request.addProperty("SwLongitude", swLongitude);
        request.addProperty("SwLatitude", swLatitude);
        request.addProperty("NeLongitude", neLongitude);
        request.addProperty("NeLatitude", neLatitude);
        ApiClient.getInstance().postAsync(callback, request, AppInfo.getApiUrl());
    }

    /**
     * 客户列表分页；尚未定位时经纬度为 null
     */
    public static void getClientListWithCallback(ApiCallback callback, int pageIndex, int pageSize, boolean isMine,
                                                 String sortField, String sortOrder, Double longitude, Double latitude) {
        // Method references adapt ApiCallback's two methods to ResponseCallback; both run on
        // ApiClient's background thread.
        ApiClient.getInstance().requestWithError(callback::onSuccess, callback::onError,
                listRequest(pageIndex, pageSize, isMine, sortField, sortOrder, longitude, latitude), AppInfo.getApiUrl());
    }

    private static JsonObject listRequest(int pageIndex, int pageSize, boolean isMine, String sortField,
                                          String sortOrder, Double longitude, Double latitude) {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", "clientListLogic");
        request.addProperty("PageIndex", pageIndex);
        request.addProperty("PageSize", pageSize);
        request.addProperty("IsMine", isMine);
        request.addProperty("SortField", sortField);
        request.addProperty("SortOrder", sortOrder);
        // A null Double becomes JSON null, so the Longitude and Latitude keys are still sent
        // before a location is known.
        request.addProperty("Longitude", longitude);
        request.addProperty("Latitude", latitude);
        return request;
    }
}
