/*
 * The constructor walks the components once and collects each non-null scanner and status scanner
 * into two composites. The getters then return those same instances for the manager's lifetime.
 * Lookups by device type scan the fixed list.
 */
package com.selvitia.module.business.managers;

import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.module.business.scanner.global.ScannerImpl;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;
import com.selvitia.module.business.scanner.status.DeviceStatusScannerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The registered components, with one composite scanner over their scanners and one composite
 * status scanner over their status scanners (built once: each component getter makes a new one).
 */
public class VolutionComponentsManager {

    private final List<VolutionComponent> mVolutionComponents;

    private final ScannerImpl mScanner;

    private final DeviceStatusScannerImpl mDeviceStatusScanner;

    public VolutionComponentsManager(List<VolutionComponent> components) {
        // Copied so that later changes to the caller's list leave the registered set unchanged,
        // then wrapped read-only.
        mVolutionComponents = Collections.unmodifiableList(new ArrayList<>(components));
        List<Scanner> scanners = new ArrayList<>();
        List<DeviceStatusScanner> statusScanners = new ArrayList<>();
        for (VolutionComponent component : mVolutionComponents) {
            Scanner scanner = component.getScanner();
            // Components without a scanner are skipped, not added as null.
            if (scanner != null) {
                scanners.add(scanner);
            }
            DeviceStatusScanner statusScanner = component.getDeviceStatusScanner();
            if (statusScanner != null) {
                statusScanners.add(statusScanner);
            }
        }
        // Built even when no component has a scanner, giving a composite over an empty list.
        mScanner = new ScannerImpl(scanners);
        mDeviceStatusScanner = new DeviceStatusScannerImpl(statusScanners);
    }

    public List<VolutionComponent> getVolutionComponents() {
        return mVolutionComponents;
    }

    public VolutionComponent getComponentByDeviceType(int deviceType) {
        // Returns the first component with this type; a later duplicate is never found.
        for (VolutionComponent component : mVolutionComponents) {
            if (component.getDeviceType() == deviceType) {
                return component;
            }
        }
        // Null when no component matches; hasMagnaDeviceInDatabase checks for this.
        return null;
    }

    public ScannerImpl getScanner() {
        return mScanner;
    }

    public DeviceStatusScannerImpl getDeviceStatusScanner() {
        return mDeviceStatusScanner;
    }
}
