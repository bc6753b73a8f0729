/*
 * States that BoostButton records as its current mode.
 */
package com.component.kinetic.view.boostButton;

public enum ButtonModes {
    UNKNOWN, ACTIVE, CANCEL, TIME_SELECTION, BUTTON;
}
