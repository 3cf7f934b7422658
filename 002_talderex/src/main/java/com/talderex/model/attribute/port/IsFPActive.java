package com.talderex.model.attribute.port;

import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

/**
 * Lignum Boolean attribute for status of a frame preemption property.
 */
public final class IsFPActive extends BooleanAttribute
{
	/**
	 * NAme of the attribute in the lignum.
	 */
	private static final SAName NAME = SAName.of("fpActive");

	public static final AttributeInfo INFO = AttributeInfo.of(NAME);

	/**
	 * Default attribute for active state.
	 */
	private final static IsFPActive TRUE = new IsFPActive(true);

	/**
	 * Default attribute for inactive state.
	 */
	private final static IsFPActive FALSE = new IsFPActive(false);

	/**
	 * Default value for preemption active attribute.
	 */
	private final static IsFPActive DEFAULT = FALSE;

	/**
	 * Returns true if this IsFPActive has a valid value.<br><br>
	 *
	 * <ul>
	 * <li>If this IsFPActive is active for a port with TAS scheduling policy, this function returns False.</li>
	 * <li>If this IsFPActive is inactive, this function returns True.</li>
	 *</ul>
	 * @return Result
	 */
	public final boolean isValid(final SchedulingPolicy schedulingPolicy)
	{
		// Preemption may be active only when the policy is not TAS. Inactive is always valid.
		return isFalse() || !schedulingPolicy.isTAS();
	}

	public static IsFPActive of()
	{
		return DEFAULT;
	}

	/**
	 * Defines if the attribute is active or not.
	 * @param value The active status
	 * @return True if active
	 */
	public static IsFPActive of(final boolean value)
	{
		return value ? TRUE : FALSE;
	}

	public static IsFPActive of(final AttributeReader reader)
	{
		// A missing attribute reads as DEFAULT, which is inactive.
		return reader.getBoolean(NAME).map(IsFPActive::of).orElse(DEFAULT);
	}

	@Override
	protected final SAName saName()
	{
		return NAME;
	}

	@Override
	protected final boolean writeXML()
	{
		// Only the active state is written to XML, so an absent attribute reads back as inactive,
		// matching the reader's default.
		return value() != DEFAULT.value();
	}

	/**
	 * Creates a boolean instance of this attribute.
	 * @param value Value of the attribute
	 */
	private IsFPActive(final boolean value)
	{
		super(value);
	}
}
