package com.component.svara.activities.calima.momento;

/**
 * Posted when a round of slot reads is done.
 */
public class EventSlotDataUpdate {

    private final String mMessage;

    public EventSlotDataUpdate(String message) {
        mMessage = message;
    }
}
