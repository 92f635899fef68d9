/*
 * Binds each client to a row of the shared item_client layout through BusinessCardDialog.fill.
 */
package com.brabetec.scrm.business.clientmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brabetec.scrm.R;

import java.util.List;

/**
 * 客户列表行：客户名称、联系人、地址
 */
public class ClientListAdapter extends ArrayAdapter<ClientInfo> {

    public ClientListAdapter(Context context, List<ClientInfo> clients) {
        // Resource 0 is enough because getView inflates rows itself instead of using
        // ArrayAdapter's default.
        super(context, 0, clients);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and fill rewrites every field, so no stale text remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_client, parent, false);
        BusinessCardDialog.fill(view, getItem(position));
        return view;
    }
}
