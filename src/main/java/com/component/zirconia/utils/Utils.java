/*
 * Static helpers with no state of their own, used across the app. They cover dp to pixel
 * conversion, appending timestamped lines to a text log on external storage, hex dumps of byte
 * arrays and a night-mode check. The rest test device and zone status words against the bit masks
 * in Constants. The repeater checks combine the stored master firmware version with a device's
 * type, address, signal and status.
 */
package com.component.zirconia.utils;

import static com.component.zirconia.utils.Constants.*;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.component.zirconia.models.DeviceItem;
import com.selvitia.module.business.managers.SharedPreferencesManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
  /**
   * Convert dp to px
   *
   * @param context - current context
   * @param dp - value in dp
   * @return pixels in provided dp
   */
  public static int dpToPx(Context context, int dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // applyDimension multiplies by the screen density and the cast truncates, so 3 dp at density
    // 1.5 gives 4.5, returned as 4.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    return px;
  }

  public static void appendLog(String text)
  {
    // The file sits in Documents under the external storage root; each call opens it, appends one
    // line and closes it.
    String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
    String file = sdCard + File.separator + "Documents" + File.separator + "fw_update_log.txt";
    File logFile = new File(file);
    if (!logFile.exists())
    {
      try
      {
        // A failed create is only printed; the write below still runs and reports its own failure
        // the same way.
        logFile.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    try
    {
      // HH is the 24-hour field, so 09:00 and 21:00 print differently.
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
      Date resultdate = new Date(System.currentTimeMillis());
      String data = sdf.format(resultdate);

      // Append mode keeps earlier lines; each line is the timestamp, a colon and a space, then the
      // text.
      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
      buf.append(data + ": ");
      buf.append(text);
      buf.newLine();
      buf.flush();
      buf.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Hex dump in rows of 20 bytes wrapped in < and >, with a space after every 4th byte except every
   * 20th. A length that is not a multiple of 20 leaves the last row open. For example, 8 bytes
   * give "\n<00010203 04050607 ", and an empty array gives "\n<".
   */
  public static String byteArrayToString(byte[] byteArray) {
    StringBuilder stringBuilder = new StringBuilder();
    try {
      stringBuilder.append("\n");
      stringBuilder.append("<");
      int n = 0;
      // A null array throws here and the catch returns just the opening; each byte prints as two
      // lowercase hex digits, with negative bytes shown unsigned, so -1 gives ff.
      for (byte b : byteArray) {
        stringBuilder.append(String.format("%02x", b));
        n++;
        if (n % 4 == 0 && n % 20 != 0) {
          stringBuilder.append(" ");
        }

        if (n % 20 == 0) {
          stringBuilder.append(">");
          stringBuilder.append("\n");
        }

        // The next row opens only when more bytes follow, so a 20-byte array ends with > and a
        // newline.
        if (n % 20 == 0 && n != byteArray.length) {
          stringBuilder.append("<");
        }
      }
    } catch (Exception ex) {
    }

    return stringBuilder.toString();
  }

  public static boolean IsNightMode(Context context) {
    // Masking keeps only the night bits; an undefined setting falls through to the final false.
    int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    switch (currentNightMode) {
      case Configuration.UI_MODE_NIGHT_NO:
        // Night mode is not active, we're using the light theme
        return false;
      case Configuration.UI_MODE_NIGHT_YES:
        // Night mode is active, we're using dark theme
        return true;
    }

    return false;
  }

  public static boolean IsRepeaterWFVersion() {
    int masterWFVersion = SharedPreferencesManager.getInstance().getMasterFWVersion();

    // True when the stored master firmware version is at or above REPEATER_FW_VERSION.
    return (masterWFVersion >= REPEATER_FW_VERSION);
  }

  public static boolean IsPossibleRepeater(DeviceItem deviceItem) {
    // A candidate must not already be a repeater and needs a nonzero address, a signal other than
    // the RS-485 marker of at least -85, FCU hardware and the online bit; e.g. a signal of -88
    // fails.
    return (!deviceItem.isDeviceRepeater() && deviceItem.getDeviceAddr() != 0 && deviceItem.getSignalStrength() != RS_485_SIGNAL_STRENGTH &&
        deviceItem.getSignalStrength() >= MIN_REPEATER_SIGNAL_STRENGTH &&
        deviceItem.getDeviceType() == HW_TYPE_FCU && (deviceItem.getDeviceStatus() & DEVICE_STATUS_ONLINE) != 0);
  }

  public static boolean IsNotificationStatus(int status) {
    // True if any of six attention bits is set; IsWarningStatus tests a separate set of bits, so
    // one status can pass both.
    return ((status & DEVICE_STATUS_OFFLINE) != 0 ||
        ((status & DEVICE_STATUS_BATTERY_LOW) != 0) ||
        ((status & DEVICE_STATUS_RH_ABOVE_THRESHOLD) != 0) ||
        ((status & DEVICE_STATUS_CO2_ABOVE_THRESHOLD) != 0) ||
        ((status & DEVICE_STATUS_MAINTENANCE_DUE) != 0) ||
        ((status & DEVICE_STATUS_FILTER_REPLACE_DUE) != 0));
  }

  public static boolean IsWarningActive(int status) {
    // These seven bits cover 0x02..0x80; ERROR_ZONE_NOERROR (0x01) says there is no error.
    if ((status & ERROR_ZONE_TIMENOTSET) != 0 ||
        (status & ERROR_ZONE_DEVICELOST) != 0 ||
        (status & ERROR_ZONE_FIRMWARE_UPDATE_FAILED) != 0 ||
        (status & ERROR_ZONE_BATTERY_CRITICAL) != 0 ||
        (status & ERROR_ZONE_ALARM_TRIGGERED) != 0 ||
        (status & ERROR_ZONE_FILTER_TIMEOUT) != 0 ||
        (status & ERROR_ZONE_SERVICE_TIMEOUT) != 0) {
      // E.g. 0x01 alone gives false, while 0x41 gives true because the filter timeout bit is set
      // beside it.
      return true;
    } else {
      return false;
    }
  }

    public static boolean IsWarningStatus(int status) {
        return ((status & DEVICE_STATUS_FIRMWARE_UPDATE_IN_PROGRESS) != 0 ||
                (status & DEVICE_STATUS_FIRMWARE_UPDATE_FAILED) != 0 ||
                (status & DEVICE_STATUS_BATTERY_CRITICAL) != 0 ||
                (status & DEVICE_STATUS_ALARM_TRIGGERED) != 0 ||
                (status & DEVICE_STATUS_DEVICE_LOST) != 0 ||
                (status & DEVICE_STATUS_MAINTENANCE_TIMEOUT) != 0 ||
                (status & DEVICE_STATUS_FILTER_REPLACE_TIMEOUT) != 0 ||
                (status & DEVICE_STATUS_TIME_NOT_SET) != 0);
    }
}
