/*
 * Holds one message: a severity, its text and the run it belongs to. Type.of turns a stored
 * numeric code back into a severity.
 */
package com.talderex.database;

import com.talderex.common.JX;

import java.util.Map;

public final class DBOMessage
  {
    private final Type type; //enum
    private final String text;
    private final RunID runID;

    //======================================================================

    DBOMessage(final Type type, final String text, final RunID runID)
      {
        this.type = type;
        this.text = text;
        this.runID = runID;
      } // constructor

    //======================================================================

    public enum Type
      {
        /**
         * The number in brackets is the stored code that Type.of looks up: 1 gives INFO, 2 gives
         * WARNING.
         */
        INFO(1),
        WARNING(2);

        private final int value;
        /**
         * Built from the constants' value() codes after the constants themselves exist, so the map
         * covers both of them.
         */
        private static final Map<Integer, Type> LOOKUP_MAP =
          JX.lookupMap(Type.class, Type::value);

        //----------------------------------------------------------------------

        public static Type of(final int value)
          {
            // A code with no constant, such as 3, gets whatever the map returns for a missing key,
            // which is null under the Map.get contract.
            return LOOKUP_MAP.get(value);
          } // of

        //======================================================================

        Type(final int value)
          {
            this.value = value;
          } // constructor

        //======================================================================

        private int value()
          {
            return value;
          } // value

      } // Type

    //======================================================================

    public final Type type()
      {
        return type;
      } // type

    //--------------------------------------------------------------------------

    public final String text()
      {
        return text;
      } // text

    //--------------------------------------------------------------------------

    public final RunID runID()
      {
        return runID;
      } // runID

  } // DBOMessage
