package com.component.zirconia.event;

/**
 * A ventilation mode chosen for a profile slot: 0 stop, 1 heat recovery, 2 ventilation.
 */
public class VentilationModeEvent {

    int mVentilationMode;

    public VentilationModeEvent(int ventilationMode) {
        mVentilationMode = ventilationMode;
    }

    public int getVentilationMode() {
        return mVentilationMode;
    }
}
