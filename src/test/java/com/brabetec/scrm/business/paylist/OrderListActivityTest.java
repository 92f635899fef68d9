/*
 * Checks the order history and detail screens against the server from StandInServers, for a
 * contact set through UserSession.restore. openWithTwoRows splits the activity lifecycle. It
 * creates the screen, waits until its list holds two rows from the server's answer, then runs
 * start, post-create, resume and visible. The first test follows a tapped order into
 * BuyRecordDetailActivity by replaying the intent the list started. The second uses a contact with
 * no orders.
 */
package com.brabetec.scrm.business.paylist;

import static com.brabetec.scrm.StandInServers.waitFor;
import static com.brabetec.scrm.StandInServers.waitForRows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;

/** The order history from the stand-in server, its empty view, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /** The screen asks the server at create; the answer fills its list while the screen comes up. */
    private static <T extends Activity> T openWithTwoRows(Class<T> screen, Intent intent, int listId) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        waitForRows(controller.get().findViewById(listId), 2);
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void listsOrdersAndOpensTheDetailWithProductsFromTheServer() {
        StandInServers.apiPort();
        // The session's ContactId selects whose orders the server returns; ContactName is the name
        // the detail screen shows.
        UserSession.restore("{\"ContactId\":\"c100\",\"ContactName\":\"王伟\"}");
        OrderListActivity list = openWithTwoRows(OrderListActivity.class, null, R.id.lv_list);
        ListView orders = list.findViewById(R.id.lv_list);
        assertEquals("P20261101001", ((PayRecord) orders.getAdapter().getItem(0)).getOrderNo());

        orders.performItemClick(null, 0, 0);
        // Tapping row 0 starts the detail screen; its intent is captured here rather than
        // launched.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The captured intent builds the detail screen, which loads that order's two products.
        BuyRecordDetailActivity detail = openWithTwoRows(BuyRecordDetailActivity.class, detailIntent, R.id.list);
        assertEquals("王伟", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("P20261101001", ((TextView) detail.findViewById(R.id.tv_order)).getText().toString());
        assertEquals("未支付", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        ListView products = detail.findViewById(R.id.list);
        // Index 1 is the second product row.
        assertEquals("短信包", ((PurchasedProduct) products.getAdapter().getItem(1)).getName());
    }

    @Test
    public void noOrdersShowsTheNoDataView() {
        StandInServers.apiPort();
        // A ContactId for which the server has no orders.
        UserSession.restore("{\"ContactId\":\"nobody\"}");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The empty view appears only after the answer arrives, so it is waited for rather than
        // checked right after setup.
        waitFor(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv_list).getVisibility());
    }
}
