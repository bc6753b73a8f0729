package com.component.kinetic.magnasdk;

/**
 * Class represents units of a MagnaVar together with the postfix used to display them.
 */
public class VarUnits
{
  /**
   * Decides whether postfix() puts a space before the units.
   */
  public enum SpaceSeparation
  {
    NO,   // The postfix is the units string as is
    YES   // Postfix should be a string value with space in the beginning
  }

  /**
   * Constructs VarUnits object with units string and spacing rule for postfix processing.
   * @param units String representation of units without any prefix.
   * @param sep Defines if spacing needs to be added into the postfix.
   */
  public VarUnits(String units, SpaceSeparation sep)
  {
    units_ = units;
    space_ = sep;
    // The postfix is worked out once here. There are no setters, so units, spacing and postfix
    // always stay consistent.
    if (sep == SpaceSeparation.YES)
    {
      // Example: "%" with YES gives the postfix " %", and with NO gives "%".
      postfix_ = " " + units_;
    } else
    {
      postfix_ = units_;
    }
  }

  /**
   * Constructs VarUnits object with units string and default spacing rule set to "with whitespace".
   * @param units String representation of units without any prefix.
   * @see VarUnits#VarUnits(String, SpaceSeparation)
   */
  public VarUnits(String units)
  {
    // Units with no spacing rule get a leading space, so "°C" becomes " °C".
    this(units, SpaceSeparation.YES);
  }

  /**
   * Provides access to actual underlying post-fix value
   * @see VarUnits#isSeparatedBySpace()
   * @return Constructed post-fix string.
   */
  public String postfix()
  {
    return postfix_;
  }

  /**
   * Provides access to units; identical to the parameter used to construct the VarUnits object
   * @return Returns constructed parameter name
   */
  public String getUnits()
  {
    return units_;
  }

  /**
   * Indicates if post-fix is a unit string padded with one whitespace character
   * @return Returns true when whitespace was used in the units string padding
   */
  public boolean isSeparatedBySpace()
  {
    return space_ == SpaceSeparation.YES;
  }

  /**
   * Units string
   */
  private String units_;

  private SpaceSeparation space_;

  /**
   * Post-fix string
   */
  private String postfix_;
}
