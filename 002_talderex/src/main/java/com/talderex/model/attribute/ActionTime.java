/*
 * ActionTime is an immutable attribute that holds either a fixed action time or a random-time
 * marker, never both. Each factory fills exactly one of the two nullable fields. The reader
 * factory picks the form from the randomTime flag. The DB and XML writers then emit the matching
 * name/value pairs. equals and hashCode compare both fields null-safely, so two random instances
 * are equal, and so are two fixed instances with equal times.
 */
package com.talderex.model.attribute;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class ActionTime implements Attribute {

	private static final SAName NAME_RANDOM_TIME = SAName.of("randomTime");
	private static final SAName NAME_TIME = SAName.of("time");
	public static final AttributeInfo INFO = AttributeInfo.of(NAME_TIME, NAME_RANDOM_TIME);

	/**
	 * Template Time for this attribute: of() uses it directly and of(double) derives a value from
	 * it through TIME.of.
	 */
	public static final Time TIME = Time.of(0, Double.MAX_VALUE, 0);

	/**
	 * Only ofRandom sets this field, always to true, so isRandom() can test for non-null instead
	 * of reading the Boolean.
	 */
	@Nullable
	private final Boolean isRandom;
	@Nullable
	private final Time    value;

	@Override
	public DBAttributes dbAttributes() {
		return collectDBAttributes(true, true);
	}

	@TestOnly
	public DBAttributes dbAttributes(boolean includeIsRandom, boolean includeValue) {
		return collectDBAttributes(includeIsRandom, includeValue);
	}

	/**
	 * Both DBAs are always built, including one with a null value, and the flags only choose which
	 * go into the result. For example, (true, false) yields just randomTime. The assert rejects
	 * (false, false); with assertions off that case falls through to time only.
	 */
	private DBAttributes collectDBAttributes(boolean includeIsRandom, boolean includeValue) {
		assert (includeIsRandom || includeValue);
		DBA timeDBA = DBA.of(NAME_TIME, value);
		DBA randomTimeDBA = DBA.of(NAME_RANDOM_TIME, isRandom);
		return includeIsRandom ? includeValue ? DBAttributes.of(timeDBA, randomTimeDBA) : DBAttributes.of(randomTimeDBA)
				: DBAttributes.of(timeDBA);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof ActionTime) {
			ActionTime other = (ActionTime)obj;
			return Objects.equals(isRandom, other.isRandom) && Objects.equals(value, other.value);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(isRandom, value);
	}

	public boolean isRandom() {
		return isRandom != null;
	}

	public static ActionTime of() {
		return new ActionTime(null, TIME);
	}

	public static ActionTime of(double value) {
		return new ActionTime(null, TIME.of(value));
	}

	public static ActionTime of(AttributeReader reader) {
		// A missing randomTime counts as false, and only then is time required, so a random entry
		// needs no time at all.
		boolean isRandomTime = reader.getBoolean(NAME_RANDOM_TIME, false);
		return isRandomTime ? ofRandom() : of(reader.getDoubleRequired(NAME_TIME));
	}

	public static ActionTime ofRandom() {
		return new ActionTime(true, null);
	}

	public Optional<Time> value() {
		return Optional.ofNullable(value);
	}

	@Override
	public Stream<XA> xmlAttributes() {
		// A random instance has a null value, so only randomTime=true is written and the time is
		// left out.
		if (isRandom()) {
			return XA.of(NAME_RANDOM_TIME, true).stream();
		}
		else {
			return XA.ofNullable(NAME_TIME, value).stream();
		}
	}

	private ActionTime(@Nullable Boolean isRandom, @Nullable Time value) {
		this.isRandom = isRandom;
		this.value = value;
	}
}
