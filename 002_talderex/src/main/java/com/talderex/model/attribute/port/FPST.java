package com.talderex.model.attribute.port;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBValue;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.EthernetPriority;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class FPST implements Attribute
{
	private static final SAName NAME = SAName.of("fpst");

	/**
	 * The delimiter, which separates the values.
	 */
	@NonNls private static final String DELIMITER = " ";

	/**
	 * The value count of the FPST.
	 */
	private static final int VALUE_COUNT = EthernetPriority.values().length;

	private static final Pattern SPLIT_PATTERN = Pattern.compile(DELIMITER);

	@NonNls private static final String DEFAULT = "E E E E E E E E";

	/**
	 * Express value.
	 */
	@NonNls public static final String EXPRESS = "E";

	/**
	 * Value for Preemptive.
	 */
	@NonNls public final static String PREEMPTIVE = "P";

	/**
	 * Label of a express queue, displayed by the data models.
	 */
	@NonNls private final static String EXPRESS_LABEL = "Express";

	/**
	 * Label of a preemptive queue, displayed by the data models.
	 */
	@NonNls private final static String PREEMPTIVE_LABEL = "Preemptive";

	@Override
	public final DBAttributes dbAttributes()
	{
		// Unset and DEFAULT are both stored as null, so the default string never reaches the
		// database.
		return DBAttributes.of(DBA.of(NAME, DBValue.of(isNull() || value.equals(DEFAULT) ? null : value)));
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return this == obj || obj instanceof final FPST other && Objects.equals(value, other.value);
	}

	@Override
	public final int hashCode()
	{
		return isNull() ? 0 : value.hashCode();
	}

	/**
	 * True if the value is null.
	 * @return result
	 */
	private boolean isNull()
	{
		return value == null;
	}

	/**
	 * Returns True if this Property has a valid value.
	 *
	 * <ul>
	 * <li>If this Property is unset, this function returns True.</li>
	 * <li>If Frame Preemption is inactive or the scheduling policy is TAS, this function returns False.</li>
	 * <li>Otherwise the result is True only if FPST contains exactly one entry per Ethernet priority.</li>
	 *</ul>
	 * @return Result
	 */
	public final boolean isValid(final SchedulingPolicy schedulingPolicy, final IsFPActive isFPActive)
	{
		// Unset is valid in every case, even with preemption inactive or under TAS.
		if (isNull()) return true;
		if (isFPActive.isFalse() || schedulingPolicy.isTAS()) return false;
		// Only the entry count is checked. Token contents are checked only by the assertion in
		// of(String).
		return values(value).size() == VALUE_COUNT;
	}

	private static boolean isValidValue(final String value)
	{
		return value.equals(EXPRESS) || value.equals(PREEMPTIVE);
	}

	/**
	 * Converts this attribute to an SAAtribute object.
	 * @param value The value to use
	 * @return Attribute
	 */
	public static FPST of(@NotNull final String value)
	{
		// Checked only with assertions enabled; each space-separated token must be exactly "E" or
		// "P".
		assert Stream.of(SPLIT_PATTERN.split(value)).allMatch(FPST::isValidValue);
		// DEFAULT is normalized to null, so it is neither stored nor written to XML.
		return new FPST((value.equals(DEFAULT)) ? null : value);
	}

	/**
	 * Creates this attribute from the given values.
	 * @param values The values to use
	 * @return Attribute
	 */
	public static FPST of(final Collection<String> values)
	{
		// One value per EthernetPriority, enforced only by assertion.
		assert values.size() == VALUE_COUNT;
		return of(String.join(DELIMITER, values));
	}

	public static FPST of(final AttributeReader reader)
	{
		return new FPST(reader.getString(NAME).orElse(null));
	}

	/**
	 * Returns a FPST with null.
	 * @return FPST
	 */
	public static FPST ofNull()
	{
		return new FPST(null);
	}

	/**
	 * Converts the values into an label.
	 * @param value Value to convert.
	 * @return one of 'Express' 'Preemptive'
	 */
	public static String toLabel(final boolean value)
	{
		// true gives the express label, matching values(), where true means express.
		return value ? EXPRESS_LABEL : PREEMPTIVE_LABEL;
	}

	/**
	 * Returns a List with all the values as boolean, with true = express (EXPRESS) or false = non express (PREEMPTIVE).
	 * @return List of boolean
	 */
	public final List<Boolean> values()
	{
		// Unset reads as all express, the same as DEFAULT.
		return values(isNull() ? DEFAULT : value);
	}

	/**
	 * Returns a List with all the values as boolean, with true = express (EXPRESS) or false = non express (PREEMPTIVE).
	 * @param value String representation of the FPST
	 * @return List of boolean
	 */
	private static @UnmodifiableView List<Boolean> values(final String value)
	{
		// Any token other than "E" counts as preemptive. The returned list is unmodifiable.
		return Stream.of(value.split(DELIMITER)).map(v -> EXPRESS.equals(v)).toList();
	}

	/**
	 * Returns this attribute as XA for testing.
	 * @param value to pass on
	 * @return attribute
	 */
	@TestOnly public static XA xa(final String value)
	{
		return XA.of(NAME, value);
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		// Unset and DEFAULT write no XML attribute, mirroring dbAttributes().
		return !isNull() && !value.equals(DEFAULT) ? XA.of(NAME, value).stream() : Stream.empty();
	}

	private @Nullable final String value;

	/**
	 * Creates a FPST.
	 * @param value String representation of the FPST
	 */
	private FPST(@Nullable final String value)
	{
		this.value = value;
	}
}
