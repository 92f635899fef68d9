/*
 * Builds one PayRecordAdapter row from a PayRecord parsed out of JSON, and checks that each of the
 * record's four fields lands in its own TextView.
 */
package com.brabetec.scrm.business.paylist;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRecordAdapterTest {

    @Test
    public void rowShowsTheRecordsFourFields() {
        // A bare Activity is enough to serve as the context for inflating the row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayRecord record = PayRecord.fromJson("{\"payOrderno\":\"NO1\",\"payMoneyDesc\":\"¥99\","
                + "\"pay_Datetime\":\"2026-12-01 10:00\",\"payStatusDes\":\"未支付\"}");
        // A null convertView asks the adapter to build a new row inside the given parent.
        View row = new PayRecordAdapter(activity, Collections.singletonList(record))
                .getView(0, null, new FrameLayout(activity));
        // The JSON keys map to views: payOrderno to pay_order_no, payMoneyDesc to money,
        // pay_Datetime to time and payStatusDes to pay_status.
        assertEquals("NO1", ((TextView) row.findViewById(R.id.pay_order_no)).getText().toString());
        assertEquals("¥99", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("2026-12-01 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.pay_status)).getText().toString());
    }
}
