/*
 * Lists the user's payment records. onCreate builds an empty list and adapter and asks the server
 * for all orders of the session's contact id; loadOrders fills the list when the reply arrives. A
 * tap on a row serializes that PayRecord to JSON and opens BuyRecordDetailActivity with it as the
 * "data" extra. An empty reply hides the list and shows the no-data view instead.
 */
package com.brabetec.scrm.business.paylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brabetec.scrm.R;
import com.brabetec.scrm.api.ApiClient;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.view.H5TitleView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		H5TitleView titleView = findViewById(R.id.h5tv_title);
		titleView.setTitle("缴费记录");
		titleView.setOnClickBackListener(this::onBackClicked);
		titleView.setLeftIcon(getResources().getDrawable(R.drawable.title_back));

		List<PayRecord> orderList = new ArrayList<>();
		ListView listView = findViewById(R.id.lv_list);
		PayRecordAdapter adapter = new PayRecordAdapter(this, orderList);
		listView.setAdapter(adapter);
		// The click lambda captures orderList, the same object the adapter shows, so position
		// indexes the row that was tapped.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			onItemClicked(orderList, parent, view, position, id);
		});

		JsonObject request = new JsonObject();
		request.addProperty("clientUserId", UserSession.getInstance().getContactId());
		request.addProperty("TransId", "clientOrderLogic");
		// A single page with pageSize Integer.MAX_VALUE asks for every order in one response, and
		// no further pages are requested.
		request.addProperty("page", "1");
		request.addProperty("pageSize", String.valueOf(Integer.MAX_VALUE));
		ApiClient.getInstance().postAsync(response -> loadOrders(orderList, listView, adapter, response), request, AppInfo.getProductUrl());
	}

	private void onBackClicked(View view) {
		finish();
	}

	private void onItemClicked(List<PayRecord> orderList, AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BuyRecordDetailActivity.class);
		// Gson writes the record with its @SerializedName keys, which is the form
		// PayRecord.fromJson reads back in the detail screen.
		intent.putExtra("data", new Gson().toJson(orderList.get(position)));
		startActivity(intent);
	}

	private void loadOrders(List<PayRecord> orderList, ListView listView, PayRecordAdapter adapter, JsonObject response) {
		// The reply must have the shape DATA.orderList as a JSON array.
		final JsonArray orderArray = response.get("DATA").getAsJsonObject().get("orderList").getAsJsonArray();
		// The adapter's list and the views change together on the UI thread.
		runOnUiThread(() -> {
			for (JsonElement orderJson : orderArray) {
				orderList.add(PayRecord.fromJson(orderJson.toString()));
			}
			refreshOrderList(orderArray, listView, adapter);
		});
	}

	private void refreshOrderList(JsonArray orderArray, ListView listView, PayRecordAdapter adapter) {
		// Uses the size of the reply, not of orderList. With zero orders the list is hidden and
		// ll_no_data is shown; otherwise the adapter is told to redraw.
		if (orderArray.size() == 0) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
