/*
 * Shows one paid order. The order summary arrives as a JSON string extra under "data" and is
 * parsed into a PayRecord, whose order number, pay time and status fill the header text views. The
 * purchased products are fetched from the server and appended to the list. The list and adapter
 * are created empty in onCreate and passed to the request callback, so loadOrderDetails fills the
 * same list object the ListView already displays.
 */
package com.brabetec.scrm.business.paylist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class BuyRecordDetailActivity extends BaseActivity {

	@BindView(R.id.list) ListView mList;
	@BindView(R.id.tv_contact_name)
	TextView mTvContactName;
	@BindView(R.id.tv_order)
	TextView mTvOrder;
	@BindView(R.id.tv_time)
	TextView mTvTime;
	@BindView(R.id.tv_status)
	TextView mTvStatus;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_record_detail);
		ButterKnife.bind(this);
		H5TitleView titleView = findViewById(R.id.h5tv_title);
		titleView.setTitle("订单详情");
		titleView.setOnClickBackListener(this::onBackClicked);
		titleView.setLeftIcon(getResources().getDrawable(R.drawable.title_back));

		// The extra is expected to be the Gson JSON written by OrderListActivity.onItemClicked, so
		// PayRecord's serialized names decide which keys carry over.
		PayRecord payRecord = PayRecord.fromJson(getIntent().getStringExtra("data"));

		List<PurchasedProduct> productList = new ArrayList<>();
		BuyRecordDetailAdapter adapter = new BuyRecordDetailAdapter(this, productList);
		mList.setAdapter(adapter);

		JsonObject request = new JsonObject();
		// The request carries the order number and the "clientOrderDetailLogic" transaction id.
		// The reply is handled asynchronously, so it may arrive after the header fields below are
		// already set.
		request.addProperty("orderNo", payRecord.getOrderNo());
		request.addProperty("TransId", "clientOrderDetailLogic");
		ApiClient.getInstance().postAsync(response-> {
			loadOrderDetails(productList, adapter, response);
		}, request, AppInfo.getProductUrl());

		// The contact name comes from the shared session, not from the order record.
		mTvContactName.setText(UserSession.getInstance().getContactName());
		mTvOrder.setText(payRecord.getOrderNo());
		mTvTime.setText(payRecord.getPayTime());
		mTvStatus.setText(payRecord.getStatus());
	}

	private void onBackClicked(View view) {
		finish();
	}

	private void loadOrderDetails(List<PurchasedProduct> productList, BuyRecordDetailAdapter adapter, JsonObject response) {
		// Expects the reply shape DATA.orderDetailList as a JSON array. Each element is
		// re-serialized to a string and parsed into a PurchasedProduct.
		JsonArray orderDetailList = response.get("DATA").getAsJsonObject().get("orderDetailList").getAsJsonArray();
		// The adapter's list changes on the UI thread, where notifyDataSetChanged has to run.
		runOnUiThread(() -> {
			for (JsonElement orderDetail : orderDetailList) {
				productList.add(PurchasedProduct.fromJson(orderDetail.toString()));
			}
			adapter.notifyDataSetChanged();
		});
	}
}
