/*
 * Start and stop hooks for a Wi-Fi device connection provider.
 */
package com.component.kinetic.listener;

public interface WiFiDeviceConnectionProviderListener {
  void start();
  void stop();
}
