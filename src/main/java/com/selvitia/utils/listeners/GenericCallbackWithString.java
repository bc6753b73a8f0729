/*
 * Callback that hands one string value to its listener.
 */
package com.selvitia.utils.listeners;

public interface GenericCallbackWithString {

    void callback(String value);
}
