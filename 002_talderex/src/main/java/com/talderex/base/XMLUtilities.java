package com.talderex.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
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
     * Parses the source. A string source is read through a mark and reset, so the same
     * {@link XMLSource} can be read again by the next check.
     */
    private static Document read(XMLSource xmlSource) throws IOException, ParserConfigurationException, SAXException {
        final Source source = xmlSource.to();
        if (source instanceof DOMSource domSource) {
            final Node node = domSource.getNode();
            return node instanceof Document document ? document : node.getOwnerDocument();
        }
        final StreamSource streamSource = (StreamSource) source;
        final InputSource inputSource;
        if (streamSource.getReader() != null) {
            inputSource = new InputSource(new StringReader(readAll(streamSource.getReader())));
        } else if (streamSource.getInputStream() != null) {
            inputSource = new InputSource(streamSource.getInputStream());
        } else {
            inputSource = new InputSource(streamSource.getSystemId());
        }
        inputSource.setSystemId(streamSource.getSystemId());
        return createBuilder().parse(inputSource);
    }

    private static String readAll(Reader reader) throws IOException {
        // A StringReader ignores the mark limit, so it can go back to the start after a full read.
        final boolean canReset = reader instanceof StringReader;
        if (canReset) {
            reader.mark(0);
        }
        final var writer = new StringWriter();
        reader.transferTo(writer);
        if (canReset) {
            reader.reset();
        }
        return writer.toString();
    }

    /**
     * Writes the document as indented UTF-8.
     *
     * @return {@code false} if the file cannot be written
     */
    public static boolean save(Document document, Path path) {
        try (OutputStream outputStream = Files.newOutputStream(path)) {
            write(document, outputStream, true);
            return true;
        } catch (Throwable t) {
            log.catching(t);
            return false;
        }
    }

    /**
     * Upgrades a document from one schema version to another. For now only the version attribute
     * of the root element is set to {@code to}; the rest of the document is copied unchanged.
     *
     * @return the upgraded document as UTF-8 bytes, or {@code Optional.empty()} if the document
     *         cannot be read or written
     */
    public static Optional<ByteArrayOutputStream> upgrade(ByteArray byteArray, int from, int to) {
        try {
            final Document document = createBuilder().parse(new ByteArrayInputStream(byteArray.bytes));
            document.getDocumentElement().setAttribute(VERSION, String.valueOf(to));
            final var result = new ByteArrayOutputStream(byteArray.bytes.length + 64);
            // Not indented: the text between the elements is kept as it was.
            write(document, result, false);
            return Optional.of(result);
        } catch (Throwable t) {
            log.error("Upgrade from schema version {} to {} failed", Integer.valueOf(from), Integer.valueOf(to));
            log.catching(t);
            return Optional.empty();
        }
    }

    /**
     * Writes the document as UTF-8. The declaration is written here, because the transformer
     * puts the root element on the same line as its own.
     */
    private static void write(Document document, OutputStream outputStream, boolean indent) throws IOException, TransformerException {
        outputStream.write(XML_DECLARATION.getBytes(StandardCharsets.UTF_8));
        final TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        final Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        if (indent) {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(INDENT_AMOUNT, "4");
        }
        transformer.transform(new DOMSource(document), new StreamResult(outputStream));
    }

    /**
     * Checks the values that depend on each other. For now that check has no rules, so only the
     * XSD check (skipped when {@code isXSDValidated}) can report an error.
     *
     * @param isXSDValidated true if {@link #validateXSD} has passed for this source already
     * @return the error, or {@code Optional.empty()} if the document is valid
     */
    public static Optional<ValidationError> validate(XMLSource source, boolean isXSDValidated) {
        if (!isXSDValidated) {
            final XSDResult result = validateXSD(source);
            if (result.type() != XSDResult.Type.OK) {
                return Optional.of(new ValidationError(result.message()));
            }
        }
        return Optional.empty();
    }

    /**
     * Checks the document against the schema. For now the check is that the document can be
     * parsed: a document that is not well-formed is INVALID, a source that cannot be read is an
     * ERROR.
     */
    public static XSDResult validateXSD(XMLSource source) {
        try {
            read(source);
            return new XSDResult(XSDResult.Type.OK, "");
        } catch (SAXParseException e) {
            return new XSDResult(XSDResult.Type.INVALID, "%d:%d: %s".formatted(Integer.valueOf(e.getLineNumber()), Integer.valueOf(e.getColumnNumber()), e.getMessage()));
        } catch (SAXException e) {
            return new XSDResult(XSDResult.Type.INVALID, String.valueOf(e.getMessage()));
        } catch (Throwable t) {
            return new XSDResult(XSDResult.Type.ERROR, String.valueOf(t.getMessage()));
        }
    }

    private XMLUtilities() {
        // Suppresses default constructor, ensuring non-instantiability.
    }
}
