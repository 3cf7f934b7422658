package com.talderex.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads, writes, checks and upgrades TCN XML documents. Documents are plain DOM trees without
 * namespace processing, so elements are found by their tag names.
 */
public final class XMLUtilities {
    private static final Logger log = LogManager.getLogger(XMLUtilities.class);

    /**
     * Root attribute that holds the schema version.
     */
    @NonNls private static final String VERSION = "version";
    @NonNls private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";
    @NonNls private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * The schema of the current version, the rules that it cannot state, and one upgrade step.
     */
    @NonNls private static final String SCHEMA = "/xsd/tcn40.xsd";
    @NonNls private static final String RULES = "/xsl/tcn40.xsl";
    @NonNls private static final String UPGRADE_STEP = "/xsl/upgrade.xsl";

    /**
     * The raw bytes of an XML document.
     */
    public static final class ByteArray {
        private final byte[] bytes;

        public ByteArray(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * Outcome of {@link #validateXSD}. The message is empty for OK.
     */
    public record XSDResult(Type type, String message) {
        public enum Type {
            /**
             * The document is valid.
             */
            OK,
            /**
             * The document is not valid; the message says why.
             */
            INVALID,
            /**
             * The check itself could not run, e.g. the source could not be read.
             */
            ERROR,
        }
    }

    /**
     * A failed {@link #validate}; the message may have several lines, one per problem.
     */
    public record ValidationError(String message) {
    }

    /**
     * Throws on errors instead of printing them, and ignores warnings.
     */
    private static final ErrorHandler THROWING_ERROR_HANDLER = new ErrorHandler() {
        @Override
        public void warning(SAXParseException exception) {
            // Warnings do not make a document unusable.
        }

        @Override
        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }
    };

    /**
     * Creates a document with the given root element and lets the writer fill it.
     *
     * @return {@code Optional.empty()} if the document cannot be built or the writer fails
     */
    public static Optional<Document> createDocument(String rootTag, Consumer<? super Document> writer) {
        try {
            final Document document = createBuilder().newDocument();
            document.appendChild(document.createElement(rootTag));
            writer.accept(document);
            return Optional.of(document);
        } catch (Throwable t) {
            log.catching(t);
            return Optional.empty();
        }
    }

    private static DocumentBuilder createBuilder() throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        final DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(THROWING_ERROR_HANDLER);
        return builder;
    }

