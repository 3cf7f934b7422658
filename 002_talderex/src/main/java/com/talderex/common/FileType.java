/*
 * Fixed file kinds, each with an extension and an optional name prefix. generateName builds fresh
 * file names from the prefix plus either a timestamp or a random UUID. hasExtension and
 * fixExtension compare a path's final name against the extension by plain suffix match.
 */
package com.talderex.common;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NonNls;

public enum FileType {

    CSV_JITTER(".csv", "jitter"),
    CSV_LATENCY(".csv", "latency"),
    DB(".sqlite", "db"),
    HEA(".hea", null),
    LOG(".log", "output"),
    PCAP(".pcap", null),
    PDF(".pdf", "report"),
    TCN(".tcn", "tcn"),
    TCP(".tcp", null);

    private static final Locale LOCALE = Locale.getDefault(Locale.Category.FORMAT);
    /**
     * Underscores between every field keep the timestamp free of colons and spaces; names
     * generated within the same millisecond still coincide.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss_SSS", LOCALE);

    /**
     * capture files
     */
    public static final Set<FileType> CAPTURE_FILES = Collections.unmodifiableSet(EnumSet.of(HEA, PCAP));

    @NonNls
    private static final String FORMAT = "%s%s";
    @NonNls
    private static final String PREFIX_FORMAT = "%s_%s%s";
    @NonNls
    private final String extension;
    @NonNls
    private final String prefix;

    public String abbreviation() {
        // ".sqlite" gives "sqlite"; every extension here starts with a dot.
        return extension.substring(1); //skip '.'
    }

    public Path fixExtension(Path path) {
        String name = path.toFile().getName();
        // Matching is case-sensitive: for CSV_LATENCY, "a.CSV" fails and becomes "a.CSV.csv".
        if (name.endsWith(extension)) {
            return path;
        } else { // fix extension
            return path.resolveSibling(name + extension);
        }
    }

    public String generateName() {
        // Prefixed kinds get prefix_timestamp or prefix_uuid names, for example
        // report_<timestamp>.pdf or db_<uuid>.sqlite. HEA, PCAP and TCP, whose prefix is null,
        // fall to default and get names like <timestamp>.pcap, so a null prefix is never
        // formatted.
        return switch (this) {
            case CSV_JITTER,
                 CSV_LATENCY,
                 LOG,
                 PDF ->
                String.format(PREFIX_FORMAT, prefix, DATE_FORMATTER.format(LocalDateTime.now()), extension);
            case DB,
                 TCN ->
                String.format(PREFIX_FORMAT, prefix, UUID.randomUUID(), extension);
            default ->
                String.format(FORMAT, DATE_FORMATTER.format(LocalDateTime.now()), extension);
        };
    }

    public boolean hasExtension(Path path) {
        String name = path.toFile().getName();
        return name.endsWith(extension);
    }

    FileType(final String extension, final String prefix) {
        this.extension = extension;
        this.prefix = prefix;
    }

    @SuppressWarnings("SameReturnValue")
    public final String extension() {
        return extension;
    }

    @SuppressWarnings({
        "unused",
        "SameReturnValue"
    })
    public final String prefix() {
        return prefix;
    }
}
