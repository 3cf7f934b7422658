/*
 * Holds a count of one type of packet for a resource and a run. The fields are final, so a counter
 * never changes once it is built.
 */
package com.talderex.database;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

public final class DBOPacketCounter
  {
    private final long count;
    @NonNls
    private final String resourceID;
    private final RunID runID;
    private final String type;

    //======================================================================

    @TestOnly
    public static DBOPacketCounter ofCount(final String resourceID, final String type, final long count)
      {
        // Marked for tests only. The run is fixed at RunID.of(1), and the count is given by the
        // caller.
        return new DBOPacketCounter(count, resourceID, RunID.of(1), type);
      } // ofCount

    //--------------------------------------------------------------------------

    public static DBOPacketCounter ofEmpty(final String resourceID, final String type)
      {
        // Gives a counter with a count of 0 under RunID.of(1), for a resource and type with no
        // recorded packets.
        return new DBOPacketCounter(0L, resourceID, RunID.of(1), type);
      } // ofEmpty

    //======================================================================

    DBOPacketCounter(final long count, final String resourceID, final RunID runID, final String type)
      {
        // The constructor's argument order (count first) differs from the factories' order
        // (resourceID first), so check the order when adding a call.
        this.count = count;
        this.resourceID = resourceID;
        this.runID = runID;
        this.type = type;
      } // constructor

    //======================================================================

    public final long count()
      {
        return count;
      } // count

    //--------------------------------------------------------------------------

    public final String resourceID()
      {
        return resourceID;
      } // resourceID

    //--------------------------------------------------------------------------

    public final RunID runID()
      {
        return runID;
      } // runID

    //--------------------------------------------------------------------------

    public final String type()
      {
        return type;
      } // type

  } // DBOPacketCounter
