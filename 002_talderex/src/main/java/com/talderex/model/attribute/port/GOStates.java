package com.talderex.model.attribute.port;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

/**
 * Lignum object to store the attribute gate states.
 */
@SuppressWarnings("RedundantSuppression")
public final class GOStates implements Attribute
{
	/**
	 * The lignum name.
	 */
	private static final SAName NAME = SAName.of("states");

	/**
	 * The allowed gate states.
	 */
	private static final Pattern GO_PATTERN = Pattern.compile("^[oC]+$");

	/**
	 * The closed gate state.
	 */
	@NonNls private static final String STATE_CLOSED = "C";

	/**
	 * The opened gate state.
	 */
	@NonNls private static final String STATE_OPENED = "o";

	/**
	 * The default state of each gate.
	 */
	@NonNls private static final String STATE_DEFAULT = STATE_OPENED;

	/**
	 * Generates the default gate states for the given number of gates.
	 *
	 * @param count The count of gates to generate
	 * @return String containing the default states
	 */
	private static String generateDefaultStates(final int count)
	{
		// With assertions off, a count of 0 gives an empty string and a negative count makes
		// String.repeat throw.
		assert count > 0;
		return STATE_DEFAULT.repeat(count);
	}

	/**
	 * Creates a representation of gate states with a count of queues.
	 * @param queueCount The count of queues used by this port
	 * @return new GAStates
	 */
	public static GOStates of(final QueueCount queueCount)
	{
		// All gates start open, one per queue. For example, 3 queues give "ooo".
		return create(generateDefaultStates(queueCount.value()));
	}

	/**
	 * Creates a representation of gate states with a list of states.
	 * @param states A list of states to set
	 * @return new GAStates
	 */
	public static GOStates of(final Collection<Boolean> states)
	{
		assert !states.isEmpty();
		// true becomes "o" and false becomes "C", so [true, false] gives "oC".
		return create(states.stream().map(GOStates::toStateString).collect(Collectors.joining()));
	}

	/**
	 * Creates a representation of gate states with the given states.
	 * @param value the states to set
	 * @return new GAStates
	 */
	@TestOnly public static GOStates of(final Boolean... value)
	{
		return of(List.of(value));
	}

	/**
	 * Creates a representation of gate states with the given state string.
	 * @param value the states to set
	 * @return new GAStates
	 */
	public static GOStates of(final String value)
	{
		// The pattern is checked only by assertion. create() and the reader path skip it.
		assert !value.isEmpty() && GO_PATTERN.matcher(value).matches() : value;
		return create(value);
	}

	public final List<Boolean> toList()
	{
		// Any character other than "o" reads as false (closed). For example, "oC" gives [true,
		// false].
		return value.chars().mapToObj(value -> String.valueOf((char)value).equals(STATE_OPENED)).collect(Collectors.toList());
	}

	@Override
	public final String toString()
	{
		return value;
	}

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return this == obj || obj instanceof final GOStates other && value.equals(other.value);
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	public static GOStates of(final AttributeReader reader)
	{
		// The attribute is required, and the stored string is taken without a pattern check.
		return create(reader.getStringRequired(NAME));
	}

	/**
	 * Number of gate states.
	 */
	public final int count()
	{
		return value.length();
	}

	public static String toStateString(final boolean state)
	{
		return state ? STATE_OPENED : STATE_CLOSED;
	}

	/**
	 * Trim the gate states to fit the given queue count, either adding additional default entries or
	 * truncating existing entries if necessary.
	 *
	 * @param queueCount the target queue count
	 * @return new GAStates with the given queue count's number of entries
	 */
	public final GOStates trim(final QueueCount queueCount)
	{
		final var queueLength = queueCount.value();
		final var oldLength = value.length();

		// Returns a new instance even when the length already fits, rechecking the pattern under
		// assertions.
		if (oldLength == queueLength) return of(value);
		// Truncates from the end. For example, "oCo" with 2 queues gives "oC", and with 5 queues
		// gives "oCooo".
		if (oldLength > queueLength) return of(value.substring(0, queueLength));
		return of(value + generateDefaultStates(queueLength - oldLength));
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.of(NAME, value).stream();
	}

	/**
	 * The gate states.
	 */
	@NonNls private final String value;

	/**
	 * Creates a representation of gate states with the given state string.
	 * @param value the states to set
	 */
	private GOStates(final String value)
	{
		this.value = value;
	}

	/**
	 * Public but performs no validation, unlike of(String).
	 */
	public static GOStates create(final String value)
	{
		return new GOStates(value);
	}
}
