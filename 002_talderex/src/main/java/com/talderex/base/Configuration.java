/*
 * Keeps the application's file-related settings as string properties in the inherited store: the
 * current TCN file, the recent DB and TCN file lists, default directories and user capture
 * directories. It also holds a ChartConfiguration that is loaded at construction. Paths are
 * normalized when written and filtered when read, so entries whose file or directory no longer
 * exists drop out of results. Spring event handlers update the current TCN file and the recent
 * lists as files are loaded or saved and results are added, and the public mutators call store()
 * themselves.
 */
package com.talderex.base;

import com.talderex.common.FS;
import com.talderex.common.JX;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;
import org.springframework.context.event.EventListener;

/**
 * Encapsulates the application configuration, including paths to files and default directories.
 */
public final class Configuration extends BaseConfiguration {

    /**
     * Recent lists keep at most this many entries, at keys prefix0 through prefix9.
     */
    private static final int MAX_RECENT = 10;

    @NonNls
    private static final String KEY_CURRENT_TCN_FILE = "tcn.file";
    @NonNls
    private static final String KEY_DEFAULT_DB_DIRECTORY = "db.dir";
    @NonNls
    private static final String KEY_DEFAULT_CAPTURE_DIRECTORY = "default.capture.dir";
    @NonNls
    private static final String KEY_DEFAULT_REPORT_DIRECTORY = "report.dir";
    @NonNls
    private static final String KEY_DEFAULT_TCN_DIRECTORY = "open.dir";
    /**
     * "recent." is not a prefix of "recentSIM.", so removing keys by the TCN prefix leaves DB
     * entries in place.
     */
    @NonNls
    private static final String KEY_PATH_RECENT_DB = "recentSIM.";
    @NonNls
    private static final String KEY_PATH_RECENT_TCN = "recent.";
    @NonNls
    private static final String KEY_USER_CAPTURE_PATH = "userCapturePath.";

    @NonNls
    private static final String INDEXED = "%s%d";

    /**
     * Read from this store in each constructor and written back by set.
     */
    private final ChartConfiguration charts = ChartConfiguration.of();

    public Configuration() {
        charts.read(new Reader(this));
    }

    @TestOnly
    public Configuration(Path path) {
        super(path);
        charts.read(new Reader(this));
    }

    /**
     * Scans only indexes 0 to 9, skips keys whose value is not an existing regular file and drops
     * duplicates, so a gap in the numbering does not end the scan.
     */
    private @UnmodifiableView List<Path> allRecent(String keyPrefix) {
        return IntStream.range(0, MAX_RECENT)
                .mapToObj(i -> recentPath(keyPrefix, i))
                .flatMap(Optional::stream)
                .distinct()
                .toList();
    }

    public @UnmodifiableView List<Path> allRecentDBFiles() {
        return allRecent(KEY_PATH_RECENT_DB);
    }

    public @UnmodifiableView List<Path> allRecentTCNFiles() {
        return allRecent(KEY_PATH_RECENT_TCN);
    }

    public void clearCurrentTCNFile() {
        remove(KEY_CURRENT_TCN_FILE);
        store();
    }

    /**
     * Rewrites both recent lists without adding anything, which drops dead entries and renumbers
     * from 0, and rewrites the capture paths the same way; userCapturePaths() is evaluated before
     * setCapturePaths removes the old keys.
     */
    @TestOnly
    void clean() {
        updateRecent(null, KEY_PATH_RECENT_DB);
        updateRecent(null, KEY_PATH_RECENT_TCN);
        setCapturePaths(userCapturePaths());
        store();
    }

    public Optional<Path> currentTCNFile() {
        return pathProperty(KEY_CURRENT_TCN_FILE, FS::isRegularFile);
    }

    /**
     * Falls back to the user's home directory when the key is absent or no longer names a
     * directory.
     */
    private Path defaultDirectory(String directoryKey) {
        return defaultDirectory(directoryKey, TCNFileSystem.userHome());
    }

    private Path defaultDirectory(String directoryKey, Path defaultValue) {
        return pathProperty(directoryKey, FS::isDirectory).orElse(defaultValue);
    }

    public Path defaultCaptureDirectory() {
        return defaultDirectory(KEY_DEFAULT_CAPTURE_DIRECTORY, TCNFileSystem.captureFiles());
    }

    public Path defaultDBDirectory() {
        return defaultDirectory(KEY_DEFAULT_DB_DIRECTORY);
    }

    public Path defaultReportDirectory() {
        return defaultDirectory(KEY_DEFAULT_REPORT_DIRECTORY);
    }

    public Path defaultTCNDirectory() {
        return defaultDirectory(KEY_DEFAULT_TCN_DIRECTORY);
    }

    private Stream<String> findKeysWithPrefix(String prefix) {
        return stringPropertyNames().stream().filter(key -> key.startsWith(prefix));
    }

    public static Configuration of() {
        return new Configuration();
    }

    @EventListener
    private void onEvent(Events.DBResultAdded event) {
        if (event.result().isTemporary()) {
            return; // not new if it was added by Simulator
        }
        updateRecent(event.result().path(), KEY_PATH_RECENT_DB);
        store();
    }

    @EventListener
    private void onEvent(Events.TCNFileLoaded event) {
        setCurrentTCNFile(event.tcnFile());
    }

    @EventListener
    private void onEvent(Events.TCNFileSaved event) {
        setCurrentTCNFile(event.tcnFile());
    }

    /**
     * A missing key, or a value that fails the predicate after normalizing, gives an empty
     * Optional.
     */
    private Optional<Path> pathProperty(String key, Predicate<? super Path> predicate) {
        return property(key).map(Path::of).map(FS::normalize).filter(predicate);
    }

