/*
 * Declares three named constants with no fields or behaviour.
 */
package com.component.kinetic.fragment.magraUserFragment;

public enum MagnaUserFragmentModes {
    STATUS, PERFORMANCE, MAINTENANCE;
}
