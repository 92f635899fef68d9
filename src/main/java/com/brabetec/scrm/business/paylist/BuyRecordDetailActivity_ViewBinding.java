/*
 * Looks up the five views of BuyRecordDetailActivity by id in the given source view and stores
 * them in the activity's fields. unbind sets those fields back to null and drops the target, so it
 * can run only once.
 */
package com.brabetec.scrm.business.paylist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetec.scrm.R;

public class BuyRecordDetailActivity_ViewBinding implements Unbinder {
  private BuyRecordDetailActivity target;

  @UiThread
  public BuyRecordDetailActivity_ViewBinding(BuyRecordDetailActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception when the id is absent or the view has
    // another type; the quoted field name appears in that message.
    target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
  }

  @Override
  public void unbind() {
    BuyRecordDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContactName = null;
    target.mTvOrder = null;
    target.mTvTime = null;
    target.mTvStatus = null;
    target.mList = null;
  }
}
