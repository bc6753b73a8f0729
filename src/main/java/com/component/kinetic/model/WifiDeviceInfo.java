/*
 * Holds the connection details of one Wi-Fi device (id, normalized address, port, secret key,
 * display name and a temperature format index) and carries them across Android Parcels. Two public
 * constructors build it, either from a MagnaDeviceInfo plus a separately supplied key or from a
 * KineticDevice. The private Parcel constructor rebuilds it through CREATOR. Only the display name
 * and temperature format can change after construction.
 */
package com.component.kinetic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.component.kinetic.magnasdk.MagnaDeviceInfo;
import com.selvitia.module.business.enums.TemperatureFormat;
import com.selvitia.utils.utils.VolutionUtils;

public class WifiDeviceInfo implements Parcelable {
    private final String deviceId;
    private final String address;
    private final String secretKey;
    private final int port;
    /**
     * Ordinal into TemperatureFormat.values(). It stays 0 when built from a MagnaDeviceInfo, so
     * that path gets the first enum constant.
     */
    private int temperatureFormat;
    private String displayName;

    public WifiDeviceInfo(MagnaDeviceInfo magnaDeviceInfo, String secretKey) {
        deviceId = magnaDeviceInfo.deviceId;
        address = VolutionUtils.normalizeKineticIpAddress(magnaDeviceInfo.address);
        port = magnaDeviceInfo.port;
        displayName = magnaDeviceInfo.displayName;
        this.secretKey = secretKey;
    }

    public WifiDeviceInfo(KineticDevice device) {
        deviceId = device.getDeviceId();
        address = VolutionUtils.normalizeKineticIpAddress(device.getAddress());
        port = device.getPort();
        displayName = device.getDisplayName();
        secretKey = device.getSecretKey();
        temperatureFormat = device.getTemperatureFormat();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (four strings, then two ints);
     * changing one order without the other shifts every later value. The address is taken as
     * written, already normalized by a public constructor.
     */
    private WifiDeviceInfo(Parcel in) {
        deviceId = in.readString();
        address = in.readString();
        secretKey = in.readString();
        displayName = in.readString();
        port = in.readInt();
        temperatureFormat = in.readInt();
    }

    public TemperatureFormat getTemperatureFormat() {
        // Indexes the enum by the stored int, so a value outside 0..values().length-1 throws
        // ArrayIndexOutOfBoundsException. setTemperatureFormat accepts any int, so callers must
        // pass a valid ordinal.
        return TemperatureFormat.values()[temperatureFormat];
    }

    public void setTemperatureFormat(int temperatureFormat) {
        this.temperatureFormat = temperatureFormat;
    }

    @Deprecated
    public String getDeviceId() {
        return deviceId;
    }

    public String getAddress() {
        return address;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public int getPort() {
        return port;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(address);
        dest.writeString(secretKey);
        dest.writeString(displayName);
        dest.writeInt(port);
        dest.writeInt(temperatureFormat);
    }

    public static final Creator<WifiDeviceInfo> CREATOR = new Creator<WifiDeviceInfo>() {
        @Override
        public WifiDeviceInfo createFromParcel(Parcel in) {
            return new WifiDeviceInfo(in);
        }

        @Override
        public WifiDeviceInfo[] newArray(int size) {
            return new WifiDeviceInfo[size];
        }
    };
}
