/*
 * Event holding one final ScheduledMode reference, set at construction and returned unchanged by
 * its getter.
 */
package com.component.kinetic.event;

import com.component.kinetic.model.ScheduledMode;

public class OpenScheduledModeEditorEvent {
    private final ScheduledMode scheduledMode;

    public OpenScheduledModeEditorEvent(ScheduledMode scheduledMode) {
        this.scheduledMode = scheduledMode;
    }

    public ScheduledMode getScheduledMode() {
        return scheduledMode;
    }
}
