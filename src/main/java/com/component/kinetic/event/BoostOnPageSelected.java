/*
 * Event carrying a page position; BaseMagnaFragment forwards it to its onPageSelected(int) hook.
 */
package com.component.kinetic.event;

public class BoostOnPageSelected {
    private int position;

    public BoostOnPageSelected(int position) {
        this.position = position;
    }

    public int getPosition(){
        return position;
    }
}
