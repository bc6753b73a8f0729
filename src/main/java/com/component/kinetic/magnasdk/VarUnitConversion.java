package com.component.kinetic.magnasdk;

/**
 * Class represents a unit conversion rules for a given Var object.
 *
 * A conversion combines optional units (postfix rules) and an optional scaling rule.
 * A proxy conversion may be chained to be applied after this one.
 *
 * By default, no units, scale or proxy are set.
 */
public class VarUnitConversion
{
  public VarUnitConversion()
  {
    // With nothing set, apply() and inverse() return their input unchanged, and the derived
    // getters return null.
    units_ = null;
    scale_ = null;
    proxy_ = null;
  }

  /**
   * Gets the instance of VarUnits class.
   *
   * @return Returns the instance VarUnits object used as postfix rules
   */
  public VarUnits getUnits()
  {
    return units_;
  }

  /**
   * @return Returns the instance of VarScale class.
   */
  public VarScale getScale()
  {
    return scale_;
  }

  /**
   * Returns the proxy conversion that is chained after this one
   * @return Returns the proxy VarUnitConversion object
   */
  public VarUnitConversion getProxy()
  {
    return proxy_;
  }

  /**
   * Sets VarUnits object for the Var converter
   * @param units VarUnits object
   */
  public void setUnits(VarUnits units)
  {
    units_ = units;
  }

  /**
   * Sets VarScale object for the Var converter
   * @param scale VarScale object
   */
  public void setScale(VarScale scale)
  {
    scale_ = scale;
  }

  /**
   * @code getUnits() and getScale() create a local representation of Magna units.
   *
   * In UI, local user representation may be different, i.e., Formatted Fahrenheit  64° instead of Magna Kelvin 291.15K
   *
   * Proxy allows us to perform conversions in sequence such as
   * Kelvin -> Fahrenheit -> Formatted Fahrenheit
   * @param proxy is a VarUnitConversion object to chain with
   */
  public void setProxy(VarUnitConversion proxy)
  {
    // The chain must not lead back to this object. apply(), inverse() and the derived getters
    // follow it recursively.
    proxy_ = proxy;
  }

  /**
   * Returns the postfix of the proxy conversion if one is set, otherwise the postfix of the units.
   * E.g. can be invoked to find out actual units to be placed on a control label.
   * @return Returns units string decorated with the postfix spacing rules, or null when no units are set.
   */
  public String derivedPostfix()
  {
    // The proxy takes precedence even when this object has its own units. The result comes from
    // the last link of the chain.
    if (proxy_ != null)
      return proxy_.derivedPostfix();

    if (units_ != null)
      return units_.postfix();

    return null;
  }

  /**
   * Returns the units of the proxy conversion if one is set, otherwise the own units.
   * Spacing rules are ignored in comparison to derivedPostfix().
   * @return Returns units string, or null when no units are set.
   */
  public String derivedUnits()
  {
    // Like derivedPostfix(), the last link in the proxy chain decides the result.
    if (proxy_ != null)
      return proxy_.derivedUnits();

    if (units_ != null)
      return units_.getUnits();

    return null;
  }

  /**
   * Applies conversion rules to a raw magna Var value given in argument:
   * the scaling rule first, then the proxy conversion.
   * @param val Raw MagnaVar-value
   * @return Returns value modified by derived units converter rules
   */
  public double apply(double val)
  {
    // Order matters: the own scale turns the raw value into local units first. Example: with m =
    // 0.1, raw 2911 becomes 291.1 before the proxy sees it.
    double modified = scale_ != null ? scale_.apply(val) : val;
    return proxy_ != null ? proxy_.apply(modified) : modified;
  }

  /**
   * Inverse function of {@link VarUnitConversion#apply}
   * Performs inverse conversion on a given @code val: the proxy inverse first, then the scaling inverse.
   * @param val Input parameter
   * @return Returns @code val in raw magna-value units
   */
  public double inverse(double val)
  {
    // This is the reverse of apply(): the proxy is undone first, then the own scale.
    // inverse(apply(x)) returns x as long as every scale in the chain has m other than 0.
    double modified = proxy_ != null ? proxy_.inverse(val) : val;
    return scale_ != null ? scale_.inverse(modified) : modified;
  }

  private VarUnits units_;
  private VarScale scale_;
  private VarUnitConversion proxy_;
}
