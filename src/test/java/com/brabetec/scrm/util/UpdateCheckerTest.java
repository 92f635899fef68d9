/*
 * Runs checkUpdate twice against the local API server: first with the installed version unchanged,
 * where the only outcome is a toast and no dialog, then with the installed version lowered, where
 * a dialog appears and its right-hand button starts a view intent for the download address.
 */
package com.brabetec.scrm.util;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brabetec.scrm.R;
import com.brabetec.scrm.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** checkVersion: the stand-in server's version (1.1.0) against the installed one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void sameVersionToastsAndNewerOneOffersItsDownload() throws Exception {
        // Called only for its side effect before any check runs; the returned port is not used.
        StandInServers.apiPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.getInstance().checkUpdate(activity);
        // The check's outcome shows up after checkUpdate returns, so the test waits for a toast
        // before asserting its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        PackageInfo older = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // Reinstalling the package info with 1.0.9 makes the installed version older than the
        // server's 1.1.0, so the same call now offers an update.
        older.versionName = "1.0.9";
        shadowOf(activity.getPackageManager()).installPackage(older);
        UpdateChecker.getInstance().checkUpdate(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Clicking the right-hand button must start an ACTION_VIEW intent carrying the download
        // URL, as the assertions below check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://app.example/download/scrm.apk", download.getDataString());
    }
}
