/*
 * Butter Knife binding for InputIPActivity: the constructor looks up its two required views by id
 * and assigns them, and unbind clears them along with the stored target.
 */
package com.brabetec.scrm.business;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabetec.scrm.R;

public class InputIPActivity_ViewBinding implements Unbinder {
  private InputIPActivity target;

  @UiThread
  public InputIPActivity_ViewBinding(InputIPActivity target, View source) {
    this.target = target;

    target.mEtIp = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'mEtIp'", EditText.class);
    target.mCbIp = Utils.findRequiredViewAsType(source, R.id.cb_ip, "field 'mCbIp'", CheckBox.class);
  }

  @Override
  public void unbind() {
    InputIPActivity target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtIp = null;
    target.mCbIp = null;
  }
}
