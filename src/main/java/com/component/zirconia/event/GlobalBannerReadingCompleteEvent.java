package com.component.zirconia.event;

/**
 * Posted when the global banner has been read and stored.
 */
public class GlobalBannerReadingCompleteEvent {

    public GlobalBannerReadingCompleteEvent() {
    }
}
