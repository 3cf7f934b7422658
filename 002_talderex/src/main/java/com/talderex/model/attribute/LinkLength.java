/*
 * LinkLength is an immutable link-length attribute whose double is rounded by FRACTION on
 * construction. Because of that rounding, equals, hashCode and all output work on the rounded
 * number. A missing entry reads as the domain default. The XML writer omits the default, so it
 * reads back the same.
 */
package com.talderex.model.attribute;

import com.talderex.common.Fraction;
import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class LinkLength implements Attribute {

	private static final SAName NAME = SAName.of("length");

	public static final ValueDomain<Double> DOMAIN = ValueDomain.of(0.01, 10d, 0.1);
	public static final Fraction FRACTION = Fraction.F6;

	private final double value;

	private LinkLength(double value) {
		// Rounding here means two lengths that differ only past the FRACTION precision compare
		// equal.
		this.value = FRACTION.round(value);
	}

	@Override
	public DBAttributes dbAttributes() {
		return DBAttributes.of(DBA.of(NAME, value));
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || (obj instanceof LinkLength && Double.compare(value, ((LinkLength)obj).value) == 0);
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	public static LinkLength of() {
		return of(DOMAIN.defaultValue());
	}

	public static LinkLength of(double value) {
		// Domain bounds are checked only with assertions enabled, including for values from the
		// reader.
		assert DOMAIN.isValid(value);
		return new LinkLength(value);
	}

	public static LinkLength of(AttributeReader reader) {
		return of(reader.getDouble(NAME, DOMAIN.defaultValue()));
	}

	public final double value() {
		return value;
	}

	@Override
	public String toString() {
		return FRACTION.format(value);
	}

	@Override
	public Stream<XA> xmlAttributes() {
		// Compares the stored rounded value exactly with the domain default, so only an exact
		// default is skipped.
		if (Double.compare(value, DOMAIN.defaultValue()) != 0) {
			return XA.of(NAME, value, FRACTION).stream();
		} else {
			return Stream.empty();
		}
	}
}
