/*
 * Opens a blank screen and immediately shows an alarm dialog built from a reminder. The reminder
 * arrives as a JSON string in the launching Intent. After showing it, the screen reports the
 * dialog to the analytics agent. Each check after the first runs only while nothing has been
 * reported yet, so at most one report call is made.
 */
package com.brabetec.scrm.business;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.brabetec.scrm.R;
import com.brabetec.scrm.base.BaseActivity;
import com.brabetec.scrm.model.Reminder;
import com.brabetec.scrm.view.AlarmDialog;

public class AlarmActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // The "data" extra must hold JSON that Reminder.fromJson can parse; the dialog is built
        // directly from its result.
        String content = getIntent().getStringExtra("data");
        Reminder reminder = Reminder.fromJson(content);
        AlarmDialog alarmDialog = new AlarmDialog(this, reminder);
        alarmDialog.show();
        // Report the shown dialog to GrowingIO, matching its actual type
        int shown;
        if (VdsAgent.isRightClass("com/brabetec/scrm/view/AlarmDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(alarmDialog);
            shown = 1;
        } else {
            shown = 0;
        }
        // The shown flag makes this a chain: the Toast, TimePickerDialog and PopupMenu checks run
        // only if the Dialog check did not match.
        if (shown == 0
                && VdsAgent.isRightClass("com/brabetec/scrm/view/AlarmDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alarmDialog);
            shown = 1;
        }
        if (shown == 0 && VdsAgent.isRightClass("com/brabetec/scrm/view/AlarmDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alarmDialog);
            shown = 1;
        }
        if (shown == 0 && VdsAgent.isRightClass("com/brabetec/scrm/view/AlarmDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            // This is the last check in the chain, so the flag is no longer needed and is not
            // updated.
            VdsAgent.showPopupMenu((PopupMenu) (Object) alarmDialog);
        }
    }
}
