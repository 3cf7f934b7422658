/*
 * Algorithm is an immutable attribute for the algorithm type plus an optional history length.
 * VECTOR instances carry a length, MATCH instances carry null. Instances come from stored type
 * strings (Type.of), display labels (Type.ofLabel) or the vector/match factories. dbAttributes
 * always writes both names, even with a null length. xmlAttributes omits a null length.
 */
package com.talderex.model.attribute;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class Algorithm implements Attribute {

	public static final SAName NAME_ALGORITHM = SAName.of("algorithm");
	public static final SAName NAME_HISTORY_LENGTH = SAName.of("historyLength");
	public static final AttributeInfo INFO = AttributeInfo.of(NAME_ALGORITHM, NAME_HISTORY_LENGTH);
	/**
	 * Returned by of(null) so that callers without an algorithm still get an Attribute covering
	 * both names.
	 */
	private static final Attribute.Null NULL = Attribute.Null.of(NAME_ALGORITHM, NAME_HISTORY_LENGTH);

	public static final ValueDomain<Integer> HISTORY_LENGTH_DOMAIN = ValueDomain.of(2, Integer.MAX_VALUE, 2);

	public enum Type {
		VECTOR ("Vector"),
		MATCH ("Match");

		public static final Type DEFAULT = VECTOR;

		/**
		 * Maps stored strings such as "Vector" to constants; an unknown key gives null from get,
		 * and of(spec) passes that null on.
		 */
		private static final Map<String, Type> LOOKUP_MAP = JX.lookupMap(Type.class, Type::value);
		/**
		 * Keys are the labels from RS.to, so they differ from the stored value strings.
		 */
		private static final Map<String, Type> LABEL_LOOKUP_MAP = JX.lookupMap(Type.class, Type::label);

		@NonNls
		private final String value;

		public final String value() {
			return value;
		}

		private String label() {
			return RS.to(this);
		}

		static Type of(String spec) {
			return LOOKUP_MAP.get(spec);
		}

		static Type ofLabel(String label) {
			return LABEL_LOOKUP_MAP.get(label);
		}

		private Type(@NonNls String value) {
			this.value = value;
		}
	}

	private final Type type;
	@Nullable
	private final Integer historyLength;

	@Override
	public DBAttributes dbAttributes() {
		DBA dba1 = DBA.of(NAME_ALGORITHM, type.value());
		DBA dba2 = DBA.of(NAME_HISTORY_LENGTH, historyLength);
		return DBAttributes.of(dba1, dba2);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		return (obj instanceof Algorithm) && type == ((Algorithm)obj).type
				&& Objects.equals(historyLength, ((Algorithm)obj).historyLength);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, historyLength);
	}

	public Optional<Integer> historyLength() {
		return Optional.ofNullable(historyLength);
	}

	public boolean isVector() {
		return type == Type.VECTOR;
	}

	public static Algorithm of(AttributeReader reader) {
		final Algorithm result;
		// An unknown type string gives a null Type, which is not MATCH, so it takes the vector
		// branch and still requires historyLength.
		final Type type = Type.of(reader.getStringRequired(NAME_ALGORITHM));
		if (type == Type.MATCH) {
			result = ofMatch();
		}
		else {
			result = ofVector(reader.getIntegerRequired(NAME_HISTORY_LENGTH));
		}
		return result;
	}

	public final Type type() {
		return type;
	}

	public static Attribute of(@Nullable Algorithm value) {
		return value != null ? value : NULL;
	}

	public static Algorithm ofLabel(String label) {
		// Only the VECTOR label gives a vector with the default history length; any other label,
		// including an unknown one, gives MATCH.
		return Type.ofLabel(label) == Type.VECTOR ? ofVector() : ofMatch();
	}

	public static Algorithm ofMatch() {
		return new Algorithm(Type.MATCH, null);
	}

	public static Algorithm ofVector(int historyLength) {
		// Range checks run only when assertions are enabled; otherwise any int is stored.
		assert HISTORY_LENGTH_DOMAIN.isValid(historyLength);
		return new Algorithm(Type.VECTOR, historyLength);
	}

	public static Algorithm ofVector() {
		return ofVector(HISTORY_LENGTH_DOMAIN.defaultValue());
	}

	@TestOnly
	public static XA xaHistoryLength(int value) {
		return XA.of(NAME_HISTORY_LENGTH, value);
	}

	@TestOnly
	public static XA xaMatch() {
		return XA.of(NAME_ALGORITHM, Type.MATCH.value());
	}

	@Override
	public Stream<XA> xmlAttributes() {
		// XA.ofNullable drops the length for MATCH, so its XML has only the algorithm name.
		return Stream.concat(XA.of(NAME_ALGORITHM, type.value).stream(), XA.ofNullable(NAME_HISTORY_LENGTH, historyLength).stream());
	}

	private Algorithm(Type type, @Nullable Integer historyLength) {
		this.type = type;
		this.historyLength = historyLength;
	}
}
