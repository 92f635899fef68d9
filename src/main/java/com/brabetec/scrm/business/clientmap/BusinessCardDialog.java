/*
 * Shows one client's details in a dialog built from the list row layout, and offers fill so the
 * list adapter binds rows the same way.
 */
package com.brabetec.scrm.business.clientmap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brabetec.scrm.R;

/**
 * 客户名片：客户名称、联系人、地址，点空白处关闭
 */
public class BusinessCardDialog extends Dialog {

    public BusinessCardDialog(Context context, ClientInfo client) {
        super(context);
        // Must come before setContentView; Android rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_client);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        setCanceledOnTouchOutside(true);
        // Works on the decor view because the content lives inside the window, after
        // setContentView has inflated it.
        fill(getWindow().getDecorView(), client);
    }

    /**
     * 把客户信息填入含 tv_client_name、tv_contact_name、tv_client_address 的视图（名片与列表行共用 item_client）
     */
    static void fill(View view, ClientInfo client) {
        ((TextView) view.findViewById(R.id.tv_client_name)).setText(client.getClientName());
        ((TextView) view.findViewById(R.id.tv_contact_name)).setText(client.getContactName());
        ((TextView) view.findViewById(R.id.tv_client_address)).setText(client.getAddress());
    }
}
