/*
 * Renders each PayRecord as an item_buy_record row showing order number, amount, pay time and
 * status. A row is reused when convertView is given, and its text views are looked up again on
 * each call.
 */
package com.brabetec.scrm.business.paylist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.List;

public class PayRecordAdapter extends ArrayAdapter<PayRecord>{

    /**
     * Kept from the constructor; getView reaches the inflater through getContext() cast to
     * Activity instead.
     */
    Activity activity;

    public PayRecordAdapter(Activity activity, List<PayRecord> list) {

        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        try {
            // A recycled row already has the item_buy_record layout, so only a null convertView
            // needs inflation.
            if (convertView == null) {
                view = ((Activity) getContext())
                        .getLayoutInflater().inflate(R.layout.item_buy_record, null);
            }
            else {
                view = convertView;
            }
            PayRecord record = getItem(position);

            String pay_order_no = record.getOrderNo();
            String money = record.getMoney();
            String time = record.getPayTime();
            String status = record.getStatus();

            TextView pay_order_no_et = view.findViewById(R.id.pay_order_no);
            final TextView money_et = view.findViewById(R.id.money);
            TextView time_et = view.findViewById(R.id.time);
            TextView status_et = view.findViewById(R.id.pay_status);

            pay_order_no_et.setText(pay_order_no);
            money_et.setText(money);
            time_et.setText(time);
            status_et.setText(status);
        }
        catch (Exception e) {
            // Any exception while filling the row is only printed, and whatever view was obtained
            // is still returned.
            e.printStackTrace();
        }

        return view;
    }



}
