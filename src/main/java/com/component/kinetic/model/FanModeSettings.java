/*
 * A mutable holder for one fan mode's supply and extract percentages and its name. No range
 * checking is done on the percentages.
 */
package com.component.kinetic.model;

/**
 * Supply and extract percentages of a named fan mode.
 */
public class FanModeSettings
{
  private int supplyPercent;
  private int extractPercent;
  /**
   * Starts empty rather than null, and no constructor sets it.
   */
  private String name = "";

  /**
   * Both percentages start at zero.
   */
  public FanModeSettings()
  {
    this(0, 0);
  }

  public FanModeSettings(int supplyPercent, int extractPercent)
  {
    this.supplyPercent = supplyPercent;
    this.extractPercent = extractPercent;
  }

  public int getSupplyPercent()
  {
    return supplyPercent;
  }

  public void setSupplyPercent(int supplyPercent)
  {
    this.supplyPercent = supplyPercent;
  }

  public int getExtractPercent()
  {
    return extractPercent;
  }

  public void setExtractPercent(int extractPercent)
  {
    this.extractPercent = extractPercent;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
