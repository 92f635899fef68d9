/*
 * Covers the two entry screens. SplashActivity checks for an update and opens H5WebActivity with
 * the default address. InputIPActivity opens it with either the typed or the default address,
 * depending on its checkbox. Both leave by starting H5WebActivity with a url extra and finishing,
 * which assertOpensH5 checks.
 */
package com.brabetec.scrm.business;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.*;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.h5.H5WebActivity;
import com.brabetec.scrm.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the server address entry. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private static void assertOpensH5(Activity from, String url) {
        // If nothing was started this is null, and the next line fails with a NullPointerException
        // rather than an assertion message.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        assertTrue(from.isFinishing());
    }

    @Test
    public void splashChecksUpdateAndOpensIndex_onTopOfRunningTaskJustCloses() {
        // The update check is sent to this server.
        StandInServers.apiPort();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpensH5(splash, "https://app.example/h5");
        // The update answer arrives later, after the H5 screen has already been started, so the
        // toast is waited for.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<SplashActivity> onTop = Robolectric.buildActivity(SplashActivity.class);
        // Set between build and setup, so that on create the screen finds it is not the task root
        // and finishes without starting anything.
        shadowOf(onTop.get()).setIsTaskRoot(false);
        onTop.setup();
        assertTrue(onTop.get().isFinishing());
        assertNull(shadowOf(onTop.get()).getNextStartedActivity());
    }

    @Test
    public void inputIpTypedAddressWhenChecked_elseDefault_otherButtonToastsNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // The saved address and checkbox state are restored into the form when the screen is
        // created.
        PreferenceUtils.putPreference(app, "IP", "https://saved.example/h5");
        PreferenceUtils.putPreference(app, "IP_CHECK", true);
        InputIPActivity typed = Robolectric.buildActivity(InputIPActivity.class).setup().get();
        EditText ip = typed.findViewById(R.id.et_ip);
        assertEquals("https://saved.example/h5", ip.getText().toString());
        assertTrue(((CheckBox) typed.findViewById(R.id.cb_ip)).isChecked());
        ip.setText("https://dev.example/h5");
        ((ViewGroup) ip.getParent()).getChildAt(2).performClick();
        assertOpensH5(typed, "https://dev.example/h5");

        InputIPActivity plain = Robolectric.buildActivity(InputIPActivity.class).setup().get();
        ViewGroup form = (ViewGroup) plain.findViewById(R.id.et_ip).getParent();
        ((CheckBox) plain.findViewById(R.id.cb_ip)).setChecked(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Child 3 of the form is the network check. With no active network, it toasts its result,
        // false.
        form.getChildAt(3).performClick();
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        // Child 2 is the enter button. With the box unchecked, it opens the default address and
        // ignores the saved one.
        form.getChildAt(2).performClick();
        assertOpensH5(plain, "https://app.example/h5");
        // typed address kept, unused
        assertEquals("https://dev.example/h5", PreferenceUtils.getPreference(app, "IP", ""));
        // The unchecked state has been written back to preferences.
        assertEquals(false, PreferenceUtils.getPreference(app, "IP_CHECK", true));
    }
}
