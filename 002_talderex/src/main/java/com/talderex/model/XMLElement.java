package com.talderex.model;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a {@code DOM} {@link org.w3c.dom.Element}.
 */
public final class XMLElement implements AttributeReader {
    /**
     * getBoolean compares against this exact text. Any other non-blank value, such as "TRUE" or
     * "1", reads as false.
     */
    private static final String BOOLEAN_TRUE = Boolean.TRUE.toString();
    private final Element delegate;


    /**
     * A new child with tag name {@code id} appended to {@code this} element.
     * @param id tag name of the child.
     */
    public XMLElement addChild(final String id) {
        final Element result = this.delegate.getOwnerDocument().createElement(id);
        this.delegate.appendChild(result);
        return new XMLElement(result);
    }



    /**
     * Gets the value of attribute with {@code name}.
     *
     * @param an the name of the attribute.
     * @return value of attribute {@code name}, or an empty string if there is no such
     * attribute.
     */
    public String attribute(final SAName an) {
        // DOM getAttribute returns "" for an absent attribute. This method keeps that, while
        // getString turns it into Optional.empty().
        return this.delegate.getAttribute(an.xml());
    }

    /**
     * @return the {@link XMLElement}s of all child nodes, which are instances of
     * {@link Element}.
     * @see #toElements(NodeList)
     * @see Element#getChildNodes()
     */
    public Iterable<XMLElement> children() {
        // Only Element children are returned; text and comment nodes are skipped.
        return new NodeListIterable(this.delegate.getChildNodes());
    }

    /**
     * @param id tag name of the searched child.
     * @return the first child element exactly named {@code id}.
     */
    @TestOnly
    public Optional<XMLElement> findChild(final @NonNls String id) {
        for (Node child = this.delegate.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only direct children are searched, and the tag name must match exactly, including
            // case.
            if (child instanceof Element e && e.getTagName().equals(id)) {
                return Optional.of(XMLElement.of(e));
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<Boolean> getBoolean(final SAName an) {
        return this.getString(an).map(BOOLEAN_TRUE::equals);
    }

    @Override
    public Optional<Double> getDouble(final SAName an) {
        // Non-numeric text throws NumberFormatException. An absent or blank attribute gives
        // Optional.empty() instead.
        return this.getString(an).map(Double::valueOf);
    }

    @Override
    public Optional<Integer> getInteger(final SAName an) {
        return this.getString(an).map(Integer::valueOf);
    }

    @Override
    public Optional<Long> getLong(final SAName an) {
        return this.getString(an).map(Long::valueOf);
    }

    @Override
    public Optional<String> getString(final SAName an) {
        // The value is stripped first, and an empty result becomes Optional.empty(). A missing
        // attribute and a whitespace-only one therefore read the same. For example, " 42 " reads
        // as "42", which Integer.valueOf accepts.
        return Optional.of(this.delegate.getAttribute(an.xml()))
                .map(String::strip)
                .filter(Predicate.not(String::isEmpty));
    }

    /**
     * @param document where the {@link #delegate} element is contained.
     * @return a new {@link XMLElement} wrapping the document's root element.
     */
    public static XMLElement of(final Document document) {
        return new XMLElement(document.getDocumentElement());
    }

    /**
     * @param e DOM element to wrap.
     * @return a new {@link XMLElement} wrapping {@code e}.
     */
    @TestOnly
    public static XMLElement of(final Element e) {
        return new XMLElement(e);
    }

    /**
     * @return the underlying {@code DOM} element's parent element, or {@code this} if the
     * parent node is no {@link Element}.
     * @see org.w3c.dom.Node#getParentNode()
     */
    public XMLElement parent() {
        // For the root element the parent node is the Document, so this itself is returned.
        return delegate.getParentNode() instanceof Element e ? new XMLElement(e) : this;
    }

    /**
     * Removes {@code this} element from its parent node.
     */
    public void remove() {
        // An element with no parent node makes this throw NullPointerException.
        this.delegate.getParentNode().removeChild(this.delegate);
    }

    /**
     * Removes the attribute with {@code name}.
     *
     * @param an name of the attribute.
     */
    public void removeAttribute(final SAName an) {
        this.delegate.removeAttribute(an.xml());
    }

    /**
     * Removes all child nodes of {@code this} element.
     */
    public void removeChildren() {
        // The next sibling is read before removeChild, because removal detaches n from its
        // siblings. Reading it afterwards would end the loop after the first child.
        for (Node n = this.delegate.getFirstChild(), h; n != null; n = h) {
            final Node nextSibling = n.getNextSibling();
            this.delegate.removeChild(n);
            h = nextSibling;
        }
        assert !this.delegate.hasChildNodes();
    }

    /**
     * Renames the element.
     */
    public void rename(final String id) {
        // The node is renamed with no namespace URI.
        this.delegate.getOwnerDocument().renameNode(this.delegate, null, id);
    }

    /**
     * Sets attribute with {@link XA#name()} name and {@link XA#value()}.
     * @param xa the attribute to set the string of.
     */
    public void set(final XA xa) {
        this.delegate.setAttribute(xa.name(), xa.value());
    }

    /**
     * Sets all XML attributes of {@code attribute}.
     * @param attribute the attribute to set the strings of.
     */
    public void set(final Attribute attribute) {
        // Attributes are set in order, so a later XA with the same name overwrites an earlier one.
        attribute.xmlAttributes().forEach(this::set);
    }

    /**
     * The tag name of the underlying element.
     */
    @NonNls
    public String tagName() {
        return this.delegate.getTagName();
    }

    public String textContent() {
        return this.delegate.getTextContent();
    }

    /**
     * A null list gives an empty Iterable.
     */
    static Iterable<XMLElement> toElements(final @Nullable NodeList list) {
        return list == null ? List.of() : new NodeListIterable(list);
    }

    private XMLElement(final Element delegate) {
        this.delegate = delegate;
    }

    private static final class NodeListIterable implements Iterable<XMLElement> {
        private final NodeList nodeList;

        @Override
        public @NotNull Iterator<XMLElement> iterator() {
            return new NodeListIterator(this.nodeList);
        }

        private NodeListIterable(final NodeList nodeList) {
            this.nodeList = nodeList;
        }
    }

    /**
     * This iterator looks ahead. current already holds the next Element, or null once the list is
     * exhausted.
     */
    private static final class NodeListIterator implements Iterator<XMLElement> {
        private final NodeList nodeList;
        private final int length;
        private int index;
        private @Nullable XMLElement current;

        @Override
        public boolean hasNext() {
            return this.current != null;
        }

        @Override
        public XMLElement next() {
            if (this.current == null) {
                throw new NoSuchElementException();
            }
            XMLElement result = this.current;
            this.calculateNext();
            return result;
        }

        private void calculateNext() {
            this.current = null;
            while (this.index < this.length) {
                // The index moves past every inspected item, whether it is an Element or not, so
                // no item is inspected twice.
                if (this.nodeList.item(this.index++) instanceof Element e) {
                    this.current = new XMLElement(e);
                    break;
                }
            }
        }

        NodeListIterator(final NodeList nodeList) {
            this.nodeList = nodeList;
            // The length is read once, so nodes added to or removed from the list during iteration
            // are not accounted for.
            this.length = nodeList.getLength();
            this.index = 0;
            this.calculateNext();
        }
    }
}
