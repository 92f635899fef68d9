/*
 * Requests the current user's schedule list and, on success, upserts each entry into the local
 * store by its reminder id.
 */
package com.brabetec.scrm.push;

import android.content.Context;

import com.brabetec.scrm.api.ApiClient;
import com.brabetec.scrm.db.ScheduleDao;
import com.brabetec.scrm.model.Reminder;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.AppInfo;
import com.google.gson.JsonObject;

/**
 * 从服务器同步当前用户的日程到本地
 */
public class AlarmSyncHelper {

    public static void syncSchedules(Context context) {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", "scheduleListLogic");
        request.addProperty("UserId", UserSession.getInstance().getUserId());
        // postAsync means a failed sync is only logged and the local store is left unchanged.
        ApiClient.getInstance().postAsync(AlarmSyncHelper::saveSchedules, request, AppInfo.getApiUrl());
    }

    /**
     * 计算每条日程的下次提醒时间，已有的更新，新的插入（在后台线程执行）
     */
    private static void saveSchedules(JsonObject response) {
        // Data is turned back into text so Reminder.listFromJson can parse it.
        for (Reminder schedule : Reminder.listFromJson(response.get("Data").toString())) {
            schedule.recalculateNextTime();
            // Looking up the id first makes a repeated sync update entries instead of duplicating
            // them.
            if (ScheduleDao.findById(schedule.getReminderId()) != null) {
                ScheduleDao.updateSchedule(schedule);
            } else {
                ScheduleDao.insertSchedule(schedule);
            }
        }
    }
}
