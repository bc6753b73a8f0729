package com.component.kinetic.magnasdk;

import java.text.DateFormat;
import java.util.Date;

/**
 * Interface defines contract for a class capable to format Var value
 * Contains factory methods to create some of the most frequently used and not too complex formatters like
 * @code asShortTime()
 * @code doubleWithFormat(String fmt)
 */
public abstract class VarFormat
{
  /**
   * Creates a Var formatter that formats a number into short time representation
   * This is typically used with integral-typed Vars that represent number of seconds.
   * @return Returns instance of the formatter
   */
  public static VarFormat asShortTime()
  {
    return new VarFormat()
    {
      @Override
      public String format(MagnaVar var)
      {
        // The scaled value is taken as seconds since the epoch: 90.5 becomes 90500 ms. Fractions
        // of a millisecond are truncated.
        long ms = (long)(var.scaledNumber() * 1000.0);
        Date date = new Date(ms);
        // A new DateFormat is made on every call, because DateFormat instances are not
        // thread-safe. The output uses the default locale and time zone.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
        return df.format(date);
      }
    };
  }

  /**
   * Creates Var formatter that is capable to format integral numbers according string format specifier
   * passed in argument. Note, the Var value is automatically truncated before it is formatted.
   * @param fmt Java format specifier
   * @return Returns instance of the formatter
   */
  public static VarFormat integerWithFormat(final String fmt)
  {
    return new VarFormat()
    {
      @Override
      public String format(MagnaVar var)
      {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. fmt must take an int
        // argument such as %d, or String.format throws.
        return String.format(fmt, (int)var.scaledNumber());
      }
    };
  }

  /**
   * Creates Var formatter that is capable to format double numbers according string format specifier
   * passed in argument
   * @param fmt Java format specifier
   * @return Returns instance of the formatter
   */
  public static VarFormat doubleWithFormat(final String fmt)
  {
    return new VarFormat()
    {
      @Override
      public String format(MagnaVar var)
      {
        // fmt must take a floating-point argument such as %.1f; %d throws
        // IllegalFormatConversionException.
        return String.format(fmt, var.scaledNumber());
      }
    };
  }

  /**
   * Interface method to override in order to implement custom Var value formatting
   * @param var The Var object whose value is to be formatted
   * @return Returns textual representation of the Var value
   */
  public abstract String format(MagnaVar var);
}
