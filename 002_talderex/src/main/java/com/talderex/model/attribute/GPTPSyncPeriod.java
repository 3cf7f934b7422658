/*
 * GPTPSyncPeriod is an immutable sync-period attribute that is either disabled or holds a Time.
 * Disabled is encoded as the stored value 0 in both DB and XML, and the reader maps 0 back to
 * ofDisabled. equals and hashCode ignore the Time of a disabled instance, so all disabled
 * instances are interchangeable.
 */
package com.talderex.model.attribute;

import com.talderex.common.Fraction;
import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBValue;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class GPTPSyncPeriod implements Attribute {

	private static final SAName NAME = SAName.of("syncPeriod");

	// Stored value that marks a disabled sync period
	private static final double DISABLED_VALUE = 0;

	public static final Time TIME = Time.of(0.001, 100.0, 1.0);

	/**
	 * When true, value keeps the TIME template only so value() never returns null; it carries no
	 * meaning.
	 */
	private final boolean isDisabled;

	private final Time value;

	@Override
	public DBAttributes dbAttributes() {
		return DBAttributes.of(DBA.of(NAME, isDisabled ? DBValue.of(DISABLED_VALUE) : DBValue.of(value.to())));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof GPTPSyncPeriod) {
			GPTPSyncPeriod other = (GPTPSyncPeriod)obj;
			// Disabled instances are equal regardless of value; enabled ones compare the doubles
			// from to() with Double.compare.
			return isDisabled == other.isDisabled && (isDisabled || Double.compare(value.to(), other.value.to()) == 0);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return isDisabled ? Double.hashCode(DISABLED_VALUE) : value.hashCode();
	}

	public static GPTPSyncPeriod of() {
		return new GPTPSyncPeriod(false, TIME);
	}

	public static GPTPSyncPeriod of(double value) {
		return new GPTPSyncPeriod(false, TIME.of(value));
	}

	public static GPTPSyncPeriod of(Time value) {
		// Converts through toS() before rebuilding from TIME, so the stored number is on the scale
		// that toS gives.
		return of(value.toS().to());
	}

	public final boolean isDisabled() {
		return isDisabled;
	}

	public static GPTPSyncPeriod ofDisabled() {
		return new GPTPSyncPeriod(true, TIME);
	}

	public static GPTPSyncPeriod of(AttributeReader reader) {
		Double value = reader.getDouble(NAME).orElse(null);
		// A missing entry gives the default, a stored 0 gives disabled, and any other number gives
		// an enabled period.
		return value != null ? Double.compare(value, DISABLED_VALUE) == 0 ? ofDisabled() : of(value) : of();
	}

	public final Time value() {
		return value;
	}

	@Override
	public Stream<XA> xmlAttributes() {
		if (isDisabled) {
			// Disabled is written explicitly as 0 with Fraction.F1, because an absent attribute
			// would read back as the enabled default.
			return XA.of(NAME, DISABLED_VALUE, Fraction.F1).stream();
		}
		// The default period is omitted; reading an absent entry yields of() again.
		if (!value.isDefault(value)) {
			return XA.of(NAME, value).stream();
		}
		return Stream.empty();
	}

	private GPTPSyncPeriod(boolean isDisabled, Time value) {
		this.isDisabled = isDisabled;
		this.value = value;
	}
}
