/*
 * Builds a title bar by inflating view_h5_title into itself and keeping the back icon, title text,
 * right-hand button row and bottom line it finds there; each setter acts directly on one of these
 * views. Right-hand buttons are inflated one per MenuItem and appended to the row in call order.
 * setMore builds a popup menu and adds its trigger through addButton, keeping the popup in
 * morePopup so that dismissMore and removeAllButtons can close it. removeAllButtons empties the
 * whole row, so the "more" trigger goes with the other buttons.
 */
package com.brabetec.scrm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.model.MenuItem;

import java.util.List;

/**
 * 页面标题栏：左侧返回图标，中间标题（可带图标），右侧按钮与“更多”菜单，底部分隔线
 */
public class H5TitleView extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout buttonLayout;
    private final View bottomLine;
    private PopupWindow morePopup;

    public H5TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children inflated from the layout are stacked top to bottom.
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views as children here, so the
        // findViewById calls below resolve inside this bar and must come after it.
        inflate(context, R.layout.view_h5_title, this);
        backView = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_title);
        buttonLayout = findViewById(R.id.ll_title_buttons);
        bottomLine = findViewById(R.id.v_title_line);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 标题右侧的图标，null时不显示
     */
    public void setTitleIcon(Drawable icon) {
        // The icon goes in the end slot at its intrinsic size, and the other three slots are
        // cleared on every call.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    public void setLeftIcon(Drawable icon) {
        backView.setImageDrawable(icon);
    }

    public void setOnClickBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnClickTitleListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /**
     * 在右侧添加一个按钮：显示标题，有图标时显示图标，unreadCount大于0时显示为未读数
     */
    public void addButton(MenuItem item) {
        // attachToRoot is false so that the layout params come from the row while the view is
        // added explicitly below, keeping buttons in the order addButton is called.
        View button = LayoutInflater.from(getContext()).inflate(R.layout.item_title_button, buttonLayout, false);
        ((TextView) button.findViewById(R.id.tv_button_title)).setText(item.getTitle());
        // An icon resource of 0 means no icon, and the icon view then keeps whatever visibility
        // the layout gives it.
        if (item.getIconRes() != 0) {
            ImageView icon = button.findViewById(R.id.iv_button_icon);
            icon.setImageResource(item.getIconRes());
            icon.setVisibility(VISIBLE);
        }
        // Counts of zero or below leave the badge as laid out; a count of 3 shows the text "3".
        if (item.getUnreadCount() > 0) {
            TextView unread = button.findViewById(R.id.tv_unread);
            unread.setText(String.valueOf(item.getUnreadCount()));
            unread.setVisibility(VISIBLE);
        }
        button.setOnClickListener(item.getClickListener());
        buttonLayout.addView(button);
    }

    /**
     * 在右侧添加“更多”按钮，点击后弹出菜单列出各项
     */
    public void setMore(List<MenuItem> items) {
        // A fresh menu container is built on every call, with one inflated row per item in list
        // order.
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(VERTICAL);
        menu.setBackgroundResource(R.drawable.bg_dialog);
        for (MenuItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_more_menu, menu, false);
            row.setText(item.getTitle());
            row.setOnClickListener(item.getClickListener());
            menu.addView(row);
        }
        // The popup is focusable, so it takes key events such as back while it is shown.
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Only the popup from the latest call is held, and it is the only one that dismissMore
        // closes.
        morePopup = popup;
        // The method reference fits OnClickListener.onClick(View): the clicked "more" button
        // becomes the anchor passed to showAsDropDown, so the menu opens below it.
        addButton(new MenuItem("更多", popup::showAsDropDown));
    }

    /**
     * 关闭“更多”菜单
     */
    public void dismissMore() {
        // morePopup is null before any setMore and after removeAllButtons, and in that case
        // nothing happens.
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    /**
     * 移除右侧所有按钮（包括“更多”）
     */
    public void removeAllButtons() {
        // The popup is closed before its anchor button is removed, and clearing the field makes
        // later dismissMore calls do nothing.
        dismissMore();
        morePopup = null;
        buttonLayout.removeAllViews();
    }
}
