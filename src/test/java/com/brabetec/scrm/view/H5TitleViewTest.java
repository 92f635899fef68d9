/*
 * Builds an H5TitleView inside a Robolectric activity, fills it from MenuItem objects and checks
 * the result. Two added buttons and the more entry appear as children of one row. The more entry
 * opens a PopupWindow listing the setMore items. Clicks on a row button and on a popup entry both
 * reach the MenuItem listeners, and dismissMore and removeAllButtons undo the popup and the row.
 */
package com.brabetec.scrm.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.model.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5TitleViewTest {

    @Test
    public void buttonsAndMoreMenuFromMenuItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5TitleView title = new H5TitleView(activity, null);
        activity.setContentView(title);
        List<String> clicks = new ArrayList<>();
        // The first item has an icon and an unread count of 3, and the second has neither, so the
        // assertions below cover both sides of each visibility rule.
        MenuItem message = new MenuItem("消息", R.drawable.title_down, v -> clicks.add("message"));
        message.setUnreadCount(3);
        title.addButton(message);
        title.addButton(new MenuItem("搜索", v -> clicks.add("search")));
        title.setMore(Collections.singletonList(new MenuItem("分享", v -> clicks.add("share"))));

        ViewGroup buttons = title.findViewById(R.id.ll_title_buttons);
        // Two buttons plus the more entry make three children, with the more entry last.
        assertEquals(3, buttons.getChildCount());
        View first = buttons.getChildAt(0);
        View second = buttons.getChildAt(1);
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_unread).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_button_icon).getVisibility());
        // With no unread count set and no drawable given, both the badge and the icon are GONE.
        assertEquals(View.GONE, second.findViewById(R.id.tv_unread).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_button_icon).getVisibility());
        assertEquals("更多", ((TextView) buttons.getChildAt(2).findViewById(R.id.tv_button_title)).getText().toString());

        first.performClick();
        buttons.getChildAt(2).performClick();
        // The popup is taken from the application shadow, and it must already be showing right
        // after the more entry is clicked.
        PopupWindow more = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        ((ViewGroup) more.getContentView()).getChildAt(0).performClick();
        // The first child of the popup's content view is the only more-menu item. The recorded
        // order shows the button click, then the popup item click, and nothing else.
        assertEquals(Arrays.asList("message", "share"), clicks);
        title.dismissMore();
        assertFalse(more.isShowing());

        // removeAllButtons empties the same row object found earlier, more entry included.
        title.removeAllButtons();
        assertEquals(0, buttons.getChildCount());
    }
}
