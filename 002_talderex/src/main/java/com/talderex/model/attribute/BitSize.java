/*
 * BitSize is an immutable bit-size attribute that is either a fixed value or a random min/max
 * range. The constructor asserts that exactly one form is set. isRandom is decided by whether
 * value is null, and anyMax and the XML writer branch on it. The reader factory passes whatever is
 * present straight to the constructor. It therefore relies on those assertions to catch mixed or
 * missing combinations.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.common.IPDUBitSizeDomain;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

public final class BitSize implements Attribute {

	private static final SAName NAME_VALUE = SAName.of("bitSize");
	public static final SAName NAME_MIN_VALUE = SAName.of("bitSizeMin");
	public static final SAName NAME_MAX_VALUE = SAName.of("bitSizeMax");

	public static final AttributeInfo INFO = AttributeInfo.of(NAME_VALUE, NAME_MIN_VALUE, NAME_MAX_VALUE);

	private final Integer value;
	private final Integer minValue;
	private final Integer maxValue;

	private BitSize(Integer value, Integer minValue, Integer maxValue) {
		final boolean isValueNull = value == null;
		final boolean isMinValueNull = minValue == null;
		final boolean isMaxValueNull = maxValue == null;

		// Either a fixed value or a random range (min and max) is set, never both
		assert (isMinValueNull == isMaxValueNull && (isValueNull != isMinValueNull));
		assert (isValueNull || value >= 0);
		// maxValue unboxing is safe here because the first assert already tied its nullness to
		// minValue.
		assert (isMinValueNull || (minValue >= 0 && minValue.intValue() <= maxValue));

		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Gives the upper bound in either form, e.g. 16 for the range 4..16 and 8 for a fixed 8;
	 * unboxing would throw if the instance broke the constructor invariant.
	 */
	public int anyMax() {
		return isRandom() ? maxValue : value;
	}

	/**
	 * All three names are written, with null for the unused form, so a stored record always has
	 * every column.
	 */
	@Override
	public DBAttributes dbAttributes() {
		DBA dba1 = DBA.of(NAME_VALUE, value);
		DBA dba2 = DBA.of(NAME_MIN_VALUE, minValue);
		DBA dba3 = DBA.of(NAME_MAX_VALUE, maxValue);
		return DBAttributes.of(dba1, dba2, dba3);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		return (obj instanceof BitSize) && Objects.equals(value, ((BitSize)obj).value)
				&& Objects.equals(minValue, ((BitSize)obj).minValue)
				&& Objects.equals(maxValue, ((BitSize)obj).maxValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, minValue, maxValue);
	}

	public boolean isRandom() {
		return value == null;
	}

	public Optional<Integer> maxValue() {
		return Optional.ofNullable(maxValue);
	}

	public Optional<Integer> minValue() {
		return Optional.ofNullable(minValue);
	}

	public static BitSize of() {
		// The default size comes from the IPDUBitSizeDomain default constant through its
		// defaultValue().
		return of(IPDUBitSizeDomain.DEFAULT);
	}

	private static BitSize of(IPDUBitSizeDomain type) {
		return of(type.defaultValue());
	}

	public static BitSize of(int value) {
		return new BitSize(value, null, null);
	}

	public static BitSize of(int minValue, int maxValue) {
		return new BitSize(null, minValue, maxValue);
	}

	/**
	 * Absent entries become null; a record with neither form or with both fails the constructor
	 * assertions.
	 */
	public static BitSize of(AttributeReader reader) {
		Integer value = reader.getInteger(NAME_VALUE).orElse(null);
		Integer minValue = reader.getInteger(NAME_MIN_VALUE).orElse(null);
		Integer maxValue = reader.getInteger(NAME_MAX_VALUE).orElse(null);
		return new BitSize(value, minValue, maxValue);
	}

	public Optional<Integer> value() {
		return Optional.ofNullable(value);
	}

	@TestOnly
	public static XA xaMaxValue(int value) {
		return XA.of(NAME_MAX_VALUE, value);
	}

	@TestOnly
	public static XA xaMinValue(int value) {
		return XA.of(NAME_MIN_VALUE, value);
	}

	@TestOnly
	public static XA xaValue(int value) {
		return XA.of(NAME_VALUE, value);
	}

	@Override
	public Stream<XA> xmlAttributes() {
		// Only the active form reaches XML: min and max for a range, otherwise the single value.
		if (isRandom()) {
			return Stream.of(XA.of(NAME_MIN_VALUE, minValue), XA.of(NAME_MAX_VALUE, maxValue));
		}
		return XA.of(NAME_VALUE, value).stream();
	}
}
