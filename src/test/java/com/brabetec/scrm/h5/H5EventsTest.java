/*
 * Posts events on the default EventBus while the H5 screen from H5Page is open, and checks the
 * JavaScript the screen loads, read back through lastJs(). String arguments are wrapped in single
 * quotes with any embedded quote escaped, as the r'7 and it's cases show. Push payloads are posted
 * sticky, so one posted while no screen is open still reaches the next one.
 */
package com.brabetec.scrm.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brabetec.scrm.business.ProductPayActivity;
import com.brabetec.scrm.event.ScheduleChanged;
import com.brabetec.scrm.event.PaySucceeded;
import com.brabetec.scrm.event.ResultCode;
import com.brabetec.scrm.push.PushPayload;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Events into the page; the push payload on the H5 screen. */
@RunWith(RobolectricTestRunner.class)
public class H5EventsTest extends H5Page {

    private final EventBus bus = EventBus.getDefault();

    @Test
    public void scheduleChangedPaySucceededAndResultCodeReachThePage() {
        // The quote in the id is escaped, so r'7 becomes 'r\'7' inside the call.
        bus.post(new ScheduleChanged("r'7"));
        assertEquals("javascript:scheduleListNeedRefresh('r\\'7')", lastJs());

        // The pay screen has to be open: PaySucceeded finishes it as well as calling logout() on
        // the page.
        ActivityController<ProductPayActivity> pay = Robolectric.buildActivity(ProductPayActivity.class).setup();
        bus.post(new PaySucceeded());
        assertEquals("javascript:logout()", lastJs());
        assertTrue(pay.get().isFinishing());
        // Destroying it ends its lifecycle before the next events are posted.
        pay.destroy();

        // toPunchCard stores the callback name, signed, which the later ResultCode is reported to.
        bridge.toPunchCard("{\"ClientId\":\"c1\",\"PlanId\":\"p1\",\"CallBackFun\":\"signed\"}");
        bus.post(new ResultCode(1, "{\"addr\":\"a'b\"}"));
        // The code and the message become the callback's two quoted arguments; the quote inside
        // the message is escaped too.
        assertEquals("javascript:signed('1','{\"addr\":\"a\\'b\"}')", lastJs());
    }

    @Test
    public void pushOpensSchedulePayOrPage_alsoWhenPostedBeforeScreenOpens() {
        bus.postSticky(new PushPayload(0, null, null));
        assertEquals("javascript:initGoSchedulePage()", lastJs());
        // Types 2 to 4 each start ProductPayActivity with isStorage false instead of calling the
        // page.
        for (int type = 2; type <= 4; type++) {
            bus.postSticky(new PushPayload(type, null, null));
            Intent pay = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductPayActivity.class.getName(), pay.getComponent().getClassName());
            assertFalse(pay.getBooleanExtra("isStorage", true));
        }
        // Type 1 passes its URL and title to toPage.
        bus.postSticky(new PushPayload(1, "https://app.example/h5/notice?id=1", "it's"));
        assertEquals("javascript:toPage('https://app.example/h5/notice?id=1','it\\'s')", lastJs());

        // posted (by PushActivity) before the screen opens: delivered once it has its web view
        controller.destroy();
        // No screen is subscribed at this point; the sticky event waits for the one built on the
        // next line.
        bus.postSticky(new PushPayload(0, null, null));
        controller = Robolectric.buildActivity(H5WebActivity.class, new Intent().putExtra("url", url())).setup();
        assertEquals("javascript:initGoSchedulePage()", lastJs());
    }
}
