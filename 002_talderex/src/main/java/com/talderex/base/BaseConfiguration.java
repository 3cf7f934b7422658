/*
 * Keeps a Java properties file in memory for subclasses. The file is read once at construction,
 * and setProperty and remove change only the in-memory copy until store() rewrites the whole file.
 * Getters strip values and treat blank ones as missing, falling back to the caller's default. Read
 * and write errors are logged rather than thrown.
 */
package com.talderex.base;

import com.talderex.common.JX;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

abstract class BaseConfiguration {

    private static final Logger log = LogManager.getLogger(BaseConfiguration.class);

    private final Properties env;
    private final Path       path;

    protected BaseConfiguration() {
        this(TCNFileSystem.propertiesFile());
    }

    protected BaseConfiguration(Path path) {
        this.env = load(path);
        this.path = path;
    }

    /**
     * A missing file yields empty properties and a read error is only logged, so the configuration
     * then runs on defaults.
     */
    private static Properties load(Path path) {

        final var result = new Properties();
        final var file   = path.toFile();

        if (file.exists()) {
            try (var inputStream = new FileInputStream(file)) {
                result.load(inputStream);
            }
            catch (Throwable t) {
                log.catching(t);
            }
        }

        return result;
    }

    @TestOnly
    public final Map<String, String> map() {
        // Returns a new map of the string keys and their raw, unstripped values.
        return this.env.stringPropertyNames().stream()
                .collect(Collectors.toMap(Function.identity(), this.env::getProperty));
    }

    protected final boolean property(String key, boolean defaultValue) {
        // Boolean.parseBoolean accepts only "true", ignoring case; "yes" gives false, while a
        // missing or blank value gives the default.
        return property(key)
                .map(Boolean::parseBoolean)
                .orElse(defaultValue);
    }

    protected final int property(String key, int defaultValue) {
        // If JX.parseInteger yields no number, the default is used.
        return property(key)
                .flatMap(JX::parseInteger)
                .orElse(defaultValue);
    }

    protected final Optional<String> property(String key) {
        // Whitespace is stripped first, so a value of "  " counts as absent.
        return Optional.ofNullable(this.env.getProperty(key))
                .map(String::strip)
                .filter(Predicate.not(String::isEmpty));
    }

    protected final void remove(String key) {
        this.env.remove(key);
    }

    protected final void setProperty(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    protected final void setProperty(@NonNls String key, @NonNls String value) {
        this.env.setProperty(key, value);
    }

    protected final Set<String> stringPropertyNames() {
        return this.env.stringPropertyNames();
    }

    protected final void store() {
        // Overwrites the file with every current property and no header comment; a failure is only
        // logged, so the caller cannot tell whether the file was written.
        try (var outStream = new FileOutputStream(this.path.toFile())) {
            this.env.store(outStream, null);
        }
        catch (Throwable t) {
            log.catching(t);
        }
    }
}
