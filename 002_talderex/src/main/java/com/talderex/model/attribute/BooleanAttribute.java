/*
 * BooleanAttribute is the base for single-boolean attributes: subclasses supply the name, and this
 * class writes it as one DB pair and, unless writeXML is overridden to false, as one XML
 * attribute.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public abstract class BooleanAttribute implements Attribute {

	private final boolean value;

	@Override
	public final DBAttributes dbAttributes() {
		return DBAttributes.of(DBA.of(saName(), value));
	}

	public final boolean isFalse() {
		return !value;
	}

	public final boolean isTrue() {
		return value;
	}

	protected abstract SAName saName();

	@Override
	public final String toString() {
		return Boolean.toString(value);
	}

	/**
	 * Hook for subclasses: returning false suppresses the XML output while dbAttributes still
	 * stores the value.
	 */
	protected boolean writeXML() {
		return true;
	}

	@Override
	public final Stream<XA> xmlAttributes() {
		return writeXML() ? XA.of(saName(), value).stream() : Stream.empty();
	}

	protected BooleanAttribute(boolean value) {
		this.value = value;
	}

	protected final boolean value() {
		return value;
	}
}
