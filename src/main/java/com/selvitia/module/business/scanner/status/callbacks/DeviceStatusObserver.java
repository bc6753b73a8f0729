/*
 * Told, by list position, whether a stored device answered a status check.
 */
package com.selvitia.module.business.scanner.status.callbacks;

import com.selvitia.module.business.models.VolutionDevice;

public interface DeviceStatusObserver {

    void updateListItem(VolutionDevice device, int index, boolean success);
}
