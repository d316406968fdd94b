/*
 * Holds a Schedule and a ScheduleEntry, reports through a PositionCallback, and answers time
 * queries with a Joda DateTime, a Long and a TimeRange.
 */
package evnotra.contract.presenters;

import evnotra.contract.callbacks.PositionCallback;
import evnotra.contract.model.Schedule;
import evnotra.contract.model.ScheduleEntry;
import evnotra.contract.model.TimeRange;

import org.joda.time.DateTime;

/**
 * Schedule Presenter Interface
 */
public interface SchedulePresenter {

    void setSchedule(Schedule schedule);

    void setPositionCallback(PositionCallback positionCallback);

    void setEntry(ScheduleEntry entry);

    Schedule getSchedule();

    void start();

    void next();

    void stop();

    void pause();

    void refresh();

    DateTime getTime();

    /**
     * The result is a boxed Long that can be null, and auto-unboxing a null result into a long
     * throws NullPointerException.
     */
    Long getDuration();

    TimeRange getRange();
}
