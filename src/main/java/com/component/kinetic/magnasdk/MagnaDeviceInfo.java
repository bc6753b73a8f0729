package com.component.kinetic.magnasdk;

import java.util.Date;

/**
 * Plain data holder. Fields are never set here, so each stays null, and port stays 0, until
 * assigned.
 */
public class MagnaDeviceInfo
{
    public String address;           // Network address of this device.
    public int port;                 // Networking Port.
    public String deviceId;          // Identifier of this Magna device.
    public String displayName;       // Display name of this device.
    public String location;          // Location of this device.
    public Date last_seen;          // When we last saw this device.
}
