/*
 * Writes networks from TCNDataTest into a temporary folder tree, runs ValidateCLI and UpgradeCLI
 * on it, and compares the lines they log with the texts RS builds from the bundle keys. The run
 * helper, which SimulatorCLITest uses as well, collects Log4j events of every level from the root
 * logger while one main call runs and answers them as "LEVEL message".
 */
package com.talderex.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talderex.base.RS;
import com.talderex.base.TCNData;
import com.talderex.base.TCNDataTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ValidateCLI and UpgradeCLI on a folder of .tcn files: a valid network, one broken for the
 * schema, one with a dangling reference and one of an older version (the networks of
 * TCNDataTest).
 */
class ValidateUpgradeCLITest {
    private static final String NETWORK = TCNDataTest.NETWORK;

    @TempDir
    Path dir;

    private Path write(String name, String content) throws IOException {
        final Path file = dir.resolve(name);
        // Creates folders such as sub and experimental when a name needs them.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    /** Runs the main method and answers the lines it logged, each as "LEVEL message". */
    static List<String> run(Consumer<String[]> main, String... args) {
        final var lines = new ArrayList<String>();
        // The cast needs the Log4j core implementation, which AbstractAppender below also comes
        // from.
        final var context = (LoggerContext) LogManager.getContext(false);
        // The appender is named test and has neither filter nor layout; each event is stored as
        // its level, a space and its formatted message.
        final var appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // The appender is started before it is attached so that it takes events.
        appender.start();
        // Level.ALL passes every event whatever the root level is, and updateLoggers makes the
        // loggers that already exist see the new appender.
        context.getConfiguration().getRootLogger().addAppender(appender, Level.ALL, null);
        context.updateLoggers();
        try {
            main.accept(args);
        } finally {
            // Removed by name in finally, so a main that throws does not leave the appender
            // collecting lines for later calls.
            context.getConfiguration().getRootLogger().removeAppender("test");
            context.updateLoggers();
        }
        return lines;
    }

    @Test
    void validateLogsEachFileAndEachFinding() throws IOException {
        final Path valid = write("valid.tcn", NETWORK);
        final Path schema = write("sub/schema.tcn", TCNDataTest.INVALID_FOR_SCHEMA);
        final Path reference = write("sub/reference.tcn", TCNDataTest.DANGLING_REFERENCE);
        // A file under a folder named experimental is skipped rather than validated, even though
        // it is invalid.
        write("experimental/reference.tcn", TCNDataTest.DANGLING_REFERENCE);
        // A file that is not .tcn gets no log line at all.
        write("notes.txt", "not a network");

        final var log = run(ValidateCLI::main, dir.toString());

        assertTrue(log.contains("INFO " + RS.of("cli.validate.processing.ok", valid)), log::toString);
        // Each finding is logged on the line right after the NOK line of its file.
        final int referenceLine = log.indexOf("ERROR " + RS.of("cli.validate.processing.nok", reference));
        assertEquals("ERROR " + RS.of("cli.validate.processing.error", "EthernetLink L2: there is no Ethernet port Host2.Port2"),
                     log.get(referenceLine + 1), log::toString);
        final int schemaLine = log.indexOf("ERROR " + RS.of("cli.validate.processing.nok", schema));
        assertTrue(log.get(schemaLine + 1).contains("'period'"), log::toString);
        assertTrue(log.contains("INFO " + RS.of("cli.validate.skip", dir.resolve("experimental"))), log::toString);
        // Nothing else: one finding for each invalid file, and no line for other files.
        assertEquals(6, log.size(), log::toString);

        // With no argument only the usage is logged, and a file path instead of a folder is logged
        // as an error.
        assertEquals(List.of("INFO " + RS.of("cli.validate.usage")), run(ValidateCLI::main));
        assertEquals(List.of("ERROR " + RS.of("cli.validate.usage.error", valid)), run(ValidateCLI::main, valid.toString()));
    }

    @Test
    void upgradeRewritesOlderFilesAndKeepsTheOriginals() throws IOException {
        final Path older = write("sub/older.tcn", TCNDataTest.OLDER_VERSION);
        final Path valid = write("valid.tcn", NETWORK);

        // Only the older file is logged as upgraded; the valid one gets no line.
        assertEquals(List.of("INFO " + RS.of("cli.upgrade.processing.base", dir),
                             "INFO " + RS.of("cli.upgrade.processing.ok", older)),
                     run(UpgradeCLI::main, dir.toString()));

        assertEquals(NETWORK.strip(), Files.readString(older));
        assertEquals(TCNData.Status.OK, TCNData.FileSystem.of(older).status());
        try (var files = Files.list(older.getParent())) {
            // The original is kept beside the file as older.tcn, a number, then .old.
            final List<Path> backups = files.filter(file -> file.getFileName().toString().matches("older\\.tcn\\.\\d+\\.old")).toList();
            assertEquals(1, backups.size());
            assertEquals(TCNDataTest.OLDER_VERSION, Files.readString(backups.getFirst()));
        }
        // A file already at the current version is left unchanged, trailing newline included.
        assertEquals(NETWORK, Files.readString(valid));

        assertEquals(List.of("INFO " + RS.of("cli.upgrade.usage")), run(UpgradeCLI::main));
    }
}
