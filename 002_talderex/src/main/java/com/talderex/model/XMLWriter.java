/*
 * Serialises model objects into a DOM tree. Each writer wraps one element, and createChild appends
 * a new element and returns a writer for it. Each object then writes itself through that writer,
 * setting attributes or text. The process methods sort objects before writing, and processGroup
 * wraps a type's objects in one element named by that type's XML group.
 */
package com.talderex.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XMLWriter implements AttributeWriter {
  @Override
  public boolean isDB() {
    return false;
  }

  public <T extends ModelObject> void process(final Collection<T> objects,
      final Comparator<? super T> comparator) {
    // Each object gets its own element, named by its type's XML id, appended directly under this
    // element in comparator order.
    objects.stream()
           .sorted(comparator)
           .forEach(this::process);
  }

  private < T extends ModelObject> void process(final T object) {
    object.write(createChild(object.ti()));
  }

  public <T extends ModelObject> void processGroup(final TypeInfo<? extends T> ti,
      final Collection<T> objects, final Comparator<? super T> comparator) {
    processGroup(ti, objects.stream().sorted(comparator));
  }

  public <T extends ModelObject> void processGroup(final TypeInfo<? extends T> ti,
      final Comparator<? super T> comparator) {
    processGroup(ti, ti.findAll().sorted(comparator));
  }

  private <T extends ModelObject> void processGroup(final TypeInfo<? extends T> ti,
      final Stream<? extends T> stream) {
    // Materialising the stream first lets an empty set skip the group element entirely, so no
    // empty group is written.
    final List<? extends T> objects = stream.toList();
    if (!objects.isEmpty()) {
      final var group = createChildGroup(ti);
      // Children are named from each object's own type info, which may differ from ti, while the
      // group name comes from ti.
      objects.forEach(o -> o.write(group.createChild(o.ti())));
    }
  }

  static XMLWriter of(final Document document) {
    // The document must already have a root element, or delegate is null and the first write
    // throws a NullPointerException.
    return new XMLWriter(document.getDocumentElement());
  }

  @Override
  public void set(final Attribute attribute) {
    attribute.xmlAttributes()
             .forEach(this::set);
  }

  public void set(final XA attribute) {
    // A second call with the same name replaces the earlier value, as DOM setAttribute does.
    delegate.setAttribute(attribute.name(), attribute.value());
  }

  public void setText(final String value) {
    // Appends rather than replaces, so repeated calls leave several text nodes that read back as
    // their concatenation.
    delegate.appendChild(delegate.getOwnerDocument().createTextNode(value));
  }

  XMLWriter(final Element delegate) {
    this.delegate = delegate;
  }

  public XMLWriter createChild(final TypeInfo<?> ti) {
    return createChild(ti.type().xmlInfo().id());
  }

  public XMLWriter createChild(@NonNls final String name) {
    final var childElement = delegate.getOwnerDocument().createElement(name);
    delegate.appendChild(childElement);
    return new XMLWriter(childElement);
  }

  private XMLWriter createChildGroup(final TypeInfo<?> ti) {
    // Throws NoSuchElementException when the type's XML info has no group.
    return createChild(ti.type().xmlInfo().group().orElseThrow());
  }

  private final Element delegate;
}
