/*
 * Holds one frame buffer utilization row, whose fixed values are set by the constructor, and adds
 * per-flow dropped-frame statistics that are loaded later on demand. cacheDroppedFrameStats() must
 * run before colorCode(), droppedFlowNames() or numberOfDroppedFrames(), because each of them
 * asserts that the cache exists. isDroppedFrameStatsCached() lets callers check this first. The
 * statistics come from the DBI passed in, keyed by this row's id and runID.
 */
package com.talderex.database;

import com.talderex.common.JX;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

public final class DBOFrameBufferUtilization
  implements DBOUtilization
  {
    private final int id;
    private final RunID runID;
    private final String name;
    private final double percentage;
    private final long droppedFrames;
    private final long maxMemory;
    private final long transmittedFrames;
    /**
     * Written only inside the synchronized cacheDroppedFrameStats() but read by unsynchronized
     * getters. volatile makes the finished Cache visible to those readers.
     */
    @Nullable
    private volatile Cache cache;

    //======================================================================

    public synchronized void cacheDroppedFrameStats(final DBI db)
      {
        // Only the first call loads anything. Later calls, even with a different DBI, leave the
        // existing cache unchanged.
        if (cache == null)
          {
            // The cache is filled in a local variable and published only at the end, so readers
            // never see a half-filled Cache.
            final Cache newCache = new Cache();
            // The color code map is handed to droppedFlows, which may fill it. colorCode() reads
            // it later.
            newCache.droppedFlowNames = db.droppedFlows(id, runID, newCache.colorCodeMap);
            for (final var flowName : newCache.droppedFlowNames)
              {
                // One query per flow, so n dropped flows cost n + 1 database calls in total.
                final long count = db.droppedFrameCount(id, runID, flowName);
                newCache.numberOfDroppedFrames.put(flowName, count);
              }
            cache = newCache;
          }
      } // cacheDroppedFrameStats

    //======================================================================

    public int colorCode(final String flowName)
      {
        // The check runs only with assertions enabled. Without them, an unknown flow makes get
        // return null, and unboxing it to int throws NullPointerException.
        assert cache != null && cache.colorCodeMap.containsKey(flowName);
        //noinspection DataFlowIssue
        return cache.colorCodeMap.get(flowName);
      } // colorCode

    //--------------------------------------------------------------------------

    public @UnmodifiableView List<String> droppedFlowNames()
      {
        // The list is returned through JX.lock, which is marked as an unmodifiable view.
        assert cache != null;
        //noinspection DataFlowIssue
        return JX.lock(cache.droppedFlowNames);
      } // droppedFlowNames

    //--------------------------------------------------------------------------

    public long numberOfDroppedFrames(final String flowName)
      {
        // As in colorCode(), an unknown flow ends in a NullPointerException from unboxing when
        // assertions are off.
        assert cache != null && cache.numberOfDroppedFrames.containsKey(flowName);
        //noinspection DataFlowIssue
        return cache.numberOfDroppedFrames.get(flowName);
      } // numberOfDroppedFrames

    //--------------------------------------------------------------------------

    public boolean isDroppedFrameStatsCached()
      {
        return cache != null;
      } // isDroppedFrameStatsCached

    //======================================================================

    DBOFrameBufferUtilization(final int id, final RunID runID, final String name, final double percentage,
      final long droppedFrames, final long maxMemory, final long transmittedFrames)
      {
        this.id = id;
        this.runID = runID;
        this.name = name;
        this.percentage = percentage;
        this.droppedFrames = droppedFrames;
        this.maxMemory = maxMemory;
        this.transmittedFrames = transmittedFrames;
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

    public final long droppedFrames()
      {
        return droppedFrames;
      } // droppedFrames

    //--------------------------------------------------------------------------

    public final long maxMemory()
      {
        return maxMemory;
      } // maxMemory

    //--------------------------------------------------------------------------

    public final long transmittedFrames()
      {
        return transmittedFrames;
      } // transmittedFrames

    //--------------------------------------------------------------------------

    //lazy-initialized
    private static final class Cache
      {
        /**
         * Replaced by the list that droppedFlows returns. The empty default only remains if the
         * Cache is never filled.
         */
        List<String> droppedFlowNames = List.of();
        final Map<String, Long> numberOfDroppedFrames = new HashMap<>();
        final Map<String, Integer> colorCodeMap = new HashMap<>();
      } // Cache

  } // DBOFrameBufferUtilization