    /**
     * @return {@code Optional.empty()} if the file cannot be read or is not well-formed
     */
    public static Optional<Document> parse(Path path) {
        try {
            return Optional.of(createBuilder().parse(path.toFile()));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /**
     * @return {@code Optional.empty()} if the content is not well-formed
     */
    public static Optional<Document> parse(String content) {
        try {
            return Optional.of(createBuilder().parse(new InputSource(new StringReader(content))));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /**
     * Writes the document as indented UTF-8.
     *
     * @return {@code false} if the file cannot be written
     */
    public static boolean save(Document document, Path path) {
        try (OutputStream outputStream = Files.newOutputStream(path)) {
            write(document, outputStream);
            return true;
        } catch (Throwable t) {
            log.catching(t);
            return false;
        }
    }

    /**
     * Upgrades a document from one schema version to another, one version at a time: the upgrade
     * sheet is applied for each step from {@code from} to {@code to}, with the step's target
     * version as its parameter.
     *
     * @return the upgraded document as UTF-8 bytes, or {@code Optional.empty()} if the document
     *         cannot be read or transformed
     */
    public static Optional<ByteArrayOutputStream> upgrade(ByteArray byteArray, int from, int to) {
        try {
            final Transformer step = transformer(UPGRADE_STEP);
            byte[] bytes = byteArray.bytes;
            for (int version = from; version < to; version++) {
                final var stepResult = new ByteArrayOutputStream(bytes.length + 64);
                step.setParameter(VERSION, Integer.valueOf(version + 1));
                step.transform(new StreamSource(new ByteArrayInputStream(bytes)), new StreamResult(stepResult));
                bytes = stepResult.toByteArray();
            }
            final var result = new ByteArrayOutputStream(bytes.length + XML_DECLARATION.length());
            if (from < to) {
                // The steps write no declaration, so that it comes once, on its own line.
                result.write(XML_DECLARATION.getBytes(StandardCharsets.UTF_8));
            }
            result.write(bytes);
            return Optional.of(result);
        } catch (Throwable t) {
            log.error("Upgrade from schema version {} to {} failed", Integer.valueOf(from), Integer.valueOf(to));
            log.catching(t);
            return Optional.empty();
        }
    }

    private static URL resource(String name) {
        return Objects.requireNonNull(XMLUtilities.class.getResource(name), name);
    }

    private static Transformer transformer(String sheet) throws TransformerException {
        final TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return factory.newTransformer(new StreamSource(resource(sheet).toExternalForm()));
    }

    /**
     * Writes the document as UTF-8. The declaration is written here, because the transformer
     * puts the root element on the same line as its own.
     */
    private static void write(Document document, OutputStream outputStream) throws IOException, TransformerException {
        outputStream.write(XML_DECLARATION.getBytes(StandardCharsets.UTF_8));
        final TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        final Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(INDENT_AMOUNT, "4");
        transformer.transform(new DOMSource(document), new StreamResult(outputStream));
    }

    /**
     * Checks what the schema cannot state (unique names, references, attributes that go together)
     * with the rule sheet; each line of its text output is one finding.
     *
     * @param isXSDValidated true if {@link #validateXSD} has passed for this source already;
     *                       otherwise it runs first, and its errors are the result if it fails
     * @return the error, with one finding per line, or {@code Optional.empty()} if the document
     *         is valid
     */
    public static Optional<ValidationError> validate(XMLSource source, boolean isXSDValidated) {
        if (!isXSDValidated) {
            final XSDResult result = validateXSD(source);
            if (result.type() != XSDResult.Type.OK) {
                return Optional.of(new ValidationError(result.message()));
            }
        }
        try {
            final var output = new StringWriter();
            transformer(RULES).transform(source.to(), new StreamResult(output));
            final String findings = output.toString().lines()
                                          .map(String::strip)
                                          .filter(Predicate.not(String::isEmpty))
                                          .collect(Collectors.joining("\n"));
            return findings.isEmpty() ? Optional.empty() : Optional.of(new ValidationError(findings));
        } catch (Throwable t) {
            return Optional.of(new ValidationError(String.valueOf(t.getMessage())));
        }
    }

    /**
     * Checks the document against the schema of the current version. An invalid document gets
     * one line per error; a source that cannot be read, or a schema that cannot be loaded, is an
     * ERROR.
     */
    public static XSDResult validateXSD(XMLSource source) {
        final Validator validator;
        try {
            final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            final Schema schema = factory.newSchema(resource(SCHEMA));
            validator = schema.newValidator();
        } catch (Throwable t) {
            log.catching(t);
            return new XSDResult(XSDResult.Type.ERROR, String.valueOf(t.getMessage()));
        }
        final List<String> errors = new ArrayList<>();
        // Errors are collected, so that all of them are reported; a fatal one ends the check.
        validator.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException exception) {
                // Warnings do not make a document invalid.
            }

            @Override
            public void error(SAXParseException exception) {
                errors.add(format(exception));
            }

            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                throw exception;
            }
        });
        try {
            validator.validate(source.to());
        } catch (SAXParseException e) {
            errors.add(format(e));
        } catch (SAXException e) {
            errors.add(String.valueOf(e.getMessage()));
        } catch (Throwable t) {
            return new XSDResult(XSDResult.Type.ERROR, String.valueOf(t.getMessage()));
        }
        return errors.isEmpty()
                ? new XSDResult(XSDResult.Type.OK, "")
                : new XSDResult(XSDResult.Type.INVALID, String.join("\n", errors));
    }

    private static String format(SAXParseException e) {
        return e.getLineNumber() > 0
                ? "%d:%d: %s".formatted(Integer.valueOf(e.getLineNumber()), Integer.valueOf(e.getColumnNumber()), e.getMessage())
                : String.valueOf(e.getMessage());
    }

    private XMLUtilities() {
        // Suppresses default constructor, ensuring non-instantiability.
    }
}