    private Optional<Path> recentPath(String keyPrefix, int index) {
        return pathProperty(INDEXED.formatted(keyPrefix, index), FS::isRegularFile);
    }

    private void removeKeysWithPrefix(String prefix) {
        findKeysWithPrefix(prefix).forEach(this::remove);
    }

    /**
     * The values are copied into the owned charts first, then written to properties, which
     * notifies chart listeners, and only then stored.
     */
    public void set(ChartConfiguration other) {
        other.copyTo(charts);
        charts.write(new Writer(this));
        store();
    }

    /**
     * All existing capture keys are removed first. Only absolute paths to existing directories are
     * kept, normalized, deduplicated and renumbered from 0, with no count limit. Example: [/a,
     * relative, /missing, /a] with only /a existing becomes userCapturePath.0=/a.
     */
    public void setCapturePaths(Collection<? extends Path> value) {
        removeKeysWithPrefix(KEY_USER_CAPTURE_PATH);
        setPaths(KEY_USER_CAPTURE_PATH, value.stream()
                .filter(Path::isAbsolute)
                .filter(FS::isDirectory)
                .map(FS::normalize)
                .distinct()
                .toList(), Integer.MAX_VALUE);
        store();
    }

    /**
     * Ignored unless the path is an existing regular file; otherwise it is recorded as current,
     * its parent becomes the default open directory, and it moves to the front of the recent TCN
     * list.
     */
    private void setCurrentTCNFile(Path value) {
        if (FS.isRegularFile(value)) {
            setProperty(KEY_CURRENT_TCN_FILE, value);
            setProperty(KEY_DEFAULT_TCN_DIRECTORY, value.getParent());
            updateRecent(value, KEY_PATH_RECENT_TCN);
            store();
        }
    }

    /**
     * A path that is not an existing directory leaves the old setting in place and skips store.
     */
    private void setDefaultDirectory(String key, Path value) {
        if (FS.isDirectory(value)) {
            setProperty(key, value);
            store();
        }
    }

    public void setDefaultCaptureDirectory(Path value) {
        setDefaultDirectory(KEY_DEFAULT_CAPTURE_DIRECTORY, value);
    }

    public void setDefaultDBDirectory(Path value) {
        setDefaultDirectory(KEY_DEFAULT_DB_DIRECTORY, value);
    }

    public void setDefaultReportDirectory(Path value) {
        setDefaultDirectory(KEY_DEFAULT_REPORT_DIRECTORY, value);
    }

    private void setProperty(String key, Path value) {
        setProperty(key, FS.normalize(value).toString());
    }

    /**
     * Writes keys prefix0 to prefix(count-1) from the front of the list; callers remove the old
     * keys first so no stale higher indexes remain.
     */
    private void setPaths(String keyPrefix, List<? extends Path> values, int maxCount) {
        int count = Integer.min(values.size(), maxCount);
        for (int i = 0; i < count; i++) {
            setProperty(INDEXED.formatted(keyPrefix, i), values.get(i));
        }
    }

    /**
     * Rebuilds the list with newPath first, then the existing entries in index order that are live
     * regular files and not already present, and rewrites keys from 0 capped at ten. Example:
     * recent.0=a, recent.1=b and newPath b give recent.0=b, recent.1=a. With null it only compacts
     * the list and drops dead entries.
     */
    private void updateRecent(@Nullable Path newPath, String keyPrefix) {
        List<Path> paths = new ArrayList<>(MAX_RECENT);
        if (newPath != null) {
            paths.add(FS.normalize(newPath));
        }
        for (int i = 0; i < MAX_RECENT; i++) {
            recentPath(keyPrefix, i).filter(Predicate.<Path>not(paths::contains)).ifPresent(paths::add);
        }
        removeKeysWithPrefix(keyPrefix);
        setPaths(keyPrefix, paths, MAX_RECENT);
    }

    /**
     * Reads every key with the capture prefix, takes the suffix as its index, and skips keys whose
     * suffix is not an integer or whose value is not an existing directory. A path found under
     * several keys is kept once, under whichever key the scan meets first. The result is sorted by
     * index: userCapturePath.2=/b, userCapturePath.0=/a and userCapturePath.x=/c give [/a, /b].
     */
    public @UnmodifiableView List<Path> userCapturePaths() {
        Map<Integer, Path> result = new HashMap<>(MAX_RECENT);
        for (var key : findKeysWithPrefix(KEY_USER_CAPTURE_PATH).toList()) {
            var index = JX.parseInteger(key.substring(KEY_USER_CAPTURE_PATH.length())).orElse(null);
            var path = pathProperty(key, FS::isDirectory).orElse(null);
            if (index != null && path != null && !result.containsValue(path)) {
                result.put(index, path);
            }
        }
        return result.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .toList();
    }

    public final ChartConfiguration charts() {
        return charts;
    }

    /**
     * Narrow read view handed to ChartConfiguration; the private constructor means only
     * Configuration creates one.
     */
    public static final class Reader {

        private final Configuration configuration;

        public boolean property(String key, boolean defaultValue) {
            return configuration.property(key, defaultValue);
        }

        public int property(String key, int defaultValue) {
            return configuration.property(key, defaultValue);
        }

        private Reader(Configuration configuration) {
            this.configuration = configuration;
        }
    }

    public static final class Writer {

        private final Configuration configuration;

        public void setProperty(String key, boolean value) {
            configuration.setProperty(key, value);
        }

        public void setProperty(String key, int value) {
            // Ints are stored as their decimal string.
            configuration.setProperty(key, Integer.valueOf(value).toString());
        }

        private Writer(Configuration configuration) {
            this.configuration = configuration;
        }
    }
}
