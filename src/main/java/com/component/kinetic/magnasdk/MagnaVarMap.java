package com.component.kinetic.magnasdk;

import java.util.TreeMap;

//------------------------------------------------------------------------------
// MagnaVarMap
//------------------------------------------------------------------------------
/**
 *  A TreeMap of type <String, MagnaVar>
 */
public class MagnaVarMap extends TreeMap<String, MagnaVar> {
}
