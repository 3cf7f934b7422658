package com.talderex.base;

import com.talderex.common.DataResult;
import com.talderex.common.FileType;
import com.talderex.common.Result;
import com.talderex.model.Network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;

/**
 * Base object to manage TCN file.
 * <p>
 * Checks that the document is well-formed, carries a supported schema version and passes validation.
 */
public abstract class TCNData {
    private static final int SCHEMA_VERSION_MIN = 1;

    private Status status = Status.OK;
    @Nullable private String errorMessage;
    /**
     * Stays 1 when processing is experimental, fails before the version is read, or finds no
     * readable version.
     */
    private int version = SCHEMA_VERSION_MIN;

    /**
     * Parsed XML document.
     *
     * @return {@code Optional.empty()} if no XML document is found
     */
    protected abstract Optional<Document> document();

    /**
     * Set {@link Status} and returns {@code false}.
     */
    protected final boolean error(Status newStatus) {
        status = newStatus;
        return false;
    }

    /**
     * Used only for statuses whose message() returns errorMessage, which is null if the validator
     * gave no message.
     */
    private boolean error(Status newStatus, String newErrorMessage) {
        status = newStatus;
        errorMessage = newErrorMessage;
        return false;
    }

    /**
     * Returns error message for the current status, possibly {@code null}.
     */
    public final String message() {
        // Exhaustive over Status, so a new constant fails to compile until it gets a case here.
        return switch (status) {
            case NON_EXISTING_FILE -> RS.to("file.query.non_existing_file");
            case OK -> "";
            case SYSTEM_ERROR, INVALID_XSD, INVALID_XSL -> errorMessage;
            case UPGRADE_NEEDED -> RS.to("file.query.upgrade_needed");
            case WRONG_EXTENSION -> RS.to("file.query.wrong_extension");
            case XML_MALFORMED -> RS.to("file.query.xml_malformed");
            case INVALID_XML -> RS.to("file.query.invalid_xml");
        };
    }

    /**
     * Parse and validate {@link #document} and set {@link #version} and {@link #status}.
     *
     * @see Status
     */
    protected final boolean processCommon(boolean isExperimental) {
        // Success leaves status unchanged, so it reads OK only because each instance runs this
        // once, at creation. Experimental data is only parsed, with no version or validation
        // checks.
        var document = document().orElse(null);

        if (document == null) {
            return error(Status.XML_MALFORMED);
        }

        if (isExperimental) {
            return true;
        }

        var schemaVersion = Network.schemaVersion(document).orElse(null);

        if (schemaVersion == null) {
            return error(Status.INVALID_XML);
        }

        // Recorded before the version check so upgradeSchema knows where to start, e.g. version 38
        // is upgraded from 38 to 40.
        version = schemaVersion;

        // 40 is also the upgrade target in both upgradeSchema methods; the three values must
        // agree.
        if (schemaVersion < 40) {
            return error(Status.UPGRADE_NEEDED);
        }

        var source = source();
        var result = XMLUtilities.validateXSD(source);

        // Internal value checks run only after XSD validation passes; any result type other than
        // OK or INVALID is reported as SYSTEM_ERROR.
        return switch (result.type()) {
            case OK -> XMLUtilities.validate(source, true).map(error -> error(Status.INVALID_XSL, error.message())).orElse(true);
            case INVALID -> error(Status.INVALID_XSD, result.message());
            default -> error(Status.SYSTEM_ERROR, result.message());
        };
    }

    protected abstract XMLSource source();

    public final Status status() {
        return status;
    }

    public final int version() {
        return version;
    }

    public enum Status {
        /**
         * File does not exist.
         */
        NON_EXISTING_FILE,
        /**
         * Everything is good, nothing to be done.
         */
        OK,
        /**
         * An unexpected error occurred.
         */
        SYSTEM_ERROR,
        /**
         * Schema must be upgraded.
         * Execute {@link TCNData.FileSystem#upgradeSchema()}.
         */
        UPGRADE_NEEDED,
        /**
         * File extension must be corrected.
         */
        WRONG_EXTENSION,
        /**
         * XML document is malformed.
         * <p>
         * The TCN file cannot be parsed.
         */
        XML_MALFORMED,
        /**
         * Schema version could not be read from the XML document.
         */
        INVALID_XML,
        /**
         * XML document is not valid per XML schema requirements.
         */
        INVALID_XSD,
        /**
         * XML document is not valid per internally dependent values.
         */
        INVALID_XSL,
    }

