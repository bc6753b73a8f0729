/*
 * Holds a time of day as a single count of minutes, from which the hour and minute are derived.
 * Equality, hashing and parcelling all use that count alone. format renders the time through
 * today's calendar in the device's 12 or 24 hour style.
 */
package com.component.kinetic.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time of day in whole minutes, as the device keeps it in a time slot (0..1439).
 *
 */
public class Time implements Parcelable
{
  private static final int MINUTES_IN_HOUR = 60;

  private final int minutesOfDay;

  public Time(int hour, int minute)
  {
    // For example, 13:30 gives 13 * 60 + 30 = 810 minutes.
    this(hour * MINUTES_IN_HOUR + minute);
  }

  public Time(int minutesOfDay)
  {
    this.minutesOfDay = minutesOfDay;
  }

  public Time(Time other)
  {
    this(other.minutesOfDay);
  }

  public int getHour()
  {
    // Integer division and remainder by 60 turn 810 minutes back into hour 13 and minute 30.
    return minutesOfDay / MINUTES_IN_HOUR;
  }

  public int getMinute()
  {
    return minutesOfDay % MINUTES_IN_HOUR;
  }

  public int getMinutesOfDay()
  {
    return minutesOfDay;
  }

  /**
   * The time in the user's 12/24-hour format.
   */
  public static String format(Context context, Time time)
  {
    // Only hour and minute are set; the date and seconds stay those of the current moment, which
    // the time format does not show.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
    calendar.set(Calendar.MINUTE, time.getMinute());
    return DateFormat.getTimeFormat(context).format(calendar.getTime());
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    return minutesOfDay == ((Time) o).minutesOfDay;
  }

  @Override
  public int hashCode()
  {
    return minutesOfDay;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // One int is the whole parcel, and createFromParcel reads it back the same way.
    dest.writeInt(minutesOfDay);
  }

  public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>()
  {
    @Override
    public Time createFromParcel(Parcel in)
    {
      return new Time(in.readInt());
    }

    @Override
    public Time[] newArray(int size)
    {
      return new Time[size];
    }
  };
}
