/*
 * Scanner whose start and stop do nothing and whose getAvailableDevices returns null instead of a
 * list, so callers must handle null.
 */
package com.component.kinetic.api.magna.dummy;

import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.scanner.global.Scanner;

import java.util.List;

public class ScannerImpl extends Scanner {
    @Override
    public List<ScannedDeviceInfo> getAvailableDevices() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
