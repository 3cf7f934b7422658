// Stand-in for the native simulator (jni_sim_layer), which is not available: the engine behind the JNI shim.
package simstandin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

/**
 * Called by the JNI shim (src/main/c/jni_sim_layer.c) for the native methods of SimulatorProxy.
 * The state is process-wide, since the GUI runs and stops a simulation through a second proxy.
 * readFile reads the network and prepares run k of n, creating the results database on run 1;
 * startSimulation runs it and writes its results; an exception becomes a SimulationException in
 * the shim.
 */
public final class Engine {

    /** A run prepared by readFile, with the database ids of its resources, flows and timers. */
    record Prepared(Topology topology, Path dbPath, Path tcnPath, long seed, boolean discardTasks,
                    int run, int maxRuns, Map<String, Integer> resources, Map<String, Integer> tasks,
                    Map<String, Integer> timers) {

        int resource(String name) {
            return resources.get(name);
        }

        int task(String name) {
            return tasks.get(name);
        }

        int timer(String name) {
            return timers.get(name);
        }
    }

    private static volatile Prepared prepared;
    private static volatile boolean running;
    private static volatile boolean stopping;
    private static volatile double elapsedTime;
    private static volatile long eventsProcessed;
    private static volatile long droppedFrames;

    private Engine() {
    }

    /** Directories for relative capture file names: not needed, as captured streams are not modelled. */
    public static void setCapturePaths(String paths) {
    }

    public static synchronized void readFile(String tcnPath, String dbPath, long seed, boolean discardTasks,
                                             int run, int maxRuns) throws Exception {
        stopping = false;
        progress(0, 0, 0);
        final var topology = Topology.read(Path.of(tcnPath));
        final var db = Path.of(dbPath);
        if (run == 1) {
            Files.deleteIfExists(db);
        }
        final var resources = new ArrayList<String>();
        for (var port : topology.ports.values()) {
            if (port.link != null) {
                resources.add(port.id + ".EI.Tx");
                resources.add(port.id + ".II.Rx");
                if (port.isSwitch) {
                    resources.add(port.id + ".HiBuf");
                    resources.add(port.id + ".LoBuf");
                }
            }
        }
        try (var results = ResultsDB.open(db, Path.of(tcnPath), topology.xml)) {
            final var value = new Prepared(topology, db, Path.of(tcnPath), seed, discardTasks, run, maxRuns,
                    results.ids("active_resource", resources),
                    results.ids("task", topology.flows.stream().map(flow -> flow.name).toList()),
                    results.timerIDs(topology.timers));
            results.insert("insert or replace into run_info values (?, ?, ?)",
                    run, seed, Simulation.FIRST_FLOW_COLOR + topology.flows.size());
            results.commit();
            prepared = value;
        }
    }

    public static void startSimulation(double simulationTime) throws Exception {
        final Prepared run;
        synchronized (Engine.class) {
            run = prepared;
            prepared = null;
            if (run == null) {
                throw new IllegalStateException("No model read for this run");
            }
            running = true;
        }
        try (var results = ResultsDB.open(run.dbPath(), run.tcnPath(), run.topology().xml)) {
            new Simulation(run, results, simulationTime).run();
            results.commit();
        } finally {
            running = false;
        }
    }

    /** Stops a run that is prepared or under way; the run keeps what it simulated so far. */
    public static void stopSimulation() {
        if (prepared != null || running) {
            stopping = true;
        }
    }

    static boolean isStopping() {
        return stopping;
    }

    static void progress(double time, long events, long dropped) {
        elapsedTime = time;
        eventsProcessed = events;
        droppedFrames = dropped;
    }

    public static double elapsedTime() {
        return elapsedTime;
    }

    public static long eventsProcessed() {
        return eventsProcessed;
    }

    public static long droppedFrames() {
        return droppedFrames;
    }
}
