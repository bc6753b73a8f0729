/*
 * Lists the fan modes, each with a display string resource and the numeric id the device SDK uses,
 * plus fixed-order subsets of those modes for different uses.
 */
package com.component.kinetic.model;

import com.component.kinetic.R;

public enum FanMode
{
  OFF(R.string.mode_off, 0),
  NORMAL(R.string.mode_normal, 1),
  USER1(R.string.mode_low, 2),
  USER2(R.string.mode_boost, 3),
  USER3(R.string.mode_purge, 4),
  MAXIMUM(R.string.mode_maximum, 5),
  UNKNOWN(R.string.mode_unknown, -1);

  public static final FanMode[] SWITCHABLE_MODES = {USER1, USER2, USER3};
  public static final FanMode[] MAGNA_MODES = {OFF, NORMAL, USER1, USER2, USER3, MAXIMUM};
  public static final FanMode[] CONFIGURABLE_MODES = {USER1, NORMAL, USER2, USER3};

  FanMode(int defaultNameRes, int sdkId)
  {
    this.defaultNameRes = defaultNameRes;
    this.sdkId = sdkId;
  }

  public final int defaultNameRes;
  public final int sdkId;

  /**
   * Gives the position in SWITCHABLE_MODES, so USER3 gives 2. Any mode outside that list also
   * gives 0, which is the same as USER1.
   */
  public static int getSwitchableModeIndex(FanMode mode)
  {
    int i = 0;
    for (FanMode switchable_mode : SWITCHABLE_MODES)
    {
      if (switchable_mode == mode)
      {
        return i;
      }
      i++;
    }
    return 0;
  }

  /**
   * Looks up by enum position, not by sdkId. 0 through 5 give OFF through MAXIMUM, 6 gives
   * UNKNOWN, and negative values or values of 7 and up give UNKNOWN.
   */
  public static FanMode parseFanMode(int mode)
  {
    return mode >= 0 && mode < FanMode.values().length ?
        FanMode.values()[mode] :
        FanMode.UNKNOWN;
  }
}
