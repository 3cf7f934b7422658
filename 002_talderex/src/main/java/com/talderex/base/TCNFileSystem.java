/*
 * Resolves the application's fixed locations from the JVM's working directory, temp directory and
 * user home, each normalized once when the class loads. The per-user directory, which holds the
 * properties and log files, is chosen during class initialization by probing candidates in order,
 * and this probing may create directories. clearLogs prunes old log files from that directory.
 */
package com.talderex.base;

import com.talderex.common.FS;
import com.talderex.common.FileType;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.TestOnly;

public final class TCNFileSystem {

    private static final String INDEX_HTML = "index.html";
    private static final String TCN_DIRECTORY_NAME = ".TaldeRex";

    private static final Path temp = FS.normalize(Path.of(System.getProperty("java.io.tmpdir")));
    private static final Path root = FS.normalize(Path.of(System.getProperty("user.dir")));
    private static final Path captureFiles = root.resolve("data").resolve("CaptureFiles");
    private static final Path docs = root.resolve("docs");
    private static final Path userHome = FS.normalize(Path.of(System.getProperty("user.home")));
    /**
     * Static fields initialize in textual order, so userHome, temp and root must stay declared
     * above this line for the probe to see them.
     */
    private static final Path userHomeTCN = findUserTCNDirPath();

    public static void clearLogs() {
        // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an int
        // before it is widened to long.
        long minTimeMillis = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        // The filter keeps only names whose modification time is older than the cutoff; a file
        // whose time cannot be read is left out and so is never deleted. File.list returns null
        // when the directory cannot be listed.
        var files = userHomeTCN.toFile().list((_, name) -> {
            try {
                return Files.getLastModifiedTime(Path.of(userHomeTCN.toString(), name)).toMillis() < minTimeMillis;
            } catch (Throwable t) {
                return false;
            }
        });
        if (files != null) {
            for (var file : files) {
                // Only names ending in the log extension are removed; other old files in the same
                // directory, such as the properties file, stay.
                if (file.endsWith(FileType.LOG.extension())) {
                    FS.delete(userHomeTCN.resolve(file));
                }
            }
        }
    }

    public static Path core() {
        return root.resolve("core");
    }

    public static Path docsLicense() {
        return docs.resolve("license").resolve(INDEX_HTML);
    }

    public static Path docsManual() {
        return docs.resolve("manual").resolve(INDEX_HTML);
    }

    public static Path docsNews() {
        return docs.resolve("news").resolve(INDEX_HTML);
    }

    /**
     * Tries, in order, ~/.TaldeRex, the home directory, the temp TCN directory, and
     * temp itself, then falls back to the working directory.
     */
    private static Path findUserTCNDirPath() {
        var userHomePath = userHome;
        var userHomeTCNPath = userHomePath.resolve(TCN_DIRECTORY_NAME);
        if (isValidUserTCNDir(userHomeTCNPath)) {
            return userHomeTCNPath;
        }
        if (isValidUserTCNDir(userHomePath)) {
            return userHomePath;
        }
        var tempTCNPath = temp.resolve(TCN_DIRECTORY_NAME);
        if (isValidUserTCNDir(tempTCNPath)) {
            return tempTCNPath;
        }
        if (isValidUserTCNDir(temp)) {
            return temp;
        }
        return root;
    }

    private static boolean isValidUserTCNDir(Path path) {
        var directory = path.toFile();
        // A missing directory is created with mkdir, which makes only the last level, so a
        // candidate whose parent is missing fails.
        if (!directory.exists() && !directory.mkdir()) {
            return false;
        }
        return directory.isDirectory() && directory.canWrite();
    }

    /**
     * Loaded from the classpath rather than the file system; getResource returns null when the
     * resource is absent.
     */
    static URL projectFile() {
        return TCNFileSystem.class.getResource("/tcn.tsp");
    }

    static Path propertiesFile() {
        return userHomeTCN.resolve("TCN.properties");
    }

    public static Path tempDBFile() {
        return temp.resolve(FileType.DB.generateName());
    }

    public static Path tempTCNFile() {
        return temp.resolve(FileType.TCN.generateName());
    }

    @TestOnly
    public static Path testResources() {
        return root.resolve("app").resolve("src").resolve("test").resolve("resources");
    }

    @TestOnly
    public static Path testDBResource(String fileName) {
        return testResources().resolve("db").resolve(fileName);
    }

    @TestOnly
    public static Path testTCNResources() {
        return testResources().resolve("tcn");
    }

    @TestOnly
    public static Path testTCNResource(String fileName) {
        return testTCNResources().resolve(fileName);
    }

    // constructors

    private TCNFileSystem() {
    }

    public static Path temp() {
        return temp;
    }

    public static Path root() {
        return root;
    }

    public static Path captureFiles() {
        return captureFiles;
    }

    static Path userHome() {
        return userHome;
    }

    static Path logFile() {
        return logFile;
    }

    /**
     * Declared after userHomeTCN, so it is built from the already chosen user directory, with a
     * name from FileType.LOG.generateName() fixed once per run.
     */
    private static final Path logFile = userHomeTCN.resolve(FileType.LOG.generateName());

}
