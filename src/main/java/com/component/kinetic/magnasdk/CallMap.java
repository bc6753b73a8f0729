package com.component.kinetic.magnasdk;

import java.util.TreeMap;

/**
 * JSON Call
 *
 */
public class CallMap extends TreeMap<Integer, CallData> {
}
