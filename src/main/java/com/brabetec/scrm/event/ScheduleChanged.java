/*
 * Immutable event carrying one schedule id, set only by its constructor.
 */
package com.brabetec.scrm.event;

public class ScheduleChanged {

    public String getScheduleId() {
        return scheduleId;
    }

    public ScheduleChanged(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    private String scheduleId;
}
