/*
 * Validates every model file under one directory and logs a result for each file. main checks that
 * a single directory argument was given, and validateDirectory walks the tree. The visitor skips
 * any directory named experimental and validates files with the TCN extension. It logs either
 * success or each line of the error message.
 */
package com.talderex.cli;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.XMLSource;
import com.talderex.base.XMLUtilities;
import com.talderex.common.FS;
import com.talderex.common.FileType;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Implements the entry class to report validation error of <em>TimeCritical Networks</em> model
 * files in a directory.
 */
public final class ValidateCLI {
    private static final Logger log = LogManager.getLogger(ValidateCLI.class);

    private static final class ValidateVisitor extends SimpleFileVisitor<Path> {

        /**
         * Splits error messages on both LF and CRLF line endings, so each line is logged as a
         * separate entry.
         */
        private static final Pattern EOL_PATTERN = Pattern.compile("\\r?\\n");

        @NonNls
        private static final String  EXPERIMENTAL = "experimental";

        /**
         * Also called for the start directory, so pointing the tool at a directory named
         * experimental skips the whole tree.
         */
        @Override
        public FileVisitResult preVisitDirectory(
                final Path dir, final BasicFileAttributes attrs) throws IOException {
            if (dir.getFileName().toString().equals(EXPERIMENTAL)) {
                log.info(RS.of("cli.validate.skip", dir));
                return FileVisitResult.SKIP_SUBTREE;
            } else {
                return super.preVisitDirectory(dir, attrs);
            }
        }

        @Override
        public FileVisitResult visitFile(final Path filePath, final BasicFileAttributes attrs) {

            // Files without the TCN extension are ignored. An empty result from validate means the
            // file passed.
            if (FileType.TCN.hasExtension(filePath)) {
                final var error = XMLUtilities.validate(XMLSource.of(filePath), false)
                                              .orElse(null);
                if (error != null) {
                    log.error(RS.of("cli.validate.processing.nok", filePath));

                    for (final var line : EOL_PATTERN.split(error.message())) {
                        log.error(RS.of("cli.validate.processing.error", line));
                    }
                } else {
                    log.info(RS.of("cli.validate.processing.ok", filePath));
                }
            }
            return FileVisitResult.CONTINUE;
        }
    }

    /**
     * An IOException ends the walk, and only its message is logged.
     */
    private static void validateDirectory(final Path directoryPath) {
        try {
            Files.walkFileTree(directoryPath, new ValidateVisitor());
        } catch (final IOException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Execute the main entry point of the validation program.
     *
     * @param args main method arguments
     */
    public static void main(final String[] args) {
        ErrorConsumer.setDelegate(log);

        // Same argument rule as the upgrade tool: exactly one argument, naming an existing
        // directory.
        if (args.length == 1) {

            final var path = FS.normalize(Path.of(args[0]));

            if (FS.isDirectory(path)) {
                validateDirectory(path);
            } else {
                log.error(RS.of("cli.validate.usage.error", path));
            }
        } else {
            log.info(RS.of("cli.validate.usage"));
        }
    }

    private ValidateCLI() {
        // Intentionally blank
    }
}
