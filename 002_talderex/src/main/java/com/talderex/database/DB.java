/*
 * Reads a SQLite simulation result file through one read-only JDBC connection and turns rows into
 * DBO value objects. connect() must run first: it opens the connection and caches an id-to-name
 * array that later queries use to label active resources, and every query method asserts that the
 * connection is set. Metadata is loaded once on demand and reused, and timing loading takes its
 * run count from it. No method here throws on a database failure; each hands the SQLException to
 * the error consumer and returns a default or the rows read before the failure.
 */
package com.talderex.database;

import com.talderex.common.JX;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.sqlite.SQLiteConfig;

final class DB {

    /**
     * Statements with ? placeholders are bound by position in the method that runs them, so
     * reordering a placeholder means changing the matching setter index.
     */
    @NonNls
    private static final String SQL_ACTIVE_RESOURCES = "select id, name from active_resource";
    @NonNls
    private static final String SQL_ACTIVE_RESOURCES_WITH_JOBS = "select distinct active_resource_id from job";
    @NonNls
    private static final String SQL_COLOR_CODE_COUNT = "select color_code_count from run_info where id = 1";
    /**
     * distinct covers flow name and color code together, so a flow that joins port_stat rows with
     * two color codes yields two rows.
     */
    @NonNls
    private static final String SQL_DROPPED_FLOWS = "select distinct(d.flow_name), p.color_code from dropped_frame_stat d join port_stat p on d.run_id = p.run_id and d.flow_name = p.flow_name where d.active_resource_id = ? and d.run_id = ?";
    @NonNls
    private static final String SQL_DROPPED_FRAME_COUNT = "select count(*) from dropped_frame_stat where active_resource_id = ? and run_id = ? and flow_name = ?";
    /**
     * In SQLite, columns outside max() in a grouped query take their values from the row holding
     * the maximum, so run id and counts belong to each resource's peak percentage row.
     */
    @NonNls
    private static final String SQL_FRAME_BUFFER_UTILIZATIONS = "select active_resource_id, run_id, max(percentage), dropped_frame_count, transmitted_frame_count, max_memory from frame_buffer_utilization group by active_resource_id;";
    @NonNls
    private static final String SQL_HAS_JOBS = "select id from job limit 1";
    /**
     * Returns one row per latency sample; metaDataTimings scans these rows for repeated timer and
     * run pairs.
     */
    @NonNls
    private static final String SQL_HAS_TIMINGS = "select timer_id, run_id from latency";
    /**
     * The start range and the end range are bound separately, so one window needs four values, and
     * between includes both bounds.
     */
    @NonNls
    private static final String SQL_JOBS = "select j.id, j.start_time, j.end_time, j.color_code, t.name from job j join task t on j.task_id = t.id where j.active_resource_id = ? and ((j.end_time between ? and ?) or (j.start_time between ? and ?)) order by start_time;";
    @NonNls
    private static final String SQL_LATENCY_TIME = "select latency_time from latency where timer_id = ? and run_id = ?";
    @NonNls
    private static final String SQL_MESSAGES = "select type, message_text, run_id from message where run_id = ?";
    @NonNls
    private static final String SQL_META_DATA = "select start_time, end_time, simulated_time, run_count, topology_filename, topology, version from info";
    /**
     * Grouped by resource and type, so each resource gives one row per counter type, with run id
     * taken from the row with the highest count.
     */
    @NonNls
    private static final String SQL_PACKET_COUNTER = "select active_resource_id, run_id, max(count), type from packet_counter group by active_resource_id, type";
    @NonNls
    private static final String SQL_SEED = "select seed from run_info where id = 1";
    @NonNls
    private static final String SQL_TIMER = "select id, name, flow_name, sampled_from, sampled_to from timer order by name";
    @NonNls
    private static final String SQL_TX_PARTS = "select flow_name, bit_count, frame_count, color_code from port_stat where active_resource_id = ? and run_id = ?";
    /**
     * Same grouping as the frame buffer query: one row per resource, taken from its peak
     * percentage row.
     */
    @NonNls
    private static final String SQL_TX_UTILIZATIONS = "select active_resource_id, run_id, max(percentage) from utilization group by active_resource_id";

