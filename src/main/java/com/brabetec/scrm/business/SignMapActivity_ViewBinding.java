/*
 * Binds the sign-in screen's views into the activity's fields and wires both buttons to its
 * onViewClicked handler, then undoes this in unbind. The constructor looks up every view in the
 * given root, and the required lookups throw if an id is missing or has the wrong type. unbind may
 * run only once: it clears the fields and click listeners and throws if the bindings were already
 * cleared.
 */
package com.brabetec.scrm.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.brabetec.scrm.R;
import com.brabetec.scrm.view.H5TitleView;

public class SignMapActivity_ViewBinding implements Unbinder {
  private SignMapActivity target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View btnLeftView;

  private View btnRightView;

  @UiThread
  public SignMapActivity_ViewBinding(final SignMapActivity target, View source) {
    this.target = target;

    View view;
    target.mH5tvTitle = Utils.findRequiredViewAsType(source, R.id.h5tv_title, "field 'mH5tvTitle'", H5TitleView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft' and method 'onViewClicked'");
    target.mBtnLeft = Utils.castView(view, R.id.btn_left, "field 'mBtnLeft'", Button.class);
    btnLeftView = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onViewClicked'");
    target.mBtnRight = Utils.castView(view, R.id.btn_right, "field 'mBtnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvClientName = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'mTvClientName'", TextView.class);
    target.mTvClientAddress = Utils.findRequiredViewAsType(source, R.id.tv_client_address, "field 'mTvClientAddress'", TextView.class);
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", MapView.class);
    target.mTvCurLocation = Utils.findRequiredViewAsType(source, R.id.tv_cur_location, "field 'mTvCurLocation'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignMapActivity target = this.target;
    // Clearing target first makes a second call fail here instead of touching stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mH5tvTitle = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mTvClientName = null;
    target.mTvClientAddress = null;
    target.mMap = null;
    target.mTvCurLocation = null;
    target.mTvDistance = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
