/*
 * Lists the four bypass modes as plain constants that carry no data.
 */
package com.component.kinetic.model;

public enum BypassMode
{
  OFF,

  NORMAL,

  NIGHT_EVENING,

  NIGHT_TIME_FRESH
}
