/*
 * Describes one Wi-Fi network by SSID, security type, signal level and password. It is built
 * either from an Android scan result or from explicit values. Two instances count as equal when
 * SSID and security type match. Natural order puts the stronger signal first. The object can be
 * passed through a Parcel.
 */
package com.component.kinetic.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.component.kinetic.R;

import java.util.Locale;

/**
 * This class contains info about one access point. Can be used for displaying purposes (listing)
 * or as a input for remote devices.
 */
@SuppressWarnings("WeakerAccess")
public class WifiAccessPoint implements Comparable<WifiAccessPoint>, Parcelable
{
  @SuppressWarnings("WeakerAccess")
  public enum SecurityType
  {
    WEP(R.string.security_type_wep),
    PSK(R.string.security_type_wpapsk),
    EAP(R.string.security_type_eap),
    NONE(R.string.security_type_open);

    /**
     * Holds a string resource id, which getMagnaValue resolves through a Context.
     */
    private final int magnaValue;

    SecurityType(int magnaValue)
    {
      this.magnaValue = magnaValue;
    }

    /**
     * Checks the capabilities text for the upper-cased localized WEP, PSK and EAP strings, in that
     * order, and the first match wins. A string that contains both the WEP and PSK text returns
     * WEP. Null or empty text returns NONE.
     */
    public static SecurityType parse(Context context, String capabilities)
    {
      if (!TextUtils.isEmpty(capabilities))
      {
        if (capabilities.contains(context.getString(R.string.security_type_wep).toUpperCase(Locale.getDefault())))
        {
          return WEP;
        }
        if (capabilities.contains(context.getString(R.string.security_type_psk).toUpperCase(Locale.getDefault())))
        {
          return PSK;
        }
        if (capabilities.contains(context.getString(R.string.security_type_eap).toUpperCase(Locale.getDefault())))
        {
          return EAP;
        }
      }

      return NONE;
    }

    public String getMagnaValue(Context context)
    {
      return context.getString(magnaValue);
    }
  }

  private final String ssid;
  private final SecurityType securityType;
  private int signalLevel;
  private String password = "";

  /**
   * signalLevel takes the scan result's level, which Android reports in dBm. The password stays
   * empty.
   */
  public WifiAccessPoint(Context context, ScanResult scanResult)
  {
    this.ssid = scanResult.SSID;
    this.securityType = SecurityType.parse(context, scanResult.capabilities);
    this.signalLevel = scanResult.level;
  }

  /**
   * signalLevel stays 0 in this constructor.
   */
  public WifiAccessPoint(String ssid, String password, SecurityType securityType)
  {
    this.ssid = ssid;
    this.password = password;
    this.securityType = securityType;
  }

  public String getSSID()
  {
    return ssid;
  }

  public SecurityType getSecurityType()
  {
    return securityType;
  }

  public int getSignalLevel()
  {
    return signalLevel;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    WifiAccessPoint that = (WifiAccessPoint) o;

    // Signal level and password are ignored, and ssid must be non-null.
    return ssid.equals(that.ssid) && securityType == that.securityType;

  }

  @Override
  public int hashCode()
  {
    // Uses the same two fields as equals, so equal objects always hash alike.
    int result = ssid.hashCode();
    result = 31 * result + securityType.hashCode();
    return result;
  }

  @Override
  public int compareTo(WifiAccessPoint wifiAccessPoint)
  {
    // Sorts in descending order of signal. With this at -40 and the other at -70, the result is
    // -70 - (-40) = -30, so this one comes first.
    return wifiAccessPoint.signalLevel - signalLevel;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(ssid);
    // -1 marks a null security type, since null has no ordinal.
    dest.writeInt(securityType == null ? -1 : securityType.ordinal());
    dest.writeInt(signalLevel);
    dest.writeString(password);
  }

  public static final Parcelable.Creator<WifiAccessPoint> CREATOR = new Parcelable.Creator<WifiAccessPoint>()
  {
    @Override
    public WifiAccessPoint createFromParcel(Parcel in)
    {
      return new WifiAccessPoint(in);
    }

    @Override
    public WifiAccessPoint[] newArray(int size)
    {
      return new WifiAccessPoint[size];
    }
  };

  /**
   * Reads the fields in the same order writeToParcel wrote them: ssid, security ordinal, level,
   * password. A -1 ordinal is restored as null.
   */
  private WifiAccessPoint(Parcel source)
  {
    ssid = source.readString();
    int securityOrdinal = source.readInt();
    securityType = securityOrdinal == -1 ? null : SecurityType.values()[securityOrdinal];
    signalLevel = source.readInt();
    password = source.readString();
  }
}
