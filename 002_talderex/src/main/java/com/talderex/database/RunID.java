/*
 * Wraps a run number in an immutable value that compares by number. Instances come only from the
 * of() factories, and of(int) checks the number against DOMAIN with an assert. next() gives the
 * following run number.
 */
package com.talderex.database;

import com.talderex.common.ValueDomain;

public final class RunID
  {
    /**
     * of() takes its value from DOMAIN.defaultValue(), and of(int) checks its argument with
     * DOMAIN.isValid.
     */
    private static final ValueDomain<Integer> DOMAIN = ValueDomain.of(1, Integer.MAX_VALUE, 1);

    private final int value;

    //======================================================================

    @Override
    public boolean equals(final Object obj)
      {
        // Equality depends only on the number, so RunID.of(3) equals another RunID.of(3).
        return this == obj ||
          obj instanceof RunID that && this.value == that.value;
      } // equals

    //--------------------------------------------------------------------------

    @Override
    public int hashCode()
      {
        return Integer.hashCode(value);
      } // hashCode

    //======================================================================

    public RunID next()
      {
        // Returns a new instance. At Integer.MAX_VALUE the int sum wraps to Integer.MIN_VALUE, and
        // of(int) checks that only through its assert.
        return of(value + 1);
      } // next

   //----------------------------------------------------------------------

    public static RunID of()
      {
        return new RunID(DOMAIN.defaultValue());
      } // of

    //----------------------------------------------------------------------

    public static RunID of(final int value)
      {
        // The range check is an assert, so with assertions disabled any int is accepted.
        assert DOMAIN.isValid(value);
        return new RunID(value);
      } // of

    //======================================================================

    @Override
    public String toString()
      {
        // Prints just the number: RunID.of(3) prints "3".
        return Integer.toString(value);
      } // toString

    //======================================================================

    private RunID(final int value)
      {
        // Private, so every instance goes through one of the of() factories.
        this.value = value;
      } // constructor

    //======================================================================

    public final int value()
      {
        return value;
      } // value

  } // RunID
