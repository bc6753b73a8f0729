/*
 * Shared integer codes and tables for device types, firmware and update states, status and error
 * bit masks, ventilation profiles and modes, signal-strength limits and time units. In the
 * bit-mask groups each flag has its own bit, so values combine with | and are tested with &, as
 * Utils does. Enumerations such as the STATE_ values are plain sequential codes. The two icon
 * arrays are indexed by small position values, not by the raw profile codes.
 */
package com.component.zirconia.utils;

import com.component.zirconia.R;

/**
 * Class with app common constants
 *
 */
public final class Constants {
  /**
   * Firmware status codes 1 to 5; zero is not among them.
   */
  public static final int FIRMWARE_OK = 0x01;
  public static final int FIRMWARE_NEED_UPDATE = 0x02;
  public static final int FIRMWARE_DISTRIBUTION_PENDING = 0x03;
  public static final int FIRMWARE_UPDATE_IN_PROGRESS = 0x04;
  public static final int FIRMWARE_UPDATE_FAILED = 0x05;

  /**
   * Device type codes, 0 for unset and 1 to 10; a separate code set from the HW_TYPE_ values
   * below, where the same number can mean another kind.
   */
  public static final int DEVICE_TYPE_NOT_SET = 0x0000;
  public static final int DEVICE_TYPE_MZCU = 0x0001;
  public static final int DEVICE_TYPE_FCU_SLAVE_ONLY = 0x0002;
  public static final int DEVICE_TYPE_FCU = 0x0003;
  public static final int DEVICE_TYPE_INTERNAL_TEMP_HUM_SENSOR = 0x0004;
  public static final int DEVICE_TYPE_EXTERNAL_TEMP_HUM_SENSOR = 0x0005;
  public static final int DEVICE_TYPE_INTERNAL_CO2_SENSOR = 0x0006;
  public static final int DEVICE_TYPE_INTERNAL_ENV_SENSOR = 0x0007;
  public static final int DEVICE_TYPE_ALARM_INTERFACE_MODULE = 0x0008;
  public static final int DEVICE_TYPE_INTERNAL_POWERED_TEMP_HUM_SENSOR = 0x0009;
  public static final int DEVICE_TYPE_VOC_SENSOR = 0x000A;

  public static final int ZONE_BOOST_DURATION_VALUE = 1;
  public static final int ZONE_PAUSE_DURATION_VALUE = 1;

  /**
   * Profile codes as stored; the three special profiles use 252 to 254, so they cannot index
   * mVentProfileIcon directly.
   */
  public static int ZONE_PROFILE_MODE_DEFAULT = 0;
  public static int ZONE_PROFILE_MODE_SLEEPING_ROOM = 1;
  public static int ZONE_PROFILE_MODE_CHILDREN_ROOM = 2;
  public static int ZONE_PROFILE_MODE_BATHROOM = 3;
  public static int ZONE_PROFILE_MODE_LIVING_ROOM = 4;
  public static int ZONE_PROFILE_MODE_KITCHEN = 5;
  public static int ZONE_PROFILE_MODE_HOLIDAY = 6;
  public static int ZONE_PROFILE_MODE_CELLAR_WITH_HEAT_RECOVERY = 253;
  public static int ZONE_PROFILE_MODE_CELLAR_WITH_VENT = 254;
  public static int ZONE_PROFILE_MODE_SUMMER = 252;

  /**
   * Ten icons, indexed 0..9: profile codes 0..6 map to themselves, and cellar with heat recovery,
   * cellar with ventilation and summer sit at 7, 8 and 9, matching the VENTILATION_PROFILE_
   * position values.
   */
  public static int[] mVentProfileIcon = new int[] {
      R.drawable.ic_zirconia_default,
      R.drawable.ic_zirconia_sleeping_room,
      R.drawable.ic_zirconia_children_room,
      R.drawable.ic_zirconia_bathroom,
      R.drawable.ic_zirconia_living_room,
      R.drawable.ic_zirconia_kitchen,
      R.drawable.ic_zirconia_holiday,
      R.drawable.ic_zirconia_cellar_heat_recovery,
      R.drawable.ic_zirconia_cellar_ventilation,
      R.drawable.ic_zirconia_summer_mode
  };

