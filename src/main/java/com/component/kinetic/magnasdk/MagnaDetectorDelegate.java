/*
 * Callbacks for a discovery error location and for device-list changes.
 */
package com.component.kinetic.magnasdk;

public interface MagnaDetectorDelegate {
	void magnaDetectorError(String where);
	void magnaDevicesDidChange();
}
