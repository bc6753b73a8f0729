/*
 * Models one schedule entry: a fan mode running from a start time to an end time on selected days.
 * It converts from and to MagnaTimeSlot. Each setter fires the optional update listener only when
 * the value actually changes. copyDataFrom replaces all four values at once without firing the
 * listener.
 */
package com.component.kinetic.model;

import com.component.kinetic.magnasdk.MagnaTimeSlot;

/**
 * model class for time slot.
 */
public class TimeSlot
{
  private FanMode fanMode;
  private Time startTime;
  private Time endTime;
  /**
   * Defaults to the shared all-days instance for constructors that do not pass days.
   */
  private Days days = Days.allDays();
  private Runnable updateListener;

  /**
   * Leaves the mode and both times null, and days set to all days.
   */
  TimeSlot()
  {
  }

  public TimeSlot(MagnaTimeSlot magnaTimeSlot)
  {
    // airflow is parsed by enum position, so values outside 0 to 6 become UNKNOWN.
    this.fanMode = FanMode.parseFanMode(magnaTimeSlot.getAirflow());
    this.startTime = new Time(magnaTimeSlot.getOnMins());
    this.endTime = new Time(magnaTimeSlot.getOffMins());
    this.days = new Days(magnaTimeSlot.getDaysMask());
  }

  public TimeSlot(FanMode fanMode)
  {
    this.fanMode = fanMode;
    this.startTime = new Time(0);
    this.endTime = new Time(0);
  }

  public TimeSlot(FanMode fanMode, Time startTime, Time endTime, Days daysData)
  {
    this.fanMode = fanMode;
    this.startTime = startTime;
    this.endTime = endTime;
    this.days = daysData;
  }

  /**
   * Copies the times and days deeply and the mode by reference. The listener is not copied.
   */
  public TimeSlot(TimeSlot modeToCopy)
  {
    this(modeToCopy.fanMode, new Time(modeToCopy.startTime), new Time(modeToCopy.endTime), new Days(modeToCopy.days));
  }

  public FanMode getFanMode()
  {
    return fanMode;
  }

  public void setFanMode(FanMode fanMode)
  {
    if (this.fanMode != fanMode)
    {
      this.fanMode = fanMode;
      notifyObjectChanged();
    }
  }

  public Time getStartTime()
  {
    return startTime;
  }

  public void setStartTime(Time startTime)
  {
    // When the current start time is null, the new value is always stored and the listener always
    // runs.
    if (this.startTime == null || !this.startTime.equals(startTime))
    {
      this.startTime = startTime;
      notifyObjectChanged();
    }
  }

  public Time getEndTime()
  {
    return endTime;
  }

  public void setEndTime(Time endTime)
  {
    if (this.endTime == null || !this.endTime.equals(endTime))
    {
      this.endTime = endTime;
      notifyObjectChanged();
    }
  }

  public Days getDays()
  {
    return days;
  }

  public void setDays(Days days)
  {
    if (this.days == null || !this.days.equals(days))
    {
      this.days = days;
      notifyObjectChanged();
    }
  }

  /**
   * fanMode, both times and days must all be non-null. UNKNOWN writes an airflow of -1.
   */
  public MagnaTimeSlot toMagnaTimeSlot()
  {
    final MagnaTimeSlot magnaTimeSlot = new MagnaTimeSlot();
    magnaTimeSlot.setAirflow(fanMode.sdkId);
    magnaTimeSlot.setOnMins(startTime.getMinutesOfDay());
    magnaTimeSlot.setOffMins(endTime.getMinutesOfDay());
    magnaTimeSlot.setDaysMask(days.getSelectedAsInt());
    return magnaTimeSlot;
  }

  public void setUpdateListener(Runnable runnable)
  {
    this.updateListener = runnable;
  }

  /**
   * Shares the other slot's Time and Days objects instead of copying them. It keeps this slot's
   * listener and does not notify it.
   */
  public void copyDataFrom(TimeSlot timeSlot)
  {
    this.fanMode = timeSlot.fanMode;
    this.startTime = timeSlot.startTime;
    this.endTime = timeSlot.endTime;
    this.days = timeSlot.days;
  }

  /**
   * The listener runs synchronously on the calling thread.
   */
  private void notifyObjectChanged()
  {
    if (updateListener != null)
    {
      updateListener.run();
    }
  }
}
