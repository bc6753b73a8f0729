/*
 * Empty event class; its type alone is the signal, with no payload.
 */
package com.component.kinetic.event;

public class MagnaDidErrorEvent {

}
