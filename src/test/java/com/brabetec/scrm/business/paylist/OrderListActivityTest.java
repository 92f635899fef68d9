package com.brabetec.scrm.business.paylist;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the order history from the stand-in server, its empty view, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void listsOrdersAndOpensTheDetailWithProductsFromTheServer() {
        StandInServers.apiPort();
        UserSession.restore("{\"ContactId\":\"c100\",\"ContactName\":\"王伟\"}");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView orders = list.findViewById(R.id.lv_list);
        waitFor(() -> orders.getAdapter().getCount() == 2);
        assertEquals("P20261101001", ((PayRecord) orders.getAdapter().getItem(0)).getOrderNo());

        orders.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BuyRecordDetailActivity detail = Robolectric.buildActivity(BuyRecordDetailActivity.class, detailIntent).setup().get();
        assertEquals("王伟", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("P20261101001", ((TextView) detail.findViewById(R.id.tv_order)).getText().toString());
        assertEquals("未支付", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        ListView products = detail.findViewById(R.id.list);
        waitFor(() -> products.getAdapter().getCount() == 2);
        assertEquals("短信包", ((PurchasedProduct) products.getAdapter().getItem(1)).getName());
    }

    @Test
    public void noOrdersShowsTheNoDataView() {
        StandInServers.apiPort();
        UserSession.restore("{\"ContactId\":\"nobody\"}");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv_list).getVisibility());
    }
}
