/*
 * Holds the transmit utilization of one resource in one run. The per-flow Part entries are added
 * after construction through addPart. Each Part's percentage starts at 0.0 and is set separately
 * through setPercentage.
 */
package com.talderex.database;

import java.util.LinkedList;
import java.util.List;

public final class DBOTXUtilization
  implements DBOUtilization
  {
    private final int id;
    private final RunID runID;
    private final String name;
    private final double percentage;
    /**
     * The list object is fixed, but its contents grow through addPart. parts() returns this same
     * list, so callers see later additions and can change it themselves.
     */
    private final List<Part> parts;

    //======================================================================

    void addPart(final Part part)
      {
        // Appends in call order. Nothing checks for a duplicate flow name.
        parts.add(part);
      } // addPart

    //======================================================================

    DBOTXUtilization(final int id, final RunID runID, final String name, final double percentage)
      {
        // Starts empty, so a utilization with no addPart calls reports no parts.
        this.parts = new LinkedList<>();
        this.id = id;
        this.runID = runID;
        this.name = name;
        this.percentage = percentage;
      } // constructor

    //======================================================================

    public final int id()
      {
        return id;
      } // id

    //--------------------------------------------------------------------------

    public final RunID runID()
      {
        return runID;
      } // runID

    //--------------------------------------------------------------------------

    @Override
    public final String name()
      {
        return name;
      } // name

    //--------------------------------------------------------------------------

    @Override
    public final double percentage()
      {
        return percentage;
      } // percentage

    //--------------------------------------------------------------------------

    public final List<Part> parts()
      {
        return parts;
      } // parts

    //======================================================================

    @SuppressWarnings("ClassNameSameAsAncestorName")
    public static final class Part
      {
        /**
         * Every field is final except percentage, which is 0.0 until setPercentage runs.
         */
        private final RunID runID;
        private final String flowName;
        private final long bitCount;
        private final long frameCount;
        private final int colorCode;
        private double percentage = 0.0;

        //--------------------------------------------------------------------------

        void setPercentage(final double value)
          {
            // The value is stored as given. Nothing here checks its range or derives it from
            // bitCount or frameCount.
            percentage = value;
          } // setPercentage

        //======================================================================

        Part(final RunID runID, final String flowName, final long bitCount, final long frameCount, final int colorCode)
          {
            this.runID = runID;
            this.flowName = flowName;
            this.bitCount = bitCount;
            this.frameCount = frameCount;
            this.colorCode = colorCode;
          } // constructor

        //======================================================================

        public final RunID runID()
          {
            return runID;
          } // runID

        //--------------------------------------------------------------------------

        public final String flowName()
          {
            return flowName;
          } // flowName

        //--------------------------------------------------------------------------

        public final long bitCount()
          {
            return bitCount;
          } // bitCount

        //--------------------------------------------------------------------------

        public final long frameCount()
          {
            return frameCount;
          } // frameCount

        //--------------------------------------------------------------------------

        public final int colorCode()
          {
            return colorCode;
          } // colorCode

        //--------------------------------------------------------------------------

        public final double percentage()
          {
            return percentage;
          } // percentage

      } // Part

  } // DBOTXUtilization
