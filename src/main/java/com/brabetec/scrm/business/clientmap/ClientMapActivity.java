/*
 * Adds both fragments to one container at creation and then keeps exactly one visible. showPage
 * sets the title, replaces the single title button with one that calls showPage for the other
 * page, and swaps visibility in one transaction.
 */
package com.brabetec.scrm.business.clientmap;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.model.MenuItem;
import com.brabetec.scrm.view.H5TitleView;

/**
 * 客户地图：地图与列表两个页面，标题栏右侧按钮切换；切换时显示一个、隐藏另一个，两页在 onHiddenChanged 里开始或停止定位与查询
 */
public class ClientMapActivity extends BaseActivity {

    private H5TitleView titleView;
    /**
     * Created with the activity, so each page keeps its state across switches instead of being
     * rebuilt.
     */
    private final ClientMapFragment mapFragment = new ClientMapFragment();
    private final ClientListFragment listFragment = new ClientListFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_map);
        titleView = findViewById(R.id.h5tv_title);
        titleView.setOnClickBackListener(v -> finish());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mapFragment).add(R.id.fl_content, listFragment).commit();
        showPage(false);
    }

    /**
     * 显示列表页（list 为 true）或地图页，按钮换成切到另一页
     */
    private void showPage(boolean list) {
        titleView.setTitle(list ? "客户列表" : "客户地图");
        titleView.removeAllButtons();
        // The lambda captures the current list value, so each press flips to the other page.
        titleView.addButton(new MenuItem(list ? "地图" : "列表", v -> showPage(!list)));
        getSupportFragmentManager().beginTransaction()
                .hide(list ? mapFragment : listFragment).show(list ? listFragment : mapFragment).commit();
    }
}
