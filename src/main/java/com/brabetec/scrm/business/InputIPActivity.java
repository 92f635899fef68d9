/*
 * Lets the user open the web screen either at a fixed default address or at an address they type
 * in. The choice is kept in preferences under the keys "IP" and "IP_CHECK". onCreate restores the
 * saved text and checkbox state from those keys. startWebView writes them back, launches
 * H5WebActivity with the chosen URL and closes this screen.
 */
package com.brabetec.scrm.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.util.PreferenceUtils;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.SystemUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.h5.H5WebActivity;

public class InputIPActivity extends BaseActivity {

    @BindView(R.id.et_ip)
    EditText mEtIp;
    @BindView(R.id.cb_ip)
    CheckBox mCbIp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ip);
        ButterKnife.bind(this);

        // The text field is filled only when a non-empty address was saved earlier, so on first
        // launch it keeps its layout default.
        String ip = (String) PreferenceUtils.getPreference(this, "IP", "");
        if (!StringUtils.isEmpty(ip)) {
            mEtIp.setText(ip);
        }

        boolean isUseInput = (boolean) PreferenceUtils.getPreference(this, "IP_CHECK", false);
        mCbIp.setChecked(isUseInput);
    }

    public void startWebView(View view) {
        String targetUrl = "https://app.example/h5";
        boolean isUserInput = mCbIp.isChecked();
        // When the box is unchecked, only the flag is reset and the saved address stays, so it
        // shows up again next time.
        if (isUserInput) {
            // The typed text is used as the whole URL exactly as entered.
            targetUrl = mEtIp.getText().toString();
            PreferenceUtils.putPreference(this, "IP", targetUrl);
            PreferenceUtils.putPreference(this, "IP_CHECK", true);
        } else  {
            PreferenceUtils.putPreference(this, "IP_CHECK", false);
        }
        ToastUtils.showToast("当前访问的IP是" + targetUrl);

        Intent intent = new Intent(this, H5WebActivity.class);
        intent.putExtra("url", targetUrl);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so pressing back from the web
        // page does not return to it.
        finish();
    }

    public void setAlarm(View view) {

        // Concatenating with "" turns the boolean into the text "true" or "false" for the toast.
        ToastUtils.showToast(SystemUtils.isNetworkAvailable(this) + "");
    }
}
