package com.brabetec.scrm.h5;

import static org.junit.Assert.*;

import android.view.View;

import com.brabetec.scrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the H5 screen shows the shared web view with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5WebActivityTest extends H5Page {

    @Test
    public void showsTheSharedWebViewAndFinishLoadHidesTheSplash() {
        assertEquals(url(), web.getLastLoadedUrl());
        assertNotNull(bridge);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_splash).getVisibility());
        bridge.finishLoad();
        lastJs();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash).getVisibility());
    }
}