    public enum UpgradeError {
        /**
         * Could not read TCNFile.
         */
        READ_ERROR,
        /**
         * Could not rename original TCNFile.
         */
        RENAME_ERROR,
        /**
         * XSLT transform raised an exception.
         */
        XSLT_ERROR,
    }

    /**
     * Underlying XML data is stored in the file system.
     */
    public static final class FileSystem extends TCNData {
        private final Path path;

        @Override
        protected Optional<Document> document() {
            return XMLUtilities.parse(path);
        }

        public static TCNData.FileSystem of(Path path) {
            return of(path, false);
        }

        public static TCNData.FileSystem of(Path path, boolean isExperimental) {
            var data = new TCNData.FileSystem(path);
            data.process(isExperimental);
            return data;
        }

        /**
         * Convenience {@link Status} bridge.
         */
        private boolean process(boolean isExperimental) {
            // Existence is checked first, so a missing file with a wrong extension reports
            // NON_EXISTING_FILE.
            if (!path.toFile().exists()) {
                return error(Status.NON_EXISTING_FILE);
            }

            if (!FileType.TCN.hasExtension(path)) {
                // TCN file MUST have the TCN extension
                return error(Status.WRONG_EXTENSION);
            }

            return processCommon(isExperimental);
        }

        // -----------------------------------------------------------------------------------------

        @Override
        protected XMLSource source() {
            return XMLSource.of(path);
        }

        private Optional<XMLUtilities.ByteArray> toByteArray() {
            try {
                return Optional.of(new XMLUtilities.ByteArray(Files.readAllBytes(path)));
            } catch (Throwable t) {
                return Optional.empty();
            }
        }

        /**
         * Upgrade TCN file schema, keeping the original file as a backup.
         */
        public Result<UpgradeError> upgradeSchema() {
            assert status() == Status.UPGRADE_NEEDED;

            var bytes = toByteArray().orElse(null);

            if (bytes == null) {
                return Result.of(UpgradeError.READ_ERROR);
            }

            // The transform works on the bytes in memory, so the file on disk is untouched when it
            // fails.
            var bos = XMLUtilities.upgrade(bytes, version(), 40).orElse(null);

            if (bos == null) {
                return Result.of(UpgradeError.XSLT_ERROR);
            }

            try {
                // createTempFile reserves a unique backup name such as "net.tcn.<random>.old"
                // beside the file, so earlier backups survive; REPLACE_EXISTING is needed because
                // that empty file now exists.
                var movedFilePath = Files.createTempFile(path.getParent(), path.toFile().getName() + '.', ".old");
                Files.move(path, movedFilePath, StandardCopyOption.REPLACE_EXISTING);
                Files.write(path, bos.toByteArray());
            } catch (Throwable t) {
                // Also covers failures creating the backup or writing the new file; if the write
                // fails after the move, the original exists only as the backup.
                return Result.of(UpgradeError.RENAME_ERROR);
            }

            // This instance keeps status UPGRADE_NEEDED; create a new one with of(path) to
            // validate the upgraded file.
            return Result.of();
        }

        private FileSystem(Path path) {
            this.path = path;
        }
    }

    /**
     * Underlying XML data is stored in memory.
     */
    public static final class Memory extends TCNData {
        private final String content;

        public Optional<String> content() {
            // Content needing an upgrade is transformed again on every call; the stored content is
            // never replaced.
            return switch (status()) {
                case OK -> Optional.of(content);
                case UPGRADE_NEEDED -> upgradeSchema().toOptional();
                default -> Optional.empty();
            };
        }

        @Override
        protected Optional<Document> document() {
            return XMLUtilities.parse(content);
        }

        public static TCNData.Memory of(String content) {
            var data = new TCNData.Memory(content);
            // Memory data is always processed as non-experimental, without existence or extension
            // checks.
            data.processCommon(false);
            return data;
        }

        // -----------------------------------------------------------------------------------------

        @Override
        protected XMLSource source() {
            return XMLSource.of(content);
        }

        /**
         * Upgrade TCN schema.
         */
        protected DataResult<String, UpgradeError> upgradeSchema() {
            assert status() == Status.UPGRADE_NEEDED;

            var bytes = new XMLUtilities.ByteArray(content.getBytes(StandardCharsets.UTF_8));
            var bos = XMLUtilities.upgrade(bytes, version(), 40).orElse(null);
            return bos != null ? DataResult.of(bos.toString(StandardCharsets.UTF_8)) : DataResult.of(UpgradeError.XSLT_ERROR);
        }

        private Memory(String content) {
            this.content = content;
        }
    }
}
