package com.component.svara.listeners;

/**
 * The connect action of the serial number keypad.
 */
public interface ConnectButtonListener {
    void onClick();
}