  /**
   * Index 0 stop, 1 ventilation, 2 heat recovery, the same order as the index ZoneViewPresenter
   * derives from a zone's mode byte, where device value 1 gives 2, the heat recovery icon.
   */
  public static int[] mVentilationModeIcon = new int[] {
      R.drawable.ic_zirconia_fan_stop,
      R.drawable.ic_zirconia_ventilation_mode,
      R.drawable.ic_zirconia_heat_recovery_fan
  };

  public final static int VENT_PROFILE_SLOTS_NUMBER = 20;

  /**
   * Sequential codes 0..10 for a single state, not bits.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_RECORDING = 1;
  public static final int STATE_VALIDATING = 2;
  public static final int STATE_SENDING_APPLY = 3;
  public static final int STATE_APPLY_VALIDATING = 4;
  public static final int STATE_READY_TO_APPLY = 5;
  public static final int STATE_UPDATE_PREPARING = 6;
  public static final int STATE_SENDING_BINARY = 7;
  public static final int STATE_APPLYING = 8;
  public static final int STATE_UPDATE_COMPLETED = 9;
  public static final int STATE_FAULT = 10;

  /**
   * Hardware classes; Utils.IsPossibleRepeater compares a device's type with HW_TYPE_FCU.
   */
  public static final int HW_TYPE_MZCU = 0x01;
  public static final int HW_TYPE_FCU = 0x02;
  public static final int HW_TYPE_SENSOR = 0x03;

  public static final int MILLISECONDS_IN_SECOND = 1000;
  public static final int SECONDS_IN_MINUTE = 60;
  public static final int SECONDS_IN_HOUR = 3600;
  /**
   * 3600 seconds times 1000 ms.
   */
  public static final int MILLISECONDS_IN_HOUR = 3600000;

  public static final int ERR_FW_SEND_RESPONSE_FAILED = 0x14;
  public static final int ERR_FW_INCORRECT_CRC = 0x0c;
  public static final int ERR_FW_INCORRECT_INDEX = 0x0a;

  /**
   * Levels in descending order, and a higher (less negative) value is stronger, so -80 is below
   * GOOD but at least NORMAL; a repeater candidate needs -85 or more.
   */
  public static final int SIGNAL_STRENGTH_GOOD = -74;
  public static final int SIGNAL_STRENGTH_NORMAL = -84;
  public static final int SIGNAL_STRENGTH_LOW = -89;
  public static final int SIGNAL_STRENGTH_BAD = -90;
  public static final int MIN_REPEATER_SIGNAL_STRENGTH = -85;

  /**
   * Shares bit 0x80 with ERROR_ZONE_SERVICE_TIMEOUT, so a status with this bit also counts in
   * Utils.IsWarningActive.
   */
  public static final int ERROR_ZONE_NOTIFICATION =  0x80;
  /**
   * One bit per zone error, 0x01 meaning no error; several bits can be set at once.
   */
  public static final int ERROR_ZONE_NOERROR =  0x01;
  public static final int ERROR_ZONE_TIMENOTSET =  0x02;
  public static final int ERROR_ZONE_DEVICELOST =  0x04;
  public static final int ERROR_ZONE_FIRMWARE_UPDATE_FAILED =  0x08;
  public static final int ERROR_ZONE_BATTERY_CRITICAL =  0x10;
  public static final int ERROR_ZONE_ALARM_TRIGGERED =  0x20;
  public static final int ERROR_ZONE_FILTER_TIMEOUT =  0x40;
  public static final int ERROR_ZONE_SERVICE_TIMEOUT =  0x80;

  /**
   * Same values as the zone flag bits ZoneViewPresenter tests in byte 23 of a zone reply.
   */
  public static final int EXT_SENSOR_FLAG = 0x04;
  public static final int GLOBAL_COMMAND_FLAG = 0x10;

  /**
   * One bit per weekday, Monday lowest; a set of days is their OR, so Saturday and Sunday give
   * 0x60.
   */
  public static final int DAY_BITMASK_MONDAY = 0x01;
  public static final int DAY_BITMASK_TUESDAY = 0x02;
  public static final int DAY_BITMASK_WEDNESDAY = 0x04;
  public static final int DAY_BITMASK_THURSDAY = 0x08;
  public static final int DAY_BITMASK_FRIDAY = 0x10;
  public static final int DAY_BITMASK_SATURDAY = 0x20;
  public static final int DAY_BITMASK_SUNDAY = 0x40;

