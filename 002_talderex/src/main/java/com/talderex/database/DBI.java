/*
 * Declares the read operations over a simulation result database: connection control, then queries
 * for active resources, jobs, dropped frames, utilizations, timings, messages and metadata.
 */
package com.talderex.database;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.TestOnly;

public interface DBI {
    boolean connect();

    void disconnect();

    DBI of();

    int activeResourceCount();

    List<DBOActiveResource> activeResources();

    List<DBOActiveResource> activeResourcesWithJobs();

    int colorCodeCount();

    // Returns flow names and writes color codes to colorCodeMap
    List<String> droppedFlows(int activeResourceID, RunID runID, Map<String, Integer> colorCodeMap);

    long droppedFrameCount(int activeResourceID, RunID runID, String flowName);

    Collection<DBOFrameBufferUtilization> frameBufferUtilizations();

    List<DBOJitter> jitterObjects();

    /**
     * The two overloads select the resource either by name or by object; both take the start and
     * end time of the window.
     */
    List<DBOJob> jobs(String activeResourceName, double startTime, double endTime);

    List<DBOJob> jobs(DBOActiveResource activeResource, double startTime, double endTime);

    List<DBOLatency> latencyObjects();

    Collection<DBOMessage> messages(RunID runID);

    DBOMetaData metaData();

    List<DBOPacketCounter> packetCounters();

    /**
     * Maps each table name to its row count and is marked for use in tests only.
     */
    @TestOnly Map<String, Integer> tableCount();

    Collection<DBOTXUtilization> txUtilizations();
}
