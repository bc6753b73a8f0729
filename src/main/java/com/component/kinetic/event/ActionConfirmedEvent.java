/*
 * Empty event class whose type alone is the signal; it carries no data.
 */
package com.component.kinetic.event;

public class ActionConfirmedEvent {

}