  /**
   * Device status bits tested by the Utils status checks; 0x1000, declared apart below, fills the
   * gap between the alarm and maintenance bits.
   */
  public static final int DEVICE_STATUS_OFFLINE = 0x00000001;
  public static final int DEVICE_STATUS_ONLINE = 0x00000002;
  public static final int DEVICE_STATUS_CONFIG_UPDATE_PENDING = 0x00000004;
  public static final int DEVICE_STATUS_FIRMWARE_UPDATE_IN_PROGRESS = 0x00000008;
  public static final int DEVICE_STATUS_FIRMWARE_UPDATE_READY_TO_INSTALL = 0x00000010;
  public static final int DEVICE_STATUS_FIRMWARE_UPDATE_FAILED = 0x00000020;
  public static final int DEVICE_STATUS_BATTERY_LOW = 0x00000040;
  public static final int DEVICE_STATUS_BATTERY_CRITICAL = 0x00000080;
  public static final int DEVICE_STATUS_RH_ABOVE_THRESHOLD = 0x00000100;
  public static final int DEVICE_STATUS_CO2_ABOVE_THRESHOLD = 0x00000200;
  public static final int DEVICE_STATUS_DEVICE_LOST = 0x00000400;
  public static final int DEVICE_STATUS_ALARM_TRIGGERED = 0x00000800;
  public static final int DEVICE_STATUS_MAINTENANCE_DUE = 0x00002000;
  public static final int DEVICE_STATUS_FILTER_REPLACE_DUE = 0x00004000;
  public static final int DEVICE_STATUS_MAINTENANCE_TIMEOUT = 0x00008000;
  public static final int DEVICE_STATUS_FILTER_REPLACE_TIMEOUT = 0x00010000;
  public static final int DEVICE_STATUS_TIME_NOT_SET = 0x00020000;

  public static final int DEVICE_STATUS_DEVICE_TABLE_TOBE_DELETED = 0x00001000;

    // Ventilation Profile parameters
    public static final int VENTILATION_PROFILE_WINTER_MODE = -5;
    /**
     * The negative codes -5..-2 sit apart from the room profiles 0..6, which match the
     * ZONE_PROFILE_MODE_ codes; the position values 7..10 continue after holiday.
     */
    public static final int VENTILATION_PROFILE_SUMMER_MODE = -4;
    public static final int VENTILATION_PROFILE_HEAT_RECOVERY = -3;
    public static final int VENTILATION_PROFILE_VENTILATION = -2;
    public static final int VENTILATION_PROFILE_DEFAULT = 0;
    public static final int VENTILATION_PROFILE_SLEEPING_ROOM = 1;
    public static final int VENTILATION_PROFILE_CHILDREN_ROOM = 2;
    public static final int VENTILATION_PROFILE_BATHROOM = 3;
    public static final int VENTILATION_PROFILE_LIVING_ROOM = 4;
    public static final int VENTILATION_PROFILE_KITCHEN = 5;
    public static final int VENTILATION_PROFILE_HOLIDAY = 6;
    public static final int VENTILATION_PROFILE_HEAT_RECOVERY_POSITION = 7;
    public static final int VENTILATION_PROFILE_VENTILATION_POSITION = 8;
    public static final int VENTILATION_PROFILE_SUMMER_MODE_POSITION = 9;
    public static final int VENTILATION_PROFILE_WINTER_MODE_POSITION = 10;

    public static final int REPEATER_FW_VERSION = 5025034;
    public static final int MAX_REPEATER_NUMBER = 2;

    /**
     * Reserved values at both ends of the signed byte range, plus 126 for an RS-485 link;
     * IsPossibleRepeater excludes 126 by name because it would otherwise pass the -85 minimum.
     */
    public static final int RSSI_VALUE_EMPTY = -127;
    public static final int NOT_SET_RSSI_VALUE = 127;
    public static final int RS_485_SIGNAL_STRENGTH = 126;

    public static final int RADIO_PERFORMANCE_OPTION = 7;
    public static final float NEGATIVE[] = {
          -1.0f, 0, 0, 0, 255, 0,
          -1.0f, 0, 0, 255, 0, 0,
          -1.0f, 0, 255, 0, 0, 0,
          1.0f, 0
  };
}
