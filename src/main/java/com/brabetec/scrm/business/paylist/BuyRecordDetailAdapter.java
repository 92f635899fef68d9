/*
 * Renders each PurchasedProduct as one row, putting its name, type, start and end dates and price
 * into the text views of item_buy_record_detail. The backing list belongs to the caller, so rows
 * appear when the caller adds to it and calls notifyDataSetChanged.
 */
package com.brabetec.scrm.business.paylist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.List;

public class BuyRecordDetailAdapter extends ArrayAdapter<PurchasedProduct> {

	public BuyRecordDetailAdapter(@NonNull Context context, List<PurchasedProduct> productList) {
		// Resource id 0 is passed because getView inflates its own layout rather than relying on
		// ArrayAdapter's default text view.
		super(context, 0, productList);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_record_detail, null);
		PurchasedProduct product = getItem(position);

		TextView productName = view.findViewById(R.id.product_name);
		productName.setText(product.getName());

		TextView productInfo = view.findViewById(R.id.product_info);
		productInfo.setText(product.getType());

		TextView startTime = view.findViewById(R.id.start_time);
		startTime.setText(product.getStartDate());

		TextView endTime = view.findViewById(R.id.end_time);
		endTime.setText(product.getEndDate());

		// The price block and separator are forced visible here, so the price area shows for every
		// row.
		View priceDetail = view.findViewById(R.id.price_detail);
		priceDetail.setVisibility(View.VISIBLE);
		View sepLine = view.findViewById(R.id.sep_line);
		sepLine.setVisibility(View.VISIBLE);
		TextView moneyDetail = view.findViewById(R.id.money_detail);
		moneyDetail.setText(product.getPrice());

		return view;
	}
}
