/*
 * Holds the metadata of one result database. Setters inside the package fill it and public getters
 * read it. A fresh instance has version 0, start and end time both set to the moment of creation,
 * and Seed.of() as seed. DBManager.status compares version() with CURRENT_VERSION to decide
 * whether a file is current, upgradeable or too new. DBIImplementation and DBINull fall back to a
 * default instance when no metadata can be read.
 */
package com.talderex.database;

import java.time.LocalDateTime;

public final class DBOMetaData
  {
    /**
     * Version 0 marks metadata whose version was never set. It sorts below CURRENT_VERSION.
     */
    private static final int INVALID_VERSION = 0;
    /**
     * DBManager.status treats a higher stored version as NEW_VERSION and a lower one as
     * UPGRADEABLE.
     */
    public static final int CURRENT_VERSION = 2;

    private int version = INVALID_VERSION;
    /**
     * Both TCN strings stay null until their setters run, so a default instance returns null from
     * tcnContent() and tcnPath().
     */
    private String tcnContent = null;
    private String tcnPath = null;
    private LocalDateTime simulationStartTime;
    private LocalDateTime simulationEndTime;
    /**
     * Defaults to 0.0, like runCount to 0 and the three flags to false.
     */
    private double elapsedTime;
    private int runCount;
    private Seed seed = Seed.of();
    private boolean hasJitter;
    private boolean hasJobs;
    private boolean hasLatency;

    //======================================================================

    DBOMetaData()
      {
        // A single now() feeds both fields, so a default instance has start equal to end and a
        // span of zero.
        final var now = LocalDateTime.now();
        simulationStartTime = now;
        simulationEndTime = now;
      } // constructor

    //======================================================================

    void setElapsedTime(final double value)
      {
        elapsedTime = value;
      } // setElapsedTime

    //----------------------------------------------------------------------

    void setHasJitter()
      {
        // Can only switch the flag on. Nothing in the class clears it again, and setHasLatency
        // works the same way.
        hasJitter = true;
      } // setHasJitter

    //----------------------------------------------------------------------

    void setHasJobs(final boolean value)
      {
        // Unlike the jitter and latency flags, this one takes an explicit value, so it can also be
        // set back to false.
        hasJobs = value;
      } // setHasJobs

    //----------------------------------------------------------------------

    void setHasLatency()
      {
        hasLatency = true;
      } // setHasLatency

    //----------------------------------------------------------------------

    void setRunCount(final int value)
      {
        runCount = value;
      } // setRunCount

    //----------------------------------------------------------------------

    void setSeed(final Seed value)
      {
        seed = value;
      } // setSeed

    //----------------------------------------------------------------------

    void setSimulationEndTime(final LocalDateTime value)
      {
        simulationEndTime = value;
      } // setSimulationEndTime

    //----------------------------------------------------------------------

    void setSimulationStartTime(final LocalDateTime value)
      {
        simulationStartTime = value;
      } // setSimulationStartTime

    //----------------------------------------------------------------------

    void setTCNContent(final String value)
      {
        tcnContent = value;
      } // setTCNContent

    //----------------------------------------------------------------------

    void setTCNPath(final String value)
      {
        tcnPath = value;
      } // setTCNPath

    //----------------------------------------------------------------------

    void setVersion(final int value)
      {
        // Only a value other than CURRENT_VERSION changes the outcome of DBManager.status.
        version = value;
      } // setVersion

    //======================================================================

    public final int version()
      {
        return version;
      } // version

    //--------------------------------------------------------------------------

    public final String tcnContent()
      {
        return tcnContent;
      } // tcnContent

    //--------------------------------------------------------------------------

    public final String tcnPath()
      {
        return tcnPath;
      } // tcnPath

    //--------------------------------------------------------------------------

    public final LocalDateTime simulationStartTime()
      {
        return simulationStartTime;
      } // simulationStartTime

    //--------------------------------------------------------------------------

    public final LocalDateTime simulationEndTime()
      {
        return simulationEndTime;
      } // simulationEndTime

    //--------------------------------------------------------------------------

    public final double elapsedTime()
      {
        return elapsedTime;
      } // elapsedTime

    //--------------------------------------------------------------------------

    public final int runCount()
      {
        return runCount;
      } // runCount

    //--------------------------------------------------------------------------

    public final Seed seed()
      {
        return seed;
      } // seed

    //--------------------------------------------------------------------------

    public final boolean hasJitter()
      {
        return hasJitter;
      } // hasJitter

    //--------------------------------------------------------------------------

    public final boolean hasJobs()
      {
        return hasJobs;
      } // hasJobs

    //--------------------------------------------------------------------------

    public final boolean hasLatency()
      {
        return hasLatency;
      } // hasLatency

  } // DBOMetaData
