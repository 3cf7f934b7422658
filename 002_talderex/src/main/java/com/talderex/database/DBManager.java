/*
 * Reads SQLite result databases and hands out query objects for them. Loading the class points the
 * SQLite JDBC driver at a native library found in the core directory, when one is there. create()
 * checks the file once and returns either DBIImplementation, which opens a DB on connect() and
 * passes each query to it, or DBINull, whose queries all return empty or zero results. status()
 * and metaData() open a short-lived DB only to read the metadata, then disconnect. status() turns
 * that metadata into a Status or an ErrorStatus by comparing its version with
 * DBOMetaData.CURRENT_VERSION.
 */
package com.talderex.database;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.TCNFileSystem;
import com.talderex.common.DataResult;
import com.talderex.common.FS;
import com.talderex.common.OS;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public final class DBManager
  {
    private static final Logger log = LogManager.getLogger(DBManager.class);

    //--------------------------------------------------------------------------

    @SuppressWarnings("HardcodedFileSeparator")
    @NonNls
    private static final String NATIVE_FILE_NAME_LINUX = "libsqlitejdbc.so";
    /**
     * isSQLiteNativeFile matches only one of these two names, chosen by OS.IS_WINDOWS.
     */
    @NonNls
    private static final String NATIVE_FILE_NAME_WINDOWS = "sqlitejdbc.dll";

    //--------------------------------------------------------------------------

    static
      {
        // Runs once, when DBManager is first loaded. The sqlite-jdbc driver reads the
        // org.sqlite.lib.path and org.sqlite.lib.name properties only when it loads its native
        // code, so they must be set before that happens.
        final var dir = TCNFileSystem.core().toFile();
        // The filter ignores its directory argument and compares each file name with one exact
        // name. listFiles returns null when the directory cannot be listed.
        final var nativeFiles = dir.listFiles(DBManager::isSQLiteNativeFile
        );
        // The filter matches a single exact name, so the array holds zero or one file. With no
        // match, or with a null array, no property is set and the driver keeps its own library
        // lookup.
        if (nativeFiles != null && nativeFiles.length == 1)
          {
            final var nativeFile = nativeFiles[0];
            log.info(RS.to("app.init.native.text", nativeFile));
            // The directory and the file name together select the library: for example the core
            // directory plus "sqlitejdbc.dll" on Windows.
            System.setProperty("org.sqlite.lib.path", dir.getPath());
            System.setProperty("org.sqlite.lib.name", nativeFile.getName());
          }
      }

    //==========================================================================

    private DBManager()
      {
      }  // constructor

    //==========================================================================

    public static final class Status
      {
        /**
         * OK when the file's version equals CURRENT_VERSION, UPGRADEABLE when it is lower.
         * status() never builds a Status for a higher version.
         */
        private final Type type; //enum
        private final DBResult result;

        /**
         * Private, so status() is the only place a Status is created.
         */
        private Status(final Type type, final DBResult result)
          {
            this.type = type;
            this.result = result;
          } // constructor

        /**
         * With CURRENT_VERSION at 2, a file of version 2 gives OK and a file of version 1 gives
         * UPGRADEABLE.
         */
        public enum Type
          {
            OK,
            UPGRADEABLE
          }

        public final Type type()
          {
            return type;
          } // type

        public final DBResult result()
          {
            return result;
          } // result

      } // Status

    //--------------------------------------------------------------------------

    public enum ErrorStatus
      {
        /**
         * Chosen by status() in this order: NON_EXISTING_FILE when the path is not a regular file,
         * INVALID when no metadata could be read, NEW_VERSION when the version is above
         * CURRENT_VERSION.
         */
        INVALID,
        NEW_VERSION,
        NON_EXISTING_FILE
      }

    //==========================================================================

    public static DBI create(final Path dbPath)
      {
        // Errors from the validity check and from the later DB go to the shared ErrorConsumer.
        final Consumer<Throwable> errorConsumer = ErrorConsumer::accept;
        // Validity is checked once, here. An invalid file yields DBINull, so callers always get a
        // usable object and simply see empty results, never null.
        return DB.isValid(errorConsumer, dbPath)
          ? new DBIImplementation(errorConsumer, dbPath)
          : new DBINull();
      } // create

    //--------------------------------------------------------------------------

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "MethodParameterNamingConvention"})
    private static boolean isSQLiteNativeFile(final File dir, final String name)
      {
        // Returns true only for the library name of the running OS, so a Linux library in the same
        // directory is ignored on Windows.
        return OS.IS_WINDOWS
          ? name.equals(NATIVE_FILE_NAME_WINDOWS)
          : name.equals(NATIVE_FILE_NAME_LINUX);
      } // isSQLiteNativeFile

    //--------------------------------------------------------------------------

    public static boolean isValid(final Consumer<? super Throwable> errorConsumer, final Path dbPath)
      {
        return DB.isValid(errorConsumer, dbPath);
      } // isValid

    //--------------------------------------------------------------------------

    public static Optional<DBOMetaData> metaData(final Path dbPath)
      {
        // This check runs only when assertions are enabled. Without them a missing file reaches
        // DB, and its failure ends in an empty Optional.
        assert FS.isRegularFile(dbPath);
        return metaData(ErrorConsumer::accept, dbPath);
      } // metaData

    //---

    private static Optional<DBOMetaData> metaData(final Consumer<Throwable> errorConsumer, final Path dbPath)
      {
        // A fresh DB is opened just for this read and closed before returning. It shares no state
        // with any DBIImplementation.
        final var db = new DB(errorConsumer, dbPath);
        // When the connection fails the result is empty, and disconnect is not called.
        if (db.connect())
          {
            final var result = db.metaData();
            // The metadata is read before the disconnect, so the returned Optional stays valid
            // after the connection is closed.
            db.disconnect();
            return result;
          }
        return Optional.empty();
      } // metaData

    //==========================================================================

    @SuppressWarnings("MagicConstant")
    private static void nopErrorConsumer(final Throwable t) {}

    //==========================================================================

    public static DataResult<Status, ErrorStatus> status(final Path dbPath, final boolean isTemporary)
      {
        // The checks run in a fixed order, so a missing file never reaches the metadata read.
        // Example with CURRENT_VERSION 2: version 3 gives NEW_VERSION, version 1 gives Status
        // UPGRADEABLE, version 2 gives Status OK.
        if (!FS.isRegularFile(dbPath))
          return DataResult.of(ErrorStatus.NON_EXISTING_FILE);
        // Errors are dropped through nopErrorConsumer, because any failure here is reported to the
        // caller as INVALID instead.
        final var metaData = metaData(DBManager::nopErrorConsumer, dbPath).orElse(null);
        if (metaData == null)
          return DataResult.of(ErrorStatus.INVALID);
        if (metaData.version() > DBOMetaData.CURRENT_VERSION)
          return DataResult.of(ErrorStatus.NEW_VERSION);
        final var statusType = metaData.version() < DBOMetaData.CURRENT_VERSION
          ? Status.Type.UPGRADEABLE
          : Status.Type.OK;
        // isTemporary is only passed through into the DBResult. Nothing here depends on it.
        return DataResult.of(new Status(statusType, new DBResult(dbPath, isTemporary, metaData)));
      } // status

    //--------------------------------------------------------------------------

    private static final class DBIImplementation
      implements DBI
      {
        private final Consumer<Throwable> errorConsumer;
        private final Path path;

        /**
         * Null until connect() and set back to null by disconnect(). Every query method asserts it
         * is non-null, so connect() must come first.
         */
        @Nullable
        private DB db;
        /**
         * Filled by the first metaData() call and kept across disconnect() and a later connect().
         */
        @Nullable
        private DBOMetaData metaData;
        /**
         * Built on first use and kept across disconnect(), so a reconnect does not reread the
         * active resources.
         */
        @Nullable
        private ActiveResourceCache activeResourceCache;

        //----------------------------------------------------------------------

        private ActiveResourceCache activeResourceCache()
          {
            // Builds a map from name to resource and records the highest id, from a single read of
            // db.activeResources(). Example: resources with ids 1, 2 and 5 give three map entries
            // and highestID 5.
            assert db != null;
            if (activeResourceCache == null)
              {
                final var activeResources = db.activeResources();
                // Starts at 0, so a database with no active resources gives highestID 0.
                int highestID = 0;
                final var map = new HashMap<String, DBOActiveResource>(activeResources.size());
                for (final var ar : activeResources)
                  {
                    // When two resources share a name, the later one replaces the earlier in the
                    // map. Both still count toward highestID.
                    map.put(ar.name(), ar);
                    if (ar.id() > highestID)
                      highestID = ar.id();
                  }
                activeResourceCache = new ActiveResourceCache(map, highestID);
              }
            return activeResourceCache;
          } // activeResourceCache

        //======================================================================

        public DBIImplementation(final Consumer<Throwable> errorConsumer, final Path path)
          {
            this.errorConsumer = errorConsumer;
            this.path = path;
          } // constructor

        //======================================================================

        @Override
        public boolean connect()
          {
            // Calling connect() twice reuses the same DB object instead of creating a second one.
            if (db == null)
              db = new DB(errorConsumer, path);
            return db.connect();
          } // connect

        //--------------------------------------------------------------------------

        @Override
        public void disconnect()
          {
            if (db != null)
              {
                db.disconnect();
                // Clearing the field makes later queries trip their asserts and makes the next
                // connect() build a fresh DB.
                db = null;
              }
          } // disconnect

        //======================================================================

        @Override
        public int activeResourceCount()
          {
            assert db != null;
            // Returns the highest id, not the number of resources. With ids 1, 2 and 5 the result
            // is 5, although only three resources exist.
            return activeResourceCache().highestID;
          } // activeResourceCount

        //--------------------------------------------------------------------------

        @Override
        public List<DBOActiveResource> activeResources()
          {
            assert db != null;
            // Unlike jobs(String, ...), this asks the database on every call and does not use the
            // cache.
            return db.activeResources();
          } // activeResources

        //--------------------------------------------------------------------------

        @Override
        public List<DBOActiveResource> activeResourcesWithJobs()
          {
            assert db != null;
            return db.activeResourcesWithJobs();
          } // activeResourcesWithJobs

        //--------------------------------------------------------------------------

        @Override
        public int colorCodeCount()
          {
            assert db != null;
            return db.colorCodeCount();
          } // colorCodeCount

        //--------------------------------------------------------------------------

        @Override
        public List<String> droppedFlows(final int activeResourceID, final RunID runID, final Map<String, Integer> colorCodeMap)
          {
            assert db != null;
            return db.droppedFlows(activeResourceID, runID, colorCodeMap);
          } // droppedFlows

        //--------------------------------------------------------------------------

        @Override
        public long droppedFrameCount(final int activeResourceID, final RunID runID, final String flowName)
          {
            assert db != null;
            return db.droppedFrameCount(activeResourceID, runID, flowName);
          } // droppedFrameCount

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOFrameBufferUtilization> frameBufferUtilizations()
          {
            assert db != null;
            return db.frameBufferUtilizations();
          } // frameBufferUtilizations

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJitter> jitterObjects()
          {
            assert db != null;
            return db.jitterObjects();
          } // jitterObjects

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJob> jobs(final String name, final double startTime, final double endTime)
          {
            assert db != null;
            // The name is resolved through the cache. A name that is not there makes the map
            // return null, and that null is passed to db.jobs as is.
            return db.jobs(activeResourceCache().map.get(name), startTime, endTime);
          } // jobs

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJob> jobs(final DBOActiveResource activeResource, final double startTime, final double endTime)
          {
            assert db != null;
            return db.jobs(activeResource, startTime, endTime);
          } // jobs

        //--------------------------------------------------------------------------

        @Override
        public List<DBOLatency> latencyObjects()
          {
            assert db != null;
            return db.latencyObjects();
          } // latencyObjects

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOMessage> messages(final RunID runID)
          {
            assert db != null;
            return db.messages(runID);
          } // messages

        //--------------------------------------------------------------------------

        @Override
        public DBOMetaData metaData()
          {
            assert db != null;
            // When the database yields no metadata, a default DBOMetaData (version 0, start and
            // end both set to now) is cached and returned in its place.
            if (metaData == null)
              metaData = db.metaData().orElseGet(DBOMetaData::new);
            return metaData;
          } // metaData

        //--------------------------------------------------------------------------

        @Override
        public DBI of()
          {
            // Returns a new, unconnected instance on the same path and error consumer. Its caches
            // start empty, and connect() must be called on it before it is queried.
            return new DBIImplementation(errorConsumer, path);
          } // of

        //--------------------------------------------------------------------------

        @Override
        public List<DBOPacketCounter> packetCounters()
          {
            assert db != null;
            return db.packetCounters();
          } // packetCounters

        //--------------------------------------------------------------------------

        @Override
        public Map<String, Integer> tableCount()
          {
            assert db != null;
            return db.tableCount();
          } // tableCount

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOTXUtilization> txUtilizations()
          {
            assert db != null;
            return db.txUtilizations();
          } // txUtilizations

        //======================================================================

        private static final class ActiveResourceCache
          {
            /**
             * Both fields are set once by the constructor. The map is what jobs(String, ...) looks
             * names up in.
             */
            final HashMap<String, DBOActiveResource> map;
            final int highestID;

            //------------------------------------------------------------------

            public ActiveResourceCache(final HashMap<String, DBOActiveResource> map, final int highestID)
              {
                this.map = map;
                this.highestID = highestID;
              } // constructor

          } // ActiveResourceCache

      } // DBIImplementation

    //--------------------------------------------------------------------------

    private static final class DBINull
      implements DBI
      {
        /**
         * Created together with the DBINull, so metaData() returns the same default object on
         * every call.
         */
        private final DBOMetaData metaData = new DBOMetaData();

        //======================================================================

        @Override
        public boolean connect()
          {
            // Always false, so a caller that checks connect() learns that nothing can be queried.
            return false;
          } // connect

        //--------------------------------------------------------------------------

        @Override
        public void disconnect() {}

        //--------------------------------------------------------------------------

        @Override
        public int activeResourceCount()
          {
            return 0;
          } // activeResourceCount

        //--------------------------------------------------------------------------

        @Override
        public List<DBOActiveResource> activeResources()
          {
            return List.of();
          } // activeResources

        //--------------------------------------------------------------------------

        @Override
        public List<DBOActiveResource> activeResourcesWithJobs()
          {
            return List.of();
          } // activeResourcesWithJobs

        //--------------------------------------------------------------------------

        @Override
        public int colorCodeCount()
          {
            return 0;
          } // colorCodeCount

        //--------------------------------------------------------------------------

        @Override
        public List<String> droppedFlows(final int activeResourceID, final RunID runID, final Map<String, Integer> colorCodeMap)
          {
            return List.of();
          } // droppedFlows

        //--------------------------------------------------------------------------

        @Override
        public long droppedFrameCount(final int activeResourceID, final RunID runID, final String flowName)
          {
            return 0L;
          } // droppedFrameCount

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOFrameBufferUtilization> frameBufferUtilizations()
          {
            return List.of();
          } // frameBufferUtilizations

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJitter> jitterObjects()
          {
            return List.of();
          } // jitterObjects

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJob> jobs(final String name, final double startTime, final double endTime)
          {
            return List.of();
          } // jobs

        //--------------------------------------------------------------------------

        @Override
        public List<DBOJob> jobs(final DBOActiveResource activeResource, final double startTime, final double endTime)
          {
            return List.of();
          } // jobs

        //--------------------------------------------------------------------------

        @Override
        public List<DBOLatency> latencyObjects()
          {
            return List.of();
          } // latencyObjects

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOMessage> messages(final RunID runID)
          {
            return List.of();
          } // messages

        //--------------------------------------------------------------------------

        @Override
        public DBOMetaData metaData()
          {
            return metaData;
          } // metaData

        //--------------------------------------------------------------------------

        @Override
        public DBI of()
          {
            // Returns itself, because a DBINull holds nothing that depends on a connection.
            return this;
          } // of

        //--------------------------------------------------------------------------

        @Override
        public List<DBOPacketCounter> packetCounters()
          {
            return List.of();
          } // packetCounters

        //--------------------------------------------------------------------------

        @Override
        public Map<String, Integer> tableCount()
          {
            return Map.of();
          } // tableCount

        //--------------------------------------------------------------------------

        @Override
        public Collection<DBOTXUtilization> txUtilizations()
          {
            return List.of();
          } // txUtilizations

      } // DBINull

  } // DBManager
