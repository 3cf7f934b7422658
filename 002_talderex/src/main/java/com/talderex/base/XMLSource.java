package com.talderex.base;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Wraps a javax.xml Source built from a DOM document, a file or a string.
 */
public final class XMLSource {

    public static XMLSource of(Document document) {
        return new XMLSource(() -> new DOMSource(document));
    }

    public static XMLSource of(Path path) {
        return new XMLSource(() -> new StreamSource(path.toFile()));
    }

    /**
     * A StringReader can be read only once, so each read gets a new one: TCNData reads the same
     * source twice, for the schema and for the rules.
     */
    public static XMLSource of(String content) {
        return new XMLSource(() -> new StreamSource(new StringReader(content)));
    }

    Source to() {
        return source.get();
    }

    private final Supplier<Source> source;

    // constructors

    private XMLSource(Supplier<Source> source) {
        this.source = source;
    }

}
