/*
 * Runs a network simulation from the command line: the arguments are parsed into instance fields,
 * the model and output paths are checked, and the simulation is run one or more times into a
 * database. Jitter and latency CSV reports can then be drawn from that database. Control flows
 * from main to run, then setup, then runSimulation, then generateCSV, and each step goes ahead
 * only if the previous one returned true. Every check logs its own message through error and
 * returns false, so a failure stops the chain without throwing. When no database path is given, a
 * temporary one is used and deleted at the end.
 */
package com.talderex.cli;

import com.talderex.base.CapturePaths;
import com.talderex.base.Configuration;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.TCNData;
import com.talderex.base.TCNFileSystem;
import com.talderex.base.TCNSystem;
import com.talderex.common.FS;
import com.talderex.common.JX;
import com.talderex.database.DBManager;
import com.talderex.database.DBOMetaData;
import com.talderex.database.RunID;
import com.talderex.database.Seed;
import com.talderex.model.Network;
import com.talderex.simulator.SimpleRunner;
import com.talderex.simulator.SimulatorProxy;
import com.talderex.simulator.report.CSVReport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the entry class to support the <em>TimeCritical Networks</em> simulator from the
 * command line.
 */
public final class SimulatorCLI {
    private static final Logger log;

    /**
     * Values used when -r or -t is not given on the command line.
     */
    private static final int DEFAULT_RUN_COUNT = 1;
    private static final double DEFAULT_TIME = 1.0d;

    /**
     * Model file, taken from the last command-line argument before any option is parsed.
     */
    @Nullable
    private Path tcnFile;
    /**
     * Simulation database path; when -db is absent, setupDefaultValues replaces null with a
     * temporary file and sets temporaryDB.
     */
    @Nullable
    private Path dbFile;
    /**
     * Output path for the jitter CSV report; null means that report is not produced.
     */
    @Nullable
    private Path jitterCSV;
    /**
     * Output path for the latency CSV report; null means that report is not produced.
     */
    @Nullable
    private Path latencyCSV;
    /**
     * Simulated time for each run, parsed from -t and required to be at least 1.0E-8.
     */
    private double time = DEFAULT_TIME;
    private int runCount = DEFAULT_RUN_COUNT;
    /**
     * Seed passed to every run; replaced by a new Seed.of() when more than one run is requested.
     */
    private Seed seed = Seed.of();

    private boolean discardTask = false;
    private boolean experimental = false;
    /**
     * True only when the database path was generated by setupDefaultValues, so run deletes that
     * file afterwards.
     */
    private boolean temporaryDB = false;

    static {
        // The logger must be configured before it is first obtained
        TCNSystem.configureLogger();
        log = LogManager.getLogger(SimulatorCLI.class);
    }

    /**
     * Deletes any existing file at the database path so no earlier database remains there, and
     * creates the parent directory if it is absent. A null path passes, because the temporary path
     * is only assigned later in setup.
     */
    private boolean checkDBFile() {
        if (!deleteIfExists(dbFile)) {
            return error(RS.of("cli.simulator.arg.db.delete", dbFile));
        }
        if (!createParentDirectory(dbFile)) {
            return error(RS.of("cli.simulator.arg.db.parent.create", dbFile));
        }
        return true;
    }

    /**
     * Applies the same delete-and-create-parent checks as checkDBFile to the jitter CSV path; it
     * passes at once when no -jitter option was given.
     */
    private boolean checkJitterFile() {
        if (!deleteIfExists(jitterCSV)) {
            return error(RS.of("cli.simulator.arg.jitter.delete", jitterCSV));
        }
        if (!createParentDirectory(jitterCSV)) {
            return error(RS.of("cli.simulator.arg.jitter.parent.create", jitterCSV));
        }
        return true;
    }

    /**
     * Applies the same delete-and-create-parent checks as checkDBFile to the latency CSV path; it
     * passes at once when no -latency option was given.
     */
    private boolean checkLatencyFile() {
        if (!deleteIfExists(latencyCSV)) {
            return error(RS.of("cli.simulator.arg.latency.delete", latencyCSV));
        }
        if (!createParentDirectory(latencyCSV)) {
            return error(RS.of("cli.simulator.arg.latency.parent.create", latencyCSV));
        }
        return true;
    }

