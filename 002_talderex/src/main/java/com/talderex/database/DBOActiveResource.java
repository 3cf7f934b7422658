/*
 * Holds one active resource, an id and a name, created only within the package. The format
 * constants build derived names by appending a suffix to the resource name:
 * String.format(HIGH_BUFFER_FORMAT, "A") gives "A.HiBuf".
 */
package com.talderex.database;

import org.jetbrains.annotations.NonNls;

public final class DBOActiveResource
  {
    @NonNls
    public static final String HIGH_BUFFER_FORMAT = "%s.HiBuf";
    @NonNls
    public static final String LOW_BUFFER_FORMAT = "%s.LoBuf";
    @NonNls
    public static final String II_RX_FORMAT = "%s.II.Rx";
    @NonNls
    public static final String EI_TX_FORMAT = "%s.EI.Tx";

    private final int id;
    private final String name;

    DBOActiveResource(final int id, final String name)
      {
        this.id = id;
        this.name = name;
      } // constructor

    public final int id()
      {
        return id;
      } // id

    public final String name()
      {
        return name;
      } // name

  } // DBOActiveResource
