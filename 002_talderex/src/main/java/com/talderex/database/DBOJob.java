/*
 * Holds one job row: the resource it belongs to, its start and end time, a color code and a task
 * name. Identity rests on the id alone.
 */
package com.talderex.database;

public final class DBOJob
  {
    private final int id;
    private final int activeresourceID;
    private final double startTime;
    private final double endTime;
    private final int colorCode;
    private final String taskName;

    //======================================================================

    @Override
    public boolean equals(final Object obj)
      {
        // Two jobs with the same id are equal even when their times, color or task name differ. A
        // HashSet therefore keeps only one of them.
        return this == obj ||
          obj instanceof DBOJob that && this.id == that.id;
      } // equals

    //--------------------------------------------------------------------------

    @Override
    public int hashCode()
      {
        // Hashes the same id that equals compares, so equal jobs always share a hash code.
        return Integer.hashCode(id);
      } // hashCode

    //======================================================================

    DBOJob(final int id, final int activeresourceID, final double startTime, final double endTime,
      final int colorCode, final String taskName)
      {
        // Package-private, so jobs are created only within this package, for example by the DB
        // queries that DBI delegates to.
        this.id = id;
        this.activeresourceID = activeresourceID;
        this.startTime = startTime;
        this.endTime = endTime;
        this.colorCode = colorCode;
        this.taskName = taskName;
      } // constructor

    //======================================================================

    public final int id()
      {
        return id;
      } // id

    //--------------------------------------------------------------------------

    public final int activeresourceID()
      {
        return activeresourceID;
      } // activeresourceID

    //--------------------------------------------------------------------------

    public final double startTime()
      {
        return startTime;
      } // startTime

    //--------------------------------------------------------------------------

    public final double endTime()
      {
        return endTime;
      } // endTime

    //--------------------------------------------------------------------------

    public final int colorCode()
      {
        return colorCode;
      } // colorCode

    //--------------------------------------------------------------------------

    public final String taskName()
      {
        return taskName;
      } // taskName

  } // DBOJob
