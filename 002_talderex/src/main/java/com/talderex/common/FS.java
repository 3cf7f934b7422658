/*
 * Static file-system helpers over java.nio Files: delete reports failure as false and logs the
 * exception through Log4j instead of throwing, and the type checks test existence first.
 */
package com.talderex.common;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;

public final class FS {

    private static void catching(Throwable throwable) {
        LogManager.getLogger(FS.class).catching(throwable);
    }

    public static boolean delete(Path path) {
        try {
            Files.delete(path);
            return true;
        } catch (Throwable t) {
            catching(t);
            return false;
        }
    }

    public static boolean isDirectory(Path path) {
        return Files.exists(path) && Files.isDirectory(path);
    }

    public static boolean isRegularFile(Path path) {
        return Files.exists(path) && Files.isRegularFile(path);
    }

    public static Path normalize(Path path) {
        return path.toAbsolutePath().normalize();
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private FS() {
        // empty
    }
}
