/*
 * Wraps an XPath expression for TCN documents and evaluates it as a node set. Each evaluation
 * builds a new factory and compiles the expression again. An empty result or a failure becomes an
 * empty Optional, and failures are reported to ErrorConsumer. anyMatch parses a file once and
 * tests paths in order, while ofAnyAttribute narrows a path to nodes with at least one of the
 * given attributes.
 */
package com.talderex.model;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.XMLUtilities;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * TCN path through an XML document
 */
public final class TCNXPath {
    @NonNls
    private static final String FORMAT_ATTRIBUTE = "@%s";

    @NonNls
    private static final String FORMAT_CONDITION = "%s[%s]";

    @NonNls
    private static final String OPERATOR_OR = " or ";

    /**
     * Returns true at the first path with nodes; an unparsable file, no match or any throwable
     * gives false.
     */
    public static boolean anyMatch(Path tcnFile, Iterable<TCNXPath> paths) {
        try {
            Document document = XMLUtilities.parse(tcnFile).orElse(null);
            if (document == null) {
                return false;
            }

            for (TCNXPath path : paths) {
                if (path.evaluateNodeList(document).isPresent()) {
                    return true;
                }
            }
        }
        catch (Throwable t) {
            ErrorConsumer.accept(t);
        }

        return false;
    }

    @Language("XPath")
    private final String value;

    public Iterable<XMLElement> evaluate(Document document) {
        // With no matching nodes, null is passed to XMLElement.toElements.
        return XMLElement.toElements(evaluateNodeList(document).orElse(null));
    }

    private Optional<NodeList> evaluateNodeList(Document document) {
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xPath = factory.newXPath();
            NodeList result = (NodeList)xPath.compile(value).evaluate(document, XPathConstants.NODESET);
            // A null or zero-length node set counts as no match.
            if (result != null && result.getLength() > 0) {
                return Optional.of(result);
            }
        }
        catch (Throwable t) {
            ErrorConsumer.accept(t);
        }

        return Optional.empty();
    }

    private static String formatAttribute(String name) {
        return String.format(FORMAT_ATTRIBUTE, name);
    }

    public static TCNXPath of(String value) {
        return new TCNXPath(value);
    }

    public TCNXPath ofAnyAttribute(Collection<String> attributes) {
        String attributeCondition = attributes.stream()
                .map(TCNXPath::formatAttribute)
                .collect(Collectors.joining(OPERATOR_OR));
        return attributeCondition.isEmpty() ? this : new TCNXPath(String.format(FORMAT_CONDITION, value, attributeCondition));
    }

    private TCNXPath(String value) {
        this.value = value;
    }
}
