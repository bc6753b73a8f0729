/*
 * Carries no fields; posting it only signals the event, and receivers must read any state
 * themselves.
 */
package com.selvitia.wrapper.event;

public class BluetoothStateChangedEvent {
}
