/*
 * Keeps one tint view per window, which is found by tag on the decor view or created there at the
 * system status bar height. While tint is on, the content view is padded by that height. Every
 * manager built for the same activity finds the same view, so the last color and visibility set
 * are the ones shown.
 */
package com.brabetec.scrm.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下方铺一块与状态栏同高的色块。同一页面共用一块。
 */
public class StatusBarManager {

    private static final String TAG_TINT = "status_bar_tint";

    private final View tintView;
    private final View content;

    public StatusBarManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag lookup lets a second manager reuse the existing view instead of stacking another
        // one on the decor.
        View view = decor.findViewWithTag(TAG_TINT);
        if (view == null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The system dimension is looked up by name; if it is absent, id is 0, the view gets
            // zero height, and enabling tint shows nothing and adds no padding.
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            view = new View(activity);
            view.setTag(TAG_TINT);
            view.setVisibility(View.GONE);
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        tintView = view;
        content = decor.findViewById(android.R.id.content);
    }

    /** 透明状态栏下窗口从屏幕顶端画起：着色时页面内容让到色块下方。 */
    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Padding uses the height fixed when the view was created, and disabling tint sets top
        // padding to 0, replacing any top padding the content view had.
        content.setPadding(0, enabled ? tintView.getLayoutParams().height : 0, 0, 0);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
