package com.component.svara.activities.calima.momento;

/**
 * Posted when a round of slot reads is done.
 */
public class EventSlotDataUpdate2 {

    private final String mMessage;

    public EventSlotDataUpdate2(String message) {
        mMessage = message;
    }
}
