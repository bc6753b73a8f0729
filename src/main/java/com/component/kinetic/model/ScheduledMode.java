/*
 * Adds a position index to a TimeSlot so that a schedule entry can be edited in place. The index
 * is INVALID_INDEX (-1) unless a constructor or setIndex supplies one.
 */
package com.component.kinetic.model;

import com.component.kinetic.magnasdk.MagnaTimeSlot;

/**
 * A ScheduledMode can be used to edit mode on a schedule.
 *
 */
public class ScheduledMode extends TimeSlot
{
  private int index = INVALID_INDEX;
  public static final int INVALID_INDEX = -1;

  public ScheduledMode(int index, FanMode mode, Time startTime, Time endTime, Days days)
  {
    super(mode, startTime, endTime, days);
    this.index = index;
  }

  public ScheduledMode(int index, MagnaTimeSlot magnaTimeSlot)
  {
    super(magnaTimeSlot);
    this.index = index;
  }

  /**
   * The index stays INVALID_INDEX here.
   */
  public ScheduledMode(FanMode mode)
  {
    super(mode);
  }

  /**
   * The parent copy gives fresh Time and Days objects, and the index is copied as is. Any update
   * listener is not carried over.
   */
  public ScheduledMode(ScheduledMode modeToCopy)
  {
    super(modeToCopy);
    this.index = modeToCopy.index;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

}
