package com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk;

/**
 * The tail of a packet. The packets sent here carry none, so it holds no data.
 */
public class PacketTail {
}
