/*
 * Event carrying the string id of a dismissed dialog, fixed at construction.
 */
package com.component.kinetic.event;

public class DialogDismissedEvent {

    private final String id;

    public DialogDismissedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
