/*
 * Upgrades the schema of model files under the directory given as the only argument. main checks
 * the argument, upgradeDirectory walks the tree, and the visitor asks TCNData for each file's
 * status. Only files reported as UPGRADE_NEEDED are upgraded, and the visitor logs either success
 * or the kind of failure. Any other argument count prints usage.
 */
package com.talderex.cli;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.TCNData;
import com.talderex.base.TCNSystem;
import com.talderex.common.FS;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements the entry class to upgrade <em>TimeCritical Networks</em> model files schema from the
 * command line.
 */
public final class UpgradeCLI {
    private static final Logger log;

    static {
        // The logger must be configured before it is first obtained
        TCNSystem.configureLogger();
        log = LogManager.getLogger(UpgradeCLI.class);
    }

    /**
     * Every file in the tree is examined regardless of its extension, and its status decides what
     * happens. The walk always continues, so one failed upgrade does not stop the rest.
     */
    private static final class UpgradeVisitor extends SimpleFileVisitor<Path> {
        @Override
        public FileVisitResult visitFile(final Path filePath, final BasicFileAttributes attrs) {

            final TCNData.FileSystem data = TCNData.FileSystem.of(filePath);

            if (data.status() == TCNData.Status.UPGRADE_NEEDED) {
                // upgradeSchema reports through two callbacks: logOK on success, and logNOK with
                // the error kind on failure.
                data.upgradeSchema().accept(
                        filePath, UpgradeVisitor::logOK,  UpgradeVisitor::logNOK
                );
            }
            return FileVisitResult.CONTINUE;
        }

        private static void logOK(final Path filePath) {
            log.info(RS.of("cli.upgrade.processing.ok", filePath));
        }

        /**
         * Failures are logged at info level; any error value other than these three produces no
         * output.
         */
        private static void logNOK(final Path filePath, final TCNData.UpgradeError error) {
            switch (error) {
                case READ_ERROR   -> log.info(RS.of("cli.upgrade.processing.error.read",   filePath));
                case RENAME_ERROR -> log.info(RS.of("cli.upgrade.processing.error.rename", filePath));
                case XSLT_ERROR   -> log.info(RS.of("cli.upgrade.processing.error.xslt",   filePath));
                default -> {}
            }
        }
    }

    /**
     * An IOException from the walk is logged and ends the walk.
     */
    private static void upgradeDirectory(final Path path) {
        log.info(RS.of("cli.upgrade.processing.base", path));

        try {
            Files.walkFileTree(path, new UpgradeVisitor());
        } catch (final IOException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Execute the main entry point of the upgrade program.
     *
     * @param args main method arguments
     */
    public static void main(final String[] args) {
        ErrorConsumer.setDelegate(log);

        // Exactly one argument is required and it must be a directory; otherwise an error or the
        // usage text is logged.
        if (args.length == 1) {
            final var path = FS.normalize(Path.of(args[0]));
            if (FS.isDirectory(path)) {
                upgradeDirectory(path);
            } else {
                log.error(RS.of("cli.upgrade.usage.error", path));
            }
        } else {
            log.info(RS.of("cli.upgrade.usage"));
        }
    }

    private UpgradeCLI() {
        // Intentionally blank
    }
}
