/*
 * Time choices, with UNKNOWN meaning none; each picks animation speed and minutes.
 */
package com.component.kinetic.view.boostButton;

enum ButtonTimes {
    UNKNOWN, MINUTES_15, MINUTES_30, MINUTES_45, MINUTES_60;
}