    /**
     * Initial capacity for result lists whose size is not known in advance.
     */
    private static final int DEFAULT_CAPACITY = 20;
    /**
     * Hint set on the job result set for how many rows the driver pulls at a time.
     */
    private static final int JOB_FETCH_SIZE = 5000;
    /**
     * Initial capacity for the map of table row counts.
     */
    private static final int TABLE_COUNT = 12;

    /**
     * Receives every SQLException caught in this class; callers learn of failures only through it.
     */
    private final Consumer<Throwable> errorConsumer;
    private final Path path;

    /**
     * Null before connect(), after a failed connect() and after disconnect(); query methods only
     * assert that it is set.
     */
    @Nullable
    private Connection connection = null;
    /**
     * Indexed directly by active resource id; filled by cacheData during connect() and read by
     * every query that labels rows with a resource name.
     */
    private String[] activeResourceId2Name = null;
    /**
     * Filled lazily by metaData() and returned again on later calls.
     */
    @Nullable
    private DBOMetaData metadata;


    /**
     * Reads every active resource row in query order; a failed query gives an empty or partial
     * list.
     */
    List<DBOActiveResource> activeResources() {
        assert connection != null;
        final var result = new ArrayList<DBOActiveResource>(100);
        try (var st = connection.prepareStatement(SQL_ACTIVE_RESOURCES);
             var rs = st.executeQuery()) {
            while (rs.next())
                result.add(new DBOActiveResource(rs.getInt(1), rs.getString(2)));
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    /**
     * Only resources that own at least one job are returned, with names taken from the cached
     * array rather than a join, so connect() must already have filled it.
     */
    List<DBOActiveResource> activeResourcesWithJobs() {
        assert connection != null;
        List<DBOActiveResource> result = new ArrayList<>(activeResourceId2Name.length);
        try (var st = connection.prepareStatement(SQL_ACTIVE_RESOURCES_WITH_JOBS);
             var rs = st.executeQuery()) {
            while (rs.next()) {
                final var id = rs.getInt(1);
                result.add(new DBOActiveResource(id, activeResourceId2Name[id]));
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    // Cache data needed during runtime
    private void cacheData() {
        assert connection != null;
        var list = activeResources();
        // One slot more than the row count, so ids 1 to n index directly: with resources 1, 2 and
        // 3 the array has length 4 and slot 0 stays null. Ids are expected to run from 1 up to the
        // row count.
        activeResourceId2Name = new String[list.size() + 1];
        for (var o : list)
            activeResourceId2Name[o.id()] = o.name();
    }

    /**
     * Reads the single run_info row with id 1; gives 0 when that row is missing or the query
     * fails.
     */
    int colorCodeCount() {
        assert connection != null;
        try (var st = connection.prepareStatement(SQL_COLOR_CODE_COUNT);
             var rs = st.executeQuery()) {
            if (rs.next())
                return rs.getInt(1);
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return 0;
    }

    /**
     * Returns true once the connection is open and the name cache is built; on failure the error
     * is reported and false is returned.
     */
    boolean connect() {
        try {
            connection = createConnection(path);
            cacheData();
            return true;
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        // Reached only when opening failed, leaving the object unconnected.
        connection = null;
        return false;
    }

    /**
     * Opens the file with SQLite's read-only setting, so no query here can change it; the JDBC URL
     * is the sqlite prefix followed by the path.
     */
    private static Connection createConnection(Path path) throws SQLException {
        var config = new SQLiteConfig();
        config.setReadOnly(true);
        return DriverManager.getConnection(String.format("jdbc:sqlite:%s", path), config.toProperties());
    }

    void disconnect() {
        try {
            if (connection != null)
                connection.close();
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        // Cleared even when close fails, so a later connect() starts from an unconnected state.
        connection = null;
    }

    /**
     * Counts dropped frames for one flow of one resource in one run; 0 when no row comes back or
     * the query fails.
     */
    long droppedFrameCount(int activeResourceID, RunID runID, String flowName) {
        assert connection != null;
        try (var st = connection.prepareStatement(SQL_DROPPED_FRAME_COUNT)) {
            st.setInt(1, activeResourceID);
            st.setInt(2, runID.value());
            st.setString(3, flowName);
            try (var rs = st.executeQuery()) {
                if (rs.next())
                    return rs.getLong(1);
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return 0;
    }

    /**
     * Adds one name per returned row and stores that row's color code under it, so a flow seen
     * with two codes appears twice in the list and the map keeps the later row's code.
     */
    List<String> droppedFlows(int activeResourceID, RunID runID, Map<String, Integer> colorCodeMap) {
        assert connection != null;
        final var names = new ArrayList<String>(DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_DROPPED_FLOWS)) {
            st.setInt(1, activeResourceID);
            st.setInt(2, runID.value());
            try (var rs = st.executeQuery()) {
                while (rs.next()) {
                    var flowName = rs.getString(1);
                    names.add(flowName);
                    colorCodeMap.put(flowName, rs.getInt(2));
                }
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return names;
    }

    Collection<DBOFrameBufferUtilization> frameBufferUtilizations() {
        assert connection != null;
        var result = new ArrayList<DBOFrameBufferUtilization> (DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_FRAME_BUFFER_UTILIZATIONS);
             var rs = st.executeQuery()) {
            while (rs.next()) {
                var id = rs.getInt(1);
                var runID = RunID.of(rs.getInt(2));
                var name = activeResourceId2Name[id];
                // The last two arguments pass max_memory (column 6) before transmitted_frame_count
                // (column 5).
                result.add(new DBOFrameBufferUtilization(id, runID, name,
                        rs.getDouble(3), rs.getLong(4),
                        rs.getLong(6), rs.getLong(5)));
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    /**
     * limit 1 limits the query to testing whether any job exists; a failed query counts as no
     * jobs.
     */
    private boolean hasJobs() {
        assert connection != null;
        try (var st = connection.prepareStatement(SQL_HAS_JOBS);
             var rs = st.executeQuery()) {
            if (rs.next())
                return true;
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return false;
    }

    /**
     * Opens and closes a separate connection without touching this object's state; a timeout of 0
     * passed to isValid means no time limit, and a failure to open is reported and gives false.
     */
    static boolean isValid(Consumer<? super Throwable> errorConsumer, Path path) {
        try (var connection = createConnection(path)) {
            return connection.isValid(0);
        }
        catch(SQLException e) {
            errorConsumer.accept(e);
        }
        return false;
    }

    /**
     * Jitter and latency objects share the timer rows and the sample loading in timings(); only
     * the created type differs.
     */
    List<DBOJitter> jitterObjects() {
        return timings(DBOJitter::new);
    }

    List<DBOLatency> latencyObjects() {
        return timings(DBOLatency::new);
    }

    /**
     * Returns jobs of one resource whose start or end lies in the window, bounds included, ordered
     * by start time. For the window 10 to 20, jobs from 5 to 12 and from 18 to 30 both match; a
     * job from 5 to 30 has neither end inside.
     */
    List<DBOJob> jobs(DBOActiveResource activeResource, double startTime, double endTime) {
        assert connection != null;
        var result = new ArrayList<DBOJob>(500);
        try (var st = connection.prepareStatement(SQL_JOBS)) {
            st.setInt(1, activeResource.id());
            st.setDouble(2, startTime);
            st.setDouble(3, endTime);
            st.setDouble(4, startTime);
            st.setDouble(5, endTime);
            try (var rs = st.executeQuery()) {
                // Set after the query has run; it only affects how the driver pulls the remaining
                // rows.
                rs.setFetchSize(JOB_FETCH_SIZE);
                while (rs.next()) {
                    var job = new DBOJob(rs.getInt(1), activeResource.id(), rs.getDouble(2), rs.getDouble(3), rs.getInt(4), rs.getString(5));
                    result.add(job);
                }
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    /**
     * Loads the metadata once and returns the same object afterwards; if the info table has
     * several rows, the last row's values remain.
     */
    Optional<DBOMetaData> metaData() {
        if (metadata == null) {
            metadata = new DBOMetaData();
            assert connection != null;
            try (var st = connection.prepareStatement(SQL_META_DATA);
                 var rs = st.executeQuery()) {
                while (rs.next()) {
                    metadata.setSimulationStartTime(rs.getTimestamp(1).toLocalDateTime());
                    metadata.setSimulationEndTime(rs.getTimestamp(2).toLocalDateTime());
                    metadata.setElapsedTime(rs.getDouble(3));
                    metadata.setRunCount(rs.getInt(4));
                    metadata.setTCNPath(rs.getString(5));
                    metadata.setTCNContent(rs.getString(6));
                    metadata.setVersion(rs.getInt(7));
                }
            }
            catch (SQLException e) {
                errorConsumer.accept(e);
                // Clearing the cache makes the next call retry from the start instead of returning
                // a half-filled object.
                metadata = null;
                return Optional.empty();
            }

            // Seed, job presence and timing flags come from other tables and are added only after
            // info was read without error; their own failures are reported but keep the cached
            // object.
            metadata.setSeed(seed());
            metadata.setHasJobs(hasJobs());
            metaDataTimings();
        }

        return Optional.of(metadata);
    }

    /**
     * Any latency row marks latency as present; a second row for the same timer and run marks
     * jitter and stops the scan. For rows (1,1), (2,1), (1,1), latency is set at the first row and
     * jitter at the third.
     */
    private void metaDataTimings() {
        assert connection != null;
        assert metadata != null;
        try (var st = connection.prepareStatement(SQL_HAS_TIMINGS);
             var rs = st.executeQuery()) {
            // Holds the timer and run pairs seen so far as keys such as 1_2.
            var map = new HashSet<String>(10);
            while (rs.next()) {
                metadata.setHasLatency();
                final var key = String.format("%d_%d", rs.getInt(1), rs.getInt(2));
                if (map.contains(key)) {
                    metadata.setHasJitter();
                    break;
                }
                map.add(key);
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
    }

    /**
     * Each row's type code is converted by DBOMessage.Type.of, and the run id is read back from
     * the row rather than copied from the argument.
     */
    Collection<DBOMessage> messages(RunID runID) {
        assert connection != null;
        var result = new ArrayList<DBOMessage>(DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_MESSAGES)) {
            st.setInt(1, runID.value());
            try (var rs = st.executeQuery()) {
                while (rs.next()) {
                    result.add(new DBOMessage(DBOMessage.Type.of(rs.getInt(1)),
                            rs.getString(2), RunID.of(rs.getInt(3))));
                }
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    /**
     * One counter per resource and type; names come from the cached id array filled by connect().
     */
    List<DBOPacketCounter> packetCounters() {
        assert connection != null;
        var result = new ArrayList<DBOPacketCounter>(DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_PACKET_COUNTER);
             var rs = st.executeQuery()) {
            while (rs.next()) {
                var id = rs.getInt(1);
                var pc = new DBOPacketCounter(rs.getLong(3), activeResourceId2Name[id],
                        RunID.of(rs.getInt(2)), rs.getString(4));
                result.add(pc);
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    /**
     * Uses a plain statement because the query has no parameters; Seed.of() without arguments is
     * returned when the row is absent or the query fails.
     */
    private Seed seed() {
        assert connection != null;
        try (var st = connection.createStatement();
             var rs = st.executeQuery(SQL_SEED)) {
            if (rs.next())
                return Seed.of(rs.getLong(1));
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return Seed.of();
    }

    /**
     * Lists the database's tables through JDBC metadata with the % wildcard and counts the rows of
     * each, keyed by lower-case name. The English locale keeps lower-casing independent of the
     * default locale.
     */
    Map<String, Integer> tableCount() {
        assert connection != null;
        var result = new HashMap<String, Integer>(TABLE_COUNT);
        String[] types = {"TABLE"};
        try (var rs = connection.getMetaData().getTables(null, null, "%", types)) {
            while (rs.next()) {
                var tableName = rs.getString("TABLE_NAME").toLowerCase(Locale.ENGLISH);
                result.put(tableName, tableCount(tableName));
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return result;
    }

    private int tableCount(String tableName) {
        assert connection != null;
        // Embedded double quotes are doubled, which is how SQL escapes them inside a quoted
        // identifier, so a"b becomes "a""b".
        int value = 0;
        // Table name is quoted as an identifier
        try (PreparedStatement st = connection.prepareStatement("select count(*) from \"" + tableName.replace("\"", "\"\"") + "\"");
             ResultSet rs = st.executeQuery()) {
            // A count that returns no row, or a failed count, maps to 0.
            value = rs.next() ? rs.getInt(1) : 0;
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        return value;
    }

    /**
     * Builds one object per timer row, in name order, through the factory, then loads each
     * object's samples in a second pass.
     */
    private <T extends DBOTiming> List<T> timings(Supplier<? extends T> factory) {
        assert connection != null;
        final var result = new ArrayList<T>(DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_TIMER);
             var rs = st.executeQuery()) {
            while (rs.next()) {
                T object = factory.get();
                object.setID(rs.getInt(1));
                object.setName(rs.getString(2));
                object.setFlowName(rs.getString(3));
                object.setSampledFrom(rs.getString(4));
                object.setSampledTo(rs.getString(5));
                result.add(object);
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        // Samples are loaded after the timer result set has closed, so only one result set is open
        // at a time.
        result.forEach(this::timings);
        return result;
    }

    /**
     * Queries samples run by run from 1 to runCount, reusing one prepared statement; without
     * metadata one run is assumed. Runs without samples are left out, so with three runs and none
     * in run 2 the list holds two lists, and list index no longer equals run number minus one.
     */
    private void timings(DBOTiming timing) {
        assert connection != null;
        final var runCount = metaData().map(DBOMetaData::runCount).orElse(1);
        var allRunValues = new ArrayList<List<Double>>(runCount);
        try (final var st = connection.prepareStatement(SQL_LATENCY_TIME)) {
            for (int i = 1; i <= runCount; i++) {
                st.setInt(1, timing.id());
                st.setInt(2, i);
                try (var rs = st.executeQuery()) {
                    List<Double> runValues = new ArrayList<>(100);
                    while (rs.next())
                        runValues.add(rs.getDouble(1));
                    if (!runValues.isEmpty())
                        allRunValues.add(runValues);
                }
            }
            // Reached only when every run query succeeded; a failure leaves the timing without
            // values.
            timing.setValues(allRunValues);
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
    }

    /**
     * Attaches one part per flow row of the resource's run and sums their bit counts so that each
     * part can be weighed against the total.
     */
    private void txParts(DBOTXUtilization txu) {
        assert connection != null;
        try (var st = connection.prepareStatement(SQL_TX_PARTS)) {
            st.setInt(1, txu.id());
            st.setInt(2, txu.runID().value());
            long totalBitCount = 0;
            try (var rs = st.executeQuery()) {
                final var runID = txu.runID();
                while (rs.next()) {
                    var part = new DBOTXUtilization.Part(runID,
                            rs.getString(1),
                            rs.getLong(2),
                            rs.getLong(3),
                            rs.getInt(4));
                    txu.addPart(part);
                    totalBitCount += part.bitCount();
                }
            }

            // Percentages are set only when the total is positive; with no rows or only zero
            // counts, parts keep their initial percentage.
            if (totalBitCount > 0) {
                // Set percentage
                for (var part : txu.parts()) {
                    part.setPercentage(JX.percentage(part.bitCount(), totalBitCount));
                }
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
    }

    /**
     * Reads peak utilization per resource, then fills each one's parts after the first result set
     * has closed.
     */
    Collection<DBOTXUtilization> txUtilizations() {
        assert connection != null;
        var result = new ArrayList<DBOTXUtilization>(DEFAULT_CAPACITY);
        try (var st = connection.prepareStatement(SQL_TX_UTILIZATIONS);
             var rs = st.executeQuery()) {
            while (rs.next()) {
                var id = rs.getInt(1);
                var txu = new DBOTXUtilization(id, RunID.of(rs.getInt(2)), activeResourceId2Name[id], rs.getDouble(3));
                result.add(txu);
            }
        }
        catch (SQLException e) {
            errorConsumer.accept(e);
        }
        result.forEach(this::txParts);
        return result;
    }

    public DB(Consumer<Throwable> errorConsumer,
              Path path) {
        this.errorConsumer = errorConsumer;
        this.path = path;
    }
}