    /**
     * Accepts the model file only when its status is OK and, unless -experimental was given,
     * Network.canSimulate also accepts it. Every other status logs a status-specific message and
     * fails.
     */
    private boolean checkTCNFile() {
        final TCNData.FileSystem data = TCNData.FileSystem.of(tcnFile);
        switch (data.status()) {
            case OK -> {
                if (!experimental && !Network.canSimulate(tcnFile)) {
                    return error(RS.of("cli.simulator.arg.tcn.simulate", tcnFile));
                }
                return true;
            }
            case NON_EXISTING_FILE  -> { return error(RS.of("cli.simulator.arg.tcn.exists",    tcnFile)); }
            case WRONG_EXTENSION    -> { return error(RS.of("cli.simulator.arg.tcn.extension", tcnFile)); }
            case INVALID_XML        -> { return error(RS.of("cli.simulator.arg.tcn.invalid",   tcnFile)); }
            // In experimental mode, schema or transform failures are tolerated: the ||
            // short-circuits and returns true without logging anything.
            case INVALID_XSD,
                 INVALID_XSL        -> { return experimental || error(RS.of("cli.simulator.arg.tcn.invalid", tcnFile));   }
            case UPGRADE_NEEDED     -> { return error(RS.of("cli.simulator.arg.tcn.upgrade",   tcnFile)); }
            default                 -> { return error(RS.of("cli.simulator.arg.tcn.other",     tcnFile)); }
        }
    }

