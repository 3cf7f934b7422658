// Stand-in for the native simulator (jni_sim_layer), which is not available: the results database it writes.
package simstandin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The SQLite results file that the application reads (info.version 2). Run 1 creates it, later
 * runs append to it. Times of jobs are in seconds, latencies in milliseconds, timestamps in epoch
 * milliseconds. Rows are written in one transaction with the default rollback journal.
 */
final class ResultsDB implements AutoCloseable {

    static final int VERSION = 2;

    private static final String[] SCHEMA = {
        "create table info (start_time integer not null, end_time integer not null, simulated_time real not null,"
            + " run_count integer not null, topology_filename text not null, topology text not null, version integer not null)",
        "create table run_info (id integer primary key, seed integer not null, color_code_count integer not null)",
        "create table active_resource (id integer primary key, name text not null unique)",
        "create table task (id integer primary key, name text not null)",
        "create table job (id integer primary key, active_resource_id integer not null, task_id integer not null,"
            + " start_time real not null, end_time real not null, color_code integer not null, run_id integer)",
        "create index job_lane_start on job(active_resource_id, start_time)",
        "create index job_lane_end on job(active_resource_id, end_time)",
        "create table timer (id integer primary key, name text not null, flow_name text, sampled_from text, sampled_to text)",
        "create table latency (timer_id integer not null, run_id integer not null, latency_time real not null)",
        "create index latency_timer_run on latency(timer_id, run_id)",
        "create table message (type integer not null, message_text text not null, run_id integer not null)",
        "create table packet_counter (active_resource_id integer not null, run_id integer not null,"
            + " count integer not null, type text not null, time real)",
        "create table utilization (active_resource_id integer not null, run_id integer not null,"
            + " percentage real not null, time real)",
        "create table port_stat (active_resource_id integer not null, run_id integer not null, flow_name text not null,"
            + " bit_count integer not null, frame_count integer not null, color_code integer not null)",
        "create table frame_buffer_utilization (active_resource_id integer not null, run_id integer not null,"
            + " percentage real not null, dropped_frame_count integer not null,"
            + " transmitted_frame_count integer not null, max_memory integer not null)",
        "create table dropped_frame_stat (active_resource_id integer not null, run_id integer not null,"
            + " flow_name text not null, time real)",
    };

    private static final int BATCH_SIZE = 10_000;

    private final Connection connection;
    private final Map<String, PreparedStatement> statements = new HashMap<>();
    private final Map<PreparedStatement, Integer> pending = new HashMap<>();

    private ResultsDB(Connection connection) {
        this.connection = connection;
    }

    /** A new file gets the schema and its one info row. */
    static ResultsDB open(Path dbPath, Path tcnPath, String xml) throws SQLException {
        final var isNew = !Files.exists(dbPath);
        final var db = new ResultsDB(DriverManager.getConnection("jdbc:sqlite:" + dbPath));
        try {
            db.connection.setAutoCommit(false);
            if (isNew) {
                try (var st = db.connection.createStatement()) {
                    for (var sql : SCHEMA) {
                        st.execute(sql);
                    }
                }
                final var now = System.currentTimeMillis();
                db.insert("insert into info values (?, ?, ?, ?, ?, ?, ?)",
                        now, now, 0.0, 0, tcnPath.toAbsolutePath().toString(), xml, VERSION);
            }
            return db;
        } catch (SQLException e) {
            db.connection.close();
            throw e;
        }
    }

    /** Ids of the named rows of active_resource or task; names not there yet get the next ids. */
    Map<String, Integer> ids(String table, Collection<String> names) throws SQLException {
        final var result = existingIDs(table);
        for (var name : names) {
            if (!result.containsKey(name)) {
                result.put(name, result.size() + 1);
                insert("insert into " + table + " (id, name) values (?, ?)", result.size(), name);
            }
        }
        return result;
    }

    /** Ids of the timers by name; timers not there yet are added. */
    Map<String, Integer> timerIDs(Collection<Topology.Timer> timers) throws SQLException {
        final var result = existingIDs("timer");
        for (var timer : timers) {
            if (!result.containsKey(timer.name())) {
                result.put(timer.name(), result.size() + 1);
                insert("insert into timer values (?, ?, ?, ?, ?)",
                        result.size(), timer.name(), timer.object(), timer.start(), timer.stop());
            }
        }
        return result;
    }

    private Map<String, Integer> existingIDs(String table) throws SQLException {
        final var result = new HashMap<String, Integer>();
        try (var st = connection.prepareStatement("select id, name from " + table); var rs = st.executeQuery()) {
            while (rs.next()) {
                result.put(rs.getString(2), rs.getInt(1));
            }
        }
        return result;
    }

    void insert(String sql, Object... values) throws SQLException {
        try (var st = connection.prepareStatement(sql)) {
            set(st, values);
            st.executeUpdate();
        }
    }

    /** Adds a row of one of the large tables; the rows are sent in batches. */
    void batch(String sql, Object... values) throws SQLException {
        var st = statements.get(sql);
        if (st == null) {
            st = connection.prepareStatement(sql);
            statements.put(sql, st);
        }
        set(st, values);
        st.addBatch();
        final int count = pending.merge(st, 1, Integer::sum);
        if (count >= BATCH_SIZE) {
            st.executeBatch();
            pending.put(st, 0);
        }
    }

    private static void set(PreparedStatement st, Object[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            st.setObject(i + 1, values[i]);
        }
    }

    void commit() throws SQLException {
        for (var st : statements.values()) {
            st.executeBatch();
        }
        pending.clear();
        connection.commit();
    }

    /** Without a commit before, everything since the last one is dropped. */
    @Override
    public void close() throws SQLException {
        try {
            for (var st : statements.values()) {
                st.close();
            }
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } finally {
            connection.close();
        }
    }
}
