/*
 * Immutable duration in seconds, milliseconds or microseconds, tied to a ValueDomain of allowed
 * values. Every construction rounds the value to the unit's Fraction. Unit conversion maps both
 * the value and the domain with the same scale, so the two stay consistent. Time.of(min, max,
 * default) starts a seconds value at the default, and the instance of methods derive new values in
 * the same unit and domain. equals checks unit, domain and value, whereas compareTo checks the
 * number alone.
 */
package com.talderex.common;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.DoubleUnaryOperator;

import org.jetbrains.annotations.NotNull;

public final class Time implements Comparable<Time> {

    /**
     * Non-negative doubles; every domain built here must fit inside it, checked only by
     * assertions.
     */
    private static final ValueDomain<Double> MAXIMAL_DOMAIN = ValueDomain.of(0d, Double.MAX_VALUE, 0d);

    private static final double CONVERT_ONE = 1e3d;
    private static final double CONVERT_TWO = 1e6d;
    public static final double MIN_DURATION = 1e-8d;

    public enum Unit {

        /**
         * 12, 9 and 6 fraction digits all round at the same absolute step of 1e-12 seconds.
         */
        S(Fraction.F12),
        MS(Fraction.F9),
        US(Fraction.F6);

        double round(final double value) {
            return fraction.round(value);
        }

        Unit(final Fraction fraction) {
            this.fraction = fraction;
        }

        public final Fraction fraction() {
            return fraction;
        }

        private final Fraction fraction;
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private Time(final Unit unit, final ValueDomain<Double> valueDomain, double value) {
        this.unit = unit;
        this.valueDomain = valueDomain;
        // Rounding on every construction makes durations built by different arithmetic compare
        // exactly; for example, 0.1+0.2 seconds stores 0.3.
        this.value = unit.round(value);
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------

    @Override
    public int compareTo(@NotNull Time o) {
        // Units are ignored: 1 second against 500 milliseconds compares 1 with 500, so convert to
        // a common unit first.
        return Double.compare(this.value, o.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof Time other) {
            return (this.unit == other.unit) &&
                   (this.valueDomain.equals(other.valueDomain)) &&
                   (Double.compare(this.value, other.value) == 0);

        } else {
            return false;
        }
    }

    public Fraction fraction() {
        return unit.fraction();
    }

    @Override
    public int hashCode() {
        return Objects.hash(unit, valueDomain, value);
    }

    /**
     * Checks the argument's value against this object's domain default, not against the argument's
     * own domain.
     */
    public boolean isDefault(Time time) {
        return valueDomain.isDefault(time.value);
    }

    public boolean isValid(double timeValue) {
        // Bounds are inclusive, so min and max themselves are valid.
        return valueDomain.isValid(timeValue);
    }

    public static Time of(double min, double max, double defaultValue) {
        var valueDomain = ValueDomain.of(min, max, defaultValue);

        assert MAXIMAL_DOMAIN.isValid(valueDomain);

        return ofS(valueDomain, valueDomain.defaultValue());
    }

    public Time of(double newValue) {
        // Out-of-domain values are stopped only when assertions are enabled.
        assert valueDomain.isValid(newValue);
        return new Time(unit, valueDomain, newValue);
    }

    public Time of(Time newValue) {
        // The argument is first converted to this unit, then checked against this domain: with
        // this in MS, 0.5 seconds becomes 500.
        Time convertedNewValue = switch (unit) {
            case MS -> newValue.toMS();
            case S -> newValue.toS();
            case US -> newValue.toUS();
        };
        return of(convertedNewValue.value());
    }

    private static Time ofS(final ValueDomain<Double> valueDomain, final double value) {
        assert MAXIMAL_DOMAIN.isValid(valueDomain);
        return new Time(Unit.S, valueDomain, value);
    }

    private static Time ofMS(final ValueDomain<Double> valueDomain, final double value) {
        assert MAXIMAL_DOMAIN.isValid(valueDomain);
        return new Time(Unit.MS, valueDomain, value);
    }

    private static Time ofUS(final ValueDomain<Double> valueDomain, final double value) {
        assert MAXIMAL_DOMAIN.isValid(valueDomain);
        return new Time(Unit.US, valueDomain, value);
    }

    private Time of(final BiFunction<ValueDomain<Double>, Double, Time> ofFunction, final DoubleUnaryOperator mapFunction) {
        // Domain and value go through the same function, so a seconds domain [0,10,1] converted
        // with s2ms becomes [0,10000,1000].
        return ofFunction.apply(mapValueDomain(valueDomain, mapFunction), mapFunction.applyAsDouble(value));
    }

    public double to() {
        return value;
    }

    public Time toS() {
        return switch (unit) {
            case MS -> of(Time::ofS, Time::ms2s);
            case S -> this;
            case US -> of(Time::ofS, Time::us2s);
        };
    }

    public Time toMS() {
        return switch (unit) {
            case MS -> this;
            case S -> of(Time::ofMS, Time::s2ms);
            case US -> of(Time::ofMS, Time::us2ms);
        };
    }

    public Time toUS() {
        return switch (unit) {
            case MS -> of(Time::ofUS, Time::ms2us);
            case S -> of(Time::ofUS, Time::s2us);
            case US -> this;
        };
    }

    private static double ms2s(final double value) {
        // Divides and rounds to the target unit's fraction; for example, 1500 ms becomes 1.5 s.
        return Unit.S.round(value / CONVERT_ONE);
    }

    private static double ms2us(final double value) {
        return Unit.US.round(value * CONVERT_ONE);
    }

    private static double s2ms(final double value) {
        return Unit.MS.round(value * CONVERT_ONE);
    }

    /**
     * Multiplies by 1e6; for example, 2.5 s gives 2500000 us.
     */
    private static double s2us(final double value) {
        return Unit.US.round(value * CONVERT_TWO);
    }

    private static double us2ms(final double value) {
        return Unit.MS.round(value / CONVERT_ONE);
    }

    private static double us2s(final double value) {
        return Unit.S.round(value / CONVERT_TWO);
    }

    private static ValueDomain<Double> mapValueDomain(final ValueDomain<Double> valueDomain, final DoubleUnaryOperator mapFunction) {
        // An unbounded max stays Double.MAX_VALUE, because scaling it up by 1e3 or 1e6 would
        // overflow to infinity.
        return ValueDomain.of(
            mapFunction.applyAsDouble(valueDomain.min()),
            Double.compare(valueDomain.max(), Double.MAX_VALUE) == 0
            ? Double.MAX_VALUE
            : mapFunction.applyAsDouble(valueDomain.max()),
            mapFunction.applyAsDouble(valueDomain.defaultValue())
        );
    }

    @Override
    public String toString() {
        // Prints with the unit's digit limit in the default locale; for example, 1.5 ms prints as
        // 1.5.
        return fraction().format(value);
    }

    @SuppressWarnings("SameReturnValue")
    public final Unit unit() {
        return unit;
    }

    @SuppressWarnings("SameReturnValue")
    public final ValueDomain<Double> valueDomain() {
        return valueDomain;
    }

    public final double value() {
        return value;
    }

    //~ Fields -----------------------------------------------------------------------------------------------------------------------

    private final Unit unit;
    private final ValueDomain<Double> valueDomain;
    private final double value;

}
