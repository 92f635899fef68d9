/*
 * Both buttons change the given Reminder in place and then share saveAndClose, so saving, the
 * refresh event and closing always happen in the same order.
 */
package com.brabetec.scrm.view;

import android.app.Activity;
import android.content.Context;

import com.brabetec.scrm.db.ScheduleDao;
import com.brabetec.scrm.event.ScheduleChanged;
import com.brabetec.scrm.model.Reminder;
import com.brabetec.scrm.util.DateUtils;
import com.brabetec.scrm.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 日程提醒对话框：显示日程内容、时间和地点。
 * “稍后提醒”记下延后时间，“知道了”记下本次提醒时间；两者都重算下次提醒时间、保存到本地日程库，
 * 并通知页面刷新日程列表，随后关闭对话框和承载它的页面。
 */
public class AlarmDialog extends CommonAlertDialog {

    /**
     * 稍后提醒的延后时长（分钟）
     */
    private static final int DELAY_MINUTES = 10;

    private final Reminder reminder;

    public AlarmDialog(Context context, Reminder reminder) {
        super(context);
        this.reminder = reminder;
        setTitle("日程提醒");
        // The content, the date and, when set, the position each take their own line.
        String content = reminder.getContent() + "\n" + reminder.getDate();
        if (!StringUtils.isEmpty(reminder.getPosition())) {
            content += "\n" + reminder.getPosition();
        }
        setContent(content);
        setLeftText("稍后提醒");
        setLeftButtonListener(dialog -> remindLater());
        setRightText("知道了");
        setRightButtonListener(dialog -> acknowledge());
    }

    private void remindLater() {
        // The delay is now plus 600 seconds (10 × 60), written as yyyy-MM-dd HH:mm:ss.
        reminder.setDelayTime(DateUtils.formatDate(DateUtils.addSeconds(new Date(), DELAY_MINUTES * 60)));
        saveAndClose();
    }

    private void acknowledge() {
        reminder.setLastShowTime(DateUtils.formatDate(new Date()));
        saveAndClose();
    }

    private void saveAndClose() {
        // The next time is recalculated before saving, so the stored record reflects the delay or
        // last show time just set.
        reminder.recalculateNextTime();
        ScheduleDao.updateSchedule(reminder);
        EventBus.getDefault().post(new ScheduleChanged(reminder.getReminderId()));
        dismiss();
        // The hosting page is closed only when the dialog's context is an activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