    /**
     * Returns true when the parent of path already exists as a directory or could be created, and
     * false if it exists as a non-directory or creation throws. Only the immediate parent is
     * created, so Files.createDirectory fails and the method returns false when a higher directory
     * is missing too.
     */
    private static boolean createParentDirectory(@Nullable final Path path) {
        if (path == null) {
            return true;
        }
        final var parentPath = path.getParent();
        try {
            if (Files.exists(parentPath)) {
                return Files.isDirectory(parentPath);
            }
            Files.createDirectory(parentPath);
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Any failure to delete, including an I/O error, is reported as false instead of being thrown.
     */
    private static boolean deleteIfExists(@Nullable final Path path) {
        if (path == null) {
            return true;
        }
        try {
            Files.deleteIfExists(path);
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Always returns false, so callers can log and fail in one step with return error(...). A null
     * message, such as from an exception without one, is not logged.
     */
    private static boolean error(@Nullable final String message) {
        if (message != null) {
            log.error(message);
        }
        return false;
    }

    private static boolean error(final RS message) {
        return error(message.toString());
    }

    /**
     * Called only with metadata from a database whose runs all succeeded. Each report is written
     * only when its option was given and the database holds that kind of data.
     */
    private void generateCSV(final DBOMetaData metaData) {
        generateJitterCSV(metaData);
        generateLatencyCSV(metaData);
    }

    private void generateJitterCSV(final DBOMetaData metaData) {
        if (jitterCSV != null) {
            if (metaData.hasJitter()) {
                log.info(RS.of("cli.simulator.csv.jitter.generate", jitterCSV));
                // Reads from dbFile, which by now holds the finished simulation.
                CSVReport.generateJitter(dbFile, jitterCSV);
            } else {
                log.info(RS.of("cli.simulator.csv.jitter.none"));
            }
        }
    }

    private void generateLatencyCSV(final DBOMetaData metaData) {
        if (latencyCSV != null) {
            if (metaData.hasLatency()) {
                log.info(RS.of("cli.simulator.csv.latency.generate", latencyCSV));
                CSVReport.generateLatency(dbFile, latencyCSV);
            } else {
                log.info(RS.of("cli.simulator.csv.latency.none"));
            }
        }
    }

    /**
     * Applies one recognized option, consuming its value from the front of the list when it is
     * parameterized. The empty check comes first because next() needs a remaining element. For
     * example, in '-t net.tcn', '-t' has nothing left after it, because last() already took
     * net.tcn as the model.
     */
    private boolean populateArgument(final Arguments arguments, final Argument argument) {

        if (argument.isParameterized() && arguments.isEmpty()) {
            return error(RS.of("cli.simulator.arg.parameter", argument.key()));
        }

        switch (argument) {
            case DB          -> { dbFile      = toPath(arguments.next()); return true; }
            case DISCARD     -> { discardTask = true;                     return true; }
            case EXPERIMENTAL-> { experimental= true;                     return true; }
            case JITTER      -> { jitterCSV   = toPath(arguments.next()); return true; }
            case LATENCY     -> { latencyCSV  = toPath(arguments.next()); return true; }
            case RUNS        -> { return populateRunCount(arguments.next());            }
            case SEED        -> { return populateSeed(arguments.next());                }
            case TIME        -> { return populateTime(arguments.next());                }
        }
        return false;
    }

    /**
     * Takes the model path from the end first, then consumes the rest from the front as options.
     * For '-r 3 -t 2.5 net.tcn', tcnFile becomes net.tcn, '-r' reads '3' and '-t' reads '2.5'. An
     * unknown key or a key given twice stops parsing with an error. A value that happens to look
     * like an option key is consumed as a value, not looked up.
     */
    private boolean populateArguments(final Arguments arguments) {

        tcnFile = toPath(arguments.last());

        // Records the options already applied, so a repeated one is rejected.
        final EnumSet<Argument> foundArguments = EnumSet.noneOf(Argument.class);

        while (!arguments.isEmpty()) {

            final var key      = arguments.next();
            final var argument = Argument.LOOKUP_MAP.get(key);

            if (argument == null) {
                return error(RS.of("cli.simulator.arg.unknown", key));
            } else if (foundArguments.contains(argument)) {
                return error(RS.of("cli.simulator.arg.duplicate", key));
            } else if (!populateArgument(arguments, argument)) {
                return false;
            }

            foundArguments.add(argument);
        }
        return true;
    }

    /**
     * Rejects text that is not an integer and any count below 1, such as '0' or '-2'.
     */
    private boolean populateRunCount(final String value) {
        final var intValue = JX.parseInteger(value);
        if (intValue.isEmpty()) {
            return error(RS.of("cli.simulator.arg.run.format"));
        }

        runCount = intValue.orElse(DEFAULT_RUN_COUNT);
        if (runCount < 1) {
            return error(RS.of("cli.simulator.arg.run.min"));
        }
        return true;
    }

    private boolean populateSeed(final String value) {
        final var longValue = JX.parseLong(value);
        // Text that cannot be parsed and numbers outside Seed.DOMAIN both produce the same format
        // error.
        if (longValue.filter(Seed.DOMAIN::isValid).isEmpty()) {
            return error(RS.of("cli.simulator.arg.seed.format"));
        }

        seed = longValue.map(Seed::of).orElse(Seed.of());
        return true;
    }

    /**
     * Rejects text that is not a number and any time below 1.0E-8, so zero and negative values
     * fail.
     */
    private boolean populateTime(final String value) {
        final var doubleValue = JX.parseDouble(value);
        if (doubleValue.isEmpty()) {
            return error(RS.of("cli.simulator.arg.time.format"));
        }

        time = doubleValue.orElse(DEFAULT_TIME);
        if (time < 1.0E-8) {
            return error(RS.of("cli.simulator.arg.time.min"));
        }
        return true;
    }

    /**
     * CSV reports are produced only when setup and every run succeed and the database metadata can
     * be read. temporaryDB is set only at the end of a successful setup, so the temporary file is
     * removed whether or not the simulation then succeeds.
     */
    private void run(final Arguments arguments) {
        log.info(RS.of("cli.simulator.welcome", TCNSystem.version()));
        if (setup(arguments) && runSimulation()) {
            DBManager.metaData(dbFile).ifPresent(this::generateCSV);
        }

        if (temporaryDB) {
            deleteIfExists(dbFile);
        }
    }

    /**
     * Creates one proxy and reuses it for all runs, numbered from 1 to runCount. The first failing
     * run ends the loop with false, and any exception is logged and also yields false.
     */
    private boolean runSimulation() {
        try {
            final var proxy = new SimulatorProxy();
            proxy.setCapturePaths(CapturePaths.of(Configuration.of()));

            // Only a database path given by the user is announced.
            if (!temporaryDB) {
                log.info(RS.of("cli.simulator.db.generate", dbFile));
            }

            for (int i = 1; i <= runCount; ++i) {
                if (!runSimulation(proxy, RunID.of(i))) { return false; }
            }
            return true;
        } catch (final Exception e) {
            return error(e.getMessage());
        }
    }

    /**
     * Loads the model into the proxy for this run, then runs SimpleRunner for the simulated time
     * on a new thread and waits for it with join, so runs never overlap. A runner failure logs its
     * message, if it has one.
     */
    private boolean runSimulation(final SimulatorProxy proxy, final RunID currentRun) {

        // Both paths are set before any run: tcnFile during parsing and dbFile at the latest by
        // setupDefaultValues.
        assert     tcnFile != null;
        assert      dbFile != null;

        try {
            log.info(RS.of("cli.simulator.simulator.run", tcnFile, time, currentRun, runCount));
            proxy.readFile(tcnFile, dbFile, seed, discardTask, currentRun, runCount);

            final var runner = SimpleRunner.of(proxy, time);
            final var t      = new Thread(runner);

            t.start();
            t.join();

            if (runner.isOK()) { return true; }
            return error(runner.message().orElse(null));
        } catch (final Exception e) {
            return error(e.getMessage());
        }
    }

    /**
     * The steps run in order and stop at the first failure: options must be parsed before paths
     * are checked. Defaults come last, so checkDBFile sees a null path rather than the temporary
     * one.
     */
    private boolean setup(final Arguments arguments) {
        if (populateArguments(arguments) &&
            checkTCNFile()               &&
            checkDBFile()                &&
            checkJitterFile()            &&
            checkLatencyFile()) {
            setupDefaultValues();
            return true;
        }
        return false;
    }

    /**
     * With more than one run, discardTask is forced on and the seed is replaced. For example, '-r
     * 3 -s 42' runs with Seed.of(), not with 42.
     */
    private void setupDefaultValues() {
        if (runCount > DEFAULT_RUN_COUNT) {
            discardTask = true;
            seed        = Seed.of();
        }

        if (dbFile == null) {
            dbFile = TCNFileSystem.tempDBFile();
            temporaryDB = true;
        }
    }

    /**
     * Turns a command-line string into a path and passes it through FS.normalize.
     */
    private static Path toPath(final String value) {
        return FS.normalize(Path.of(value));
    }

    /**
     * Execute the main entry point of the simulation program.
     *
     * @param args main method arguments
     */
    public static void main(final String[] args) {
        // Routes ErrorConsumer output to this logger before any work starts.
        ErrorConsumer.setDelegate(log);

        // Copied into an ArrayList because Arguments removes elements, and List.of is
        // unmodifiable.
        final var arguments = Arguments.of(new ArrayList<>(List.of(args)));

        log.info("");
        // With no arguments only usage is shown. A single argument is treated as the model file
        // with no options.
        if (arguments.isEmpty()) {
            usage();
        } else {
            SimulatorCLI.of().run(arguments);
        }
    }

    private static void usage() {
        log.info(RS.of("cli.simulator.usage"));
        log.info("");
        log.info(RS.of("cli.simulator.usage.where"));

        log.info(RS.of("cli.simulator.usage.arg.file"));
        log.info(RS.of("cli.simulator.usage.arg.time"));
        log.info(RS.of("cli.simulator.usage.arg.runs"));
        log.info(RS.of("cli.simulator.usage.arg.seed"));
        log.info(RS.of("cli.simulator.usage.arg.discard"));
        log.info(RS.of("cli.simulator.usage.arg.experimental"));
        log.info(RS.of("cli.simulator.usage.arg.db"));
        log.info(RS.of("cli.simulator.usage.arg.jitter"));
        log.info(RS.of("cli.simulator.usage.arg.latency"));

        log.info("");
        log.info(RS.of("cli.simulator.usage.note.path"));
        log.info(RS.of("cli.simulator.usage.note.quote"));
        log.info(RS.of("cli.simulator.usage.note.delete"));
    }

    private SimulatorCLI() {
        // Intentionally blank
    }

    /**
     * Answer a <code>SimulatorCLI</code>.
     *
     * @return a <code>SimulatorCLI</code>
     */
    public static SimulatorCLI of() {
        return new SimulatorCLI();
    }

    /**
     * Mutable argument list consumed from both ends: last() takes the model file, and next() takes
     * options and their values in order. Both require a non-empty list, so callers check isEmpty
     * first.
     */
    private static final class Arguments {
        private final List<String> strings;

        boolean isEmpty() { return strings.isEmpty(); }

        String last() { assert !isEmpty(); return strings.removeLast(); }
        String next() { assert !isEmpty(); return strings.removeFirst(); }

        private Arguments(final List<String> strings) {
            this.strings = strings;
        }

        /**
         * Answer a <code>Arguments</code>.
         *
         * @param strings list of strings
         * @return a <code>Arguments</code>
         */
        public static Arguments of(final List<String> strings) {
            return new Arguments(strings);
        }
    }

    /**
     * Command-line options and their keys; isParameterized tells populateArgument whether a value
     * follows the key.
     */
    private enum Argument {
        DB              ("-db",           /* isParameterized */ true),
        DISCARD         ("-discard",      /* isParameterized */ false),
        EXPERIMENTAL    ("-experimental", /* isParameterized */ false),
        JITTER          ("-jitter",       /* isParameterized */ true),
        LATENCY         ("-latency",      /* isParameterized */ true),
        RUNS            ("-r",            /* isParameterized */ true),
        SEED            ("-s",            /* isParameterized */ true),
        TIME            ("-t",            /* isParameterized */ true);

        /**
         * Maps each key string to its constant; populateArguments uses it to recognize options.
         */
        private static final Map<String, Argument> LOOKUP_MAP =
                JX.lookupMap(Argument.class, Argument::key);

        @NonNls
        private final String  key;
        private final boolean isParameterized;

        Argument(final String key, final boolean isParameterized) {
            this.key             = key;
            this.isParameterized = isParameterized;
        }

        public final String key() { return this.key; }

        public final boolean isParameterized() { return this.isParameterized; }
    }
}
