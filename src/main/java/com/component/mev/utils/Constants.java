/*
 * Groups the app's shared int codes: time conversion factors, state numbers 0 to 10, firmware
 * error and status codes, single-bit day flags and single-bit device status flags. Values overlap
 * between groups, for example STATE_FAULT and ERR_FW_INCORRECT_INDEX are both 10, so an int only
 * has meaning next to the group it came from. The bit-flag groups can be OR-ed into one mask and
 * split back into positions with Utils.extractBitNumbers.
 */
package com.component.mev.utils;

public final class Constants {

    public static final int MILLISECONDS_IN_SECOND = 1000;

    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * 60 × 60 × 1000 = 3,600,000, well inside int range.
     */
    public static final int MILLISECONDS_IN_HOUR = 60 * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND;

    /**
     * 60 × 60 = 3600, with the minute constant used for both factors.
     */
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;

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

    public static final int ERR_FW_INCORRECT_INDEX = 10;
    public static final int ERR_FW_INCORRECT_CRC = 12;

    public static final int SILENT_HOURS_MAX_SLOTS_NUMBER = 5;

    /**
     * Monday is bit 0 and Sunday is bit 6, so any set of days fits in seven bits; Monday|Friday =
     * 17, which extractBitNumbers turns into {1, 5}.
     */
    public static final int DAY_BITMASK_MONDAY = 1;
    public static final int DAY_BITMASK_TUESDAY = 2;
    public static final int DAY_BITMASK_WEDNESDAY = 4;
    public static final int DAY_BITMASK_THURSDAY = 8;
    public static final int DAY_BITMASK_FRIDAY = 16;
    public static final int DAY_BITMASK_SATURDAY = 32;
    public static final int DAY_BITMASK_SUNDAY = 64;

    /**
     * Codes start at 1, and FWDeviceInfoViewItem shows the OK icon for 0 or any value outside 1 to
     * 5.
     */
    public static final int FIRMWARE_OK = 1;
    public static final int FIRMWARE_NEED_UPDATE = 2;
    public static final int FIRMWARE_DISTRIBUTION_PENDING = 3;
    public static final int FIRMWARE_UPDATE_IN_PROGRESS = 4;
    public static final int FIRMWARE_UPDATE_FAILED = 5;

    /**
     * Each status is its own bit, so several can be reported at once; 0x0006 is motor-not-running
     * plus internal THS error, and extractBitNumbers(0x0006) gives {2, 3}.
     */
    public static final int DEVICE_STATUS_NO_ERROR = 0x0001;

    public static final int DEVICE_STATUS_MOTOR_NOT_RUNNING = 0x0002;
    public static final int DEVICE_STATUS_INTERNAL_THS_ERROR = 0x0004;
    public static final int DEVICE_STATUS_INTERNAL_CO2_ERROR = 0x0008;
    public static final int DEVICE_STATUS_EXTERNAL_THS_OFFLINE_LOST = 0x0010;
    public static final int DEVICE_STATUS_EXTERNAL_CO2_OFFLINE_LOST = 0x0020;
    public static final int DEVICE_STATUS_SSU_OFFLINE_LOST = 0x0040;

    public static final int DEVICE_STATUS_ALARM_TRIGGERED = 0x0080;
    public static final int DEVICE_STATUS_DEVICE_LOST= 0x0100;
    public static final int DEVICE_STATUS_FIRMWARE_UPDATE_FAILED = 0x0200;
    public static final int DEVICE_STATUS_BATTERY_CRITICAL = 0x0400;
    public static final int DEVICE_STATUS_FILTER_TIMEOUT = 0x0800;
    public static final int DEVICE_STATUS_SERVICE_TIMEOUT = 0x1000;

    public static final int DEVICE_STATUS_NOTIFICATION = 0x2000;

}
