/*
 * Abstract base for DBOLatency and DBOJitter. An instance is made with no arguments and then
 * filled through package-private setters. Each subclass's setValues decides how per-run sample
 * lists become its values() list, and isJitter tells the two kinds apart.
 */
package com.talderex.database;

import java.util.Collection;
import java.util.List;

//Timing: Latency/Jitter
public abstract class DBOTiming
  {
    /**
     * The id is 0 and the four strings are null until their setters run, so a timing read before
     * it is filled returns those defaults.
     */
    private int id;
    private String name = null;
    private String flowName = null;
    private String sampledFrom = null;
    private String sampledTo = null;

    //======================================================================

    public abstract boolean isJitter();

    //======================================================================

    abstract void setValues(final Collection<? extends List<Double>> allRunValues);

    //----------------------------------------------------------------------

    final void setFlowName(final String value)
      {
        // The setters are final, so subclasses cannot change how the shared fields are stored.
        // They only supply isJitter and setValues.
        flowName = value;
      } // setFlowName

    //----------------------------------------------------------------------

    final void setID(final int value)
      {
        id = value;
      } // setID

    //----------------------------------------------------------------------

    final void setName(final String value)
      {
        name = value;
      } // setName

    //----------------------------------------------------------------------

    final void setSampledFrom(final String value)
      {
        sampledFrom = value;
      } // setSampledFrom

    //----------------------------------------------------------------------

    final void setSampledTo(final String value)
      {
        sampledTo = value;
      } // setSampledTo

    //======================================================================

    public final int id()
      {
        return id;
      } // id

    //--------------------------------------------------------------------------

    public final String name()
      {
        return name;
      } // name

    //--------------------------------------------------------------------------

    public final String flowName()
      {
        return flowName;
      } // flowName

    //--------------------------------------------------------------------------

    public final String sampledFrom()
      {
        return sampledFrom;
      } // sampledFrom

    //--------------------------------------------------------------------------

    public final String sampledTo()
      {
        return sampledTo;
      } // sampledTo

  } // DBOTiming
