package com.selvitia.wrapper.acdeviceconnection.request;

/**
 * Result of a write request: the device accepted the value.
 */
public class CalimaResponseWrite {
}
