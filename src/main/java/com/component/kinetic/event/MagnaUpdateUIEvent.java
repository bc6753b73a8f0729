/*
 * Empty event; each registered BaseMagnaFragment reacts to it by calling updateUI().
 */
package com.component.kinetic.event;

public class MagnaUpdateUIEvent {

}
