package com.component.zirconia.event;

/**
 * Posted after a zone's ventilation mode was changed and stored.
 */
public class UpdateVentModeEvent {

    public UpdateVentModeEvent() {
    }
}
