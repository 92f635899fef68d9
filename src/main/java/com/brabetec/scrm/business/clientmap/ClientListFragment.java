/*
 * Keeps a paged, scrolling list of clients fetched from ClientApi, newest by CreateDate first,
 * with the device's position sent along. Pull-to-refresh runs reload, which resets to page 1 and
 * empties the list, while load-more runs loadMore, which asks for the next page and appends it.
 * Both go through queryData and share pageIndex, the clients list and the stored coordinates. Each
 * time the fragment is shown, a location permission check either starts a one-shot location fix,
 * whose result triggers reload, or reloads at once. Tapping a row opens a BusinessCardDialog for
 * that client.
 */
package com.brabetec.scrm.business.clientmap;

import android.Manifest;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brabetec.scrm.R;
import com.brabetec.scrm.api.ApiCallback;
import com.brabetec.scrm.api.ClientApi;
import com.brabetec.scrm.util.CameraPermission;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ClientListFragment extends Fragment implements AMapLocationListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyView;
    private ClientListAdapter adapter;
    /**
     * Handed to the adapter when the view is created. The code only clears it or adds to it and
     * then calls notifyDataSetChanged; it is never reassigned.
     */
    private List<ClientInfo> clients = new ArrayList<>();
    /**
     * Page number of the most recent request, set to 1 by reload. loadMore raises it before asking
     * and lowers it on error, so a failed page is asked for again. For example, after reload (1) a
     * load-more asks for 2; if that fails it drops back to 1, and the next load-more asks for 2
     * again.
     */
    private int pageIndex;
    /**
     * Null until the first successful fix. queryData passes both values as they are, and a failed
     * fix leaves the previous values in place.
     */
    private Double longitude;
    private Double latitude;
    /**
     * Non-null only while a one-shot fix is pending; onLocationChanged destroys it and sets it
     * back to null.
     */
    private AMapLocationClient locationClient = null;

    public ClientListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_client_map_list, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        listView = rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.ll_no_data);
        adapter = new ClientListAdapter(getContext(), clients);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showClientCard(parent, view, position, id));

        return rootView;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void showClientCard(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into clients, the list the adapter was built from.
        BusinessCardDialog dialog = new BusinessCardDialog(getActivity(), clients.get(position));
        dialog.show();
        int handled;
        // After the dialog is shown, VdsAgent gets it through up to four isRightClass checks tried
        // in order. handled skips the later checks once one matches, so at most one VdsAgent show
        // call runs.
        if (VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
            handled = 1;
        } else {
            handled = 0;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show",
                "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show",
                "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            handled = 1;
        }
        if (handled == 0 && VdsAgent.isRightClass("com/brabetec/scrm/business/clientmap/BusinessCardDialog", "show",
                "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
    }

    private void loadMore() {
        pageIndex++;
        queryData(new ApiCallback() {
            @Override
            public void onError(JsonObject json) {
                // Undoes the increment made before the request so the same page is asked for next
                // time, and finishLoadMore(false) ends the loading indicator as failed.
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
            @Override
            public void onSuccess(JsonObject json) {
                // An empty Data array means there are no more pages. Otherwise the items are
                // appended and the adapter refreshed through listView.post, on the UI thread.
                if (json.get("Data").getAsJsonArray().size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    JsonElement dataArray = json.get("Data");
                    listView.post(() -> {
                        for (JsonElement jo : dataArray.getAsJsonArray()) {
                            clients.add(ClientInfo.fromJson(jo.getAsJsonObject().toString()));
                        }
                        showList();
                    });
                }
            }

            // Called from the posted runnable only after every item of the page is added, so the
            // adapter is notified once per page.
            private void showList() {
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore(true);
            }
        });
    }

    /**
     * Back to page 1 here, so the next loadMore asks for page 2.
     */
    private void reload() {
        pageIndex = 1;
        // The list is emptied before the request; the adapter is told at once.
        clients.clear();
        adapter.notifyDataSetChanged();
        queryData(new ApiCallback() {
            @Override
            public void onError(JsonObject json) {
                // Only the refresh indicator is closed; the list stays empty because it was
                // cleared before the request.
                refreshLayout.finishRefresh(false);
            }
            @Override
            public void onSuccess(JsonObject json) {
                if (json.get("Data").getAsJsonArray().size() == 0) {
                    // An empty first page also marks load-more as finished, so scrolling requests
                    // no further pages, and the empty view replaces the list.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.finishRefresh(true);
                    listView.post(this::showEmpty);
                } else {
                    JsonElement dataArray = json.get("Data");
                    listView.post(() -> {
                        for (JsonElement jo : dataArray.getAsJsonArray()) {
                            clients.add(ClientInfo.fromJson(jo.getAsJsonObject().toString()));
                        }
                        showList();
                    });
                }
            }

            private void showEmpty() {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Shows the list and hides the empty view, undoing an earlier showEmpty from a
            // previous empty result.
            private void showList() {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(true);
            }
        });
    }

    private void queryData(ApiCallback callback) {
        // Asks for page pageIndex with 15 items, sorted by CreateDate descending; longitude and
        // latitude are still null before any successful fix.
        ClientApi.getClientListWithCallback(callback, pageIndex, 15, false, "CreateDate", "desc", longitude, latitude);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // VdsAgent is told before super. The permission check and reload below run only when the
        // fragment becomes visible, not when it is hidden.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // This runs each time the fragment is shown. If the permission is granted, a location
            // fix comes first and its result, fix or failure, triggers reload. If denied, reload
            // runs at once with whatever position is already stored.
            CameraPermission.check(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, new CameraPermission.PermissionCallback() {
                @Override
                public void onGranted() {
                    startLocating();
                }

                @Override
                public void onDenied() {
                    reload();
                }
            });
        }
    }

    private void startLocating() {
        // The null check keeps a second fix from starting while one is still pending, for example
        // if the fragment is hidden and shown again quickly.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // One fix at high accuracy; it arrives at onLocationChanged because this fragment is
            // the listener.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);

            locationClient.startLocation();
        }
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation aMapLocation) {
        VdsAgent.onLocationChanged(this, aMapLocation);
        // A null result is ignored and leaves locationClient in place.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                reload();
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                reload();
            }
            // Releasing and clearing the client after each result lets the next showing start a
            // fresh one-shot fix.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Lifecycle and visibility changes here and below are passed on to VdsAgent after the
     * Fragment's own handling.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
