/*
 * Holds where a result database lives, whether that location is temporary, and the metadata read
 * by DBManager.status. The path and flag can change through move(), while the metadata stays
 * fixed.
 */
package com.talderex.database;

import java.nio.file.Path;

public final class DBResult
  {
    private Path path;
    private boolean isTemporary;
    private final DBOMetaData metaData;

    //======================================================================

    public void move(final Path newPath)
      {
        // Only records the new location and marks it permanent. The file itself is not touched, so
        // the caller must move it before or after calling this.
        path = newPath;
        isTemporary = false;
      } // move

    //======================================================================

    public DBResult(final Path path, final boolean isTemporary, final DBOMetaData metaData)
      {
        this.path = path;
        this.isTemporary = isTemporary;
        // The metadata object is kept as given, so changes made to it elsewhere also show through
        // metaData().
        this.metaData = metaData;
      } // constructor

    //======================================================================

    public final Path path()
      {
        return path;
      } // path

    //----------------------------------------------------------------------

    public final boolean isTemporary()
      {
        return isTemporary;
      } // isTemporary

    //----------------------------------------------------------------------

    public final DBOMetaData metaData()
      {
        return metaData;
      } // metaData

  } // DBResult
