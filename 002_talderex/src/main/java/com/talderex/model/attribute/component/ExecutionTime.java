/*
 * Holds an execution time as a Time value and converts it to and from the "executionTime"
 * attribute. Every builder funnels into of(double), which creates the value through TIME. A Time
 * argument is first converted with toS() before it reaches of(double). The attribute is mandatory
 * when reading and is always written.
 */
package com.talderex.model.attribute.component;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

/**
 * The execution time.
 * XA: executionTime
 */
public final class ExecutionTime implements Attribute {

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("executionTime");

    /**
     * Value domain 1e-08 <= x <= Double.MAX_VALUE.
     */
    public static final Time TIME = Time.of(1e-8, Double.MAX_VALUE, 1e-8);


    /**
     * The Time value.
     */
    private final Time value;


    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares the doubles from to() with Double.compare, rather than comparing the
        // Time objects themselves.
        return (this == obj) || ((obj instanceof ExecutionTime) && (Double.compare(value.to(), ((ExecutionTime)obj).value.to()) == 0));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Is the default value?
     */
    public boolean isDefault() {
        // True only when to() matches the domain default of 1e-8.
        return TIME.valueDomain().isDefault(value.to());
    }


    /**
     * Object builder.
     */
    public static ExecutionTime of(double value) {
        return new ExecutionTime(TIME.of(value));
    }

    public static ExecutionTime of(Time value) {
        // toS().to() turns the argument into the plain double that of(double) expects.
        return of(value.toS().to());
    }

    public static ExecutionTime of(AttributeReader reader) {
        return of(reader.getDoubleRequired(NAME));
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // Unlike the optional attributes in this package, the default is still written, because
        // of(AttributeReader) requires the attribute.
        return XA.of(NAME, value).stream();
    }


    private ExecutionTime(Time value) {
        this.value = value;
    }

    public final Time value() {
        return value;
    }
}
