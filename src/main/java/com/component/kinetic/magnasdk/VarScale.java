package com.component.kinetic.magnasdk;

/**
 * The class describes scaling rules to be applied to the raw Var values received from Magna.
 *
 * If the Var has any scaling rules, the actual value can be obtained
 * by calling method apply(rawValue);
 */
public class VarScale
{
  /**
   * Constructs scaling object using given parameters m and c from the scaling rule y = m * x + c
   * @param m The scaling factor.
   * @param c The offset.
   */
  public VarScale(double m, double c)
  {
    m_ = m;
    c_ = c;
  }

  /**
   * Constructs scaling object with a scaling factor
   * @param m The scaling factor.
   */
  public VarScale(double m)
  {
    m_ = m;
    // With offset 0 this is a pure factor: apply(x) = m * x.
    c_ = 0;
  }

  /**
   * Returns the scaling factor used by the scaling rule for this object.
   * @return Returns m part from the scaling rule in the form y = m * x + c
   */
  public double m()
  {
    return m_;
  }

  /**
   * Returns the offset value used by the scaling rule for this object
   * Defaults to 0.
   * @return Returns c part from  the scaling rule in the form y = m * x + c
   */
  public double c()
  {
    return c_;
  }

  /**
   * Applies scaling rule to a given raw magna Var value using the following formula:
   * @code y = m * x + c
   * @param val raw Var value received from Magna
   * @return Returns scaled Var value.
   */
  public double apply(double val)
  {
    // Example: m = 0.5 and c = 10 turn raw 4 into 12.
    return m_ * val + c_;
  }

  /**
   * Applies an inverse scaling rule to calculate raw Magna Var value from a user-level. In order to do it, the following formula is used
   * @code x = (y - c) / m
   * When m is 0, only the offset is removed.
   * In order to produce correct result, it is important that m and c properties of the VarScale object correctly describe the scaling rule for the given Var.
   * @param val user-Level Var value
   * @return Returns Magna-value representation
   */
  public double inverse(double val)
  {
    // When m is 0, apply() returns c for any input, so no real inverse exists. This branch avoids
    // dividing by zero. With m = 0.5 and c = 10, inverse(12) gives 4.
    return m_ == 0 ? val - c_ : (val - c_) / m_;
  }

  /**
   * Parameter m of the scaling rule y = m * x + c
   */
  private double m_;

  /**
   * Parameter c of the scaling rule y = m * x + c
   */
  private double c_;
}
