/*
 * Holds a set of weekdays in two synced forms: a bit mask with Monday at 0x1 through Sunday at
 * 0x40, and a seven-entry boolean array in the same order as DAYS. Each constructor fills one form
 * from the other. Equality and hashing use only the mask. A parcel carries only the mask, and the
 * array is rebuilt when it is read back.
 */
package com.component.kinetic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Day-of-week flags.
 *
 */
public class Days implements Parcelable
{
  public static final int MONDAY = 0x1;
  private static final int TUESDAY = 0x2;
  public static final int WEDNESDAY = 0x4;
  private static final int THURSDAY = 0x8;
  public static final int FRIDAY = 0x10;
  private static final int SATURDAY = 0x20;
  private static final int SUNDAY = 0x40;

  public static final int[] DAYS = {
      MONDAY,
      TUESDAY,
      WEDNESDAY,
      THURSDAY,
      FRIDAY,
      SATURDAY,
      SUNDAY
  };

  /**
   * 31 is 0x1F, the Monday through Friday bits, so adding Saturday and Sunday gives 0x7F. allDays
   * hands out this one shared instance.
   */
  private static final Days ALL_DAYS = new Days(31 | SATURDAY | SUNDAY);

  public Days(int selectedDays)
  {
    this.selectedInt = selectedDays;
    // Each flag comes from the mask, so a mask of 0x5 sets the Monday and Wednesday entries.
    for (int i = 0; i < DAYS.length; i++)
    {
      selectedBooleans[i] = isDaySelected(DAYS[i]);
    }
  }

  public Days(boolean[] selectedDays)
  {
    // Exactly seven flags are required, one for each entry of DAYS.
    if (selectedDays.length != selectedBooleans.length)
    {
      throw new IllegalArgumentException();
    }
    System.arraycopy(selectedDays, 0, selectedBooleans, 0, selectedDays.length);
    this.selectedInt = 0;
    // For example, flags true, false, true and the rest false give 0x1 | 0x4 = 0x5.
    for (int i = 0; i < selectedDays.length; i++)
    {
      if (selectedDays[i])
      {
        selectedInt = selectedInt | DAYS[i];
      }
    }
  }

  /**
   * Copies through the mask, so the new object gets its own boolean array.
   */
  public Days(Days twinDays)
  {
    this(twinDays.getSelectedAsInt());
  }

  public static Days allDays()
  {
    return ALL_DAYS;
  }

  /**
   * Returns the backing array itself, with index i matching DAYS[i].
   */
  public boolean[] getSelectedAsBooleans()
  {
    return selectedBooleans;
  }

  public int getSelectedAsInt()
  {
    return selectedInt;
  }

  public boolean areAllDaysSelected()
  {
    // True only when the mask is exactly 0x7F, so any bit above Sunday makes it false.
    return selectedInt == ALL_DAYS.getSelectedAsInt();
  }

  public boolean isAnyDaySelected()
  {
    return selectedInt != 0;
  }

  /**
   * day may combine several bits, and the result is true only when all of them are set.
   */
  public boolean isDaySelected(int day)
  {
    return (selectedInt & day) == day;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Days days = (Days) o;

    return getSelectedAsInt() == days.getSelectedAsInt();

  }

  @Override
  public int hashCode()
  {
    return getSelectedAsInt();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(selectedInt);
  }

  public static final Parcelable.Creator<Days> CREATOR = new Parcelable.Creator<Days>()
  {
    @Override
    public Days createFromParcel(Parcel in)
    {
      return new Days(in);
    }

    @Override
    public Days[] newArray(int size)
    {
      return new Days[size];
    }
  };

  /**
   * Reads back the single int that writeToParcel wrote.
   */
  private Days(Parcel in)
  {
    this(in.readInt());
  }

  private final boolean[] selectedBooleans = new boolean[DAYS.length];
  private int selectedInt;
}
