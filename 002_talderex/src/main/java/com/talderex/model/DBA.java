/*
 * Pairs an SAName with a DBValue. Each typed factory wraps its nullable argument through
 * DBValue.of, and the single-name factory uses the no-argument DBValue.of(). As a predicate, it
 * asks a DBElement whether the value stored under name() equals value(). equals compares names and
 * the unwrapped values.
 */
package com.talderex.model;

import com.talderex.common.Time;

import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/** An abstraction for the combination of name and its value as recorded in the database. */
public final class DBA implements Predicate<DBElement> {
    @NonNls
    private static final String FORMAT = "%s:[%s]";

    private final SAName dbName;
    private final DBValue dbValue;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Values are compared after toObject() unwraps them, using Objects.equals, so two DBAs
        // with the same name whose values both unwrap to null are equal.
        return o instanceof DBA dba && (
                dbName.equals(dba.dbName()) &&
                Objects.equals(dbValue.toObject(), dba.dbValue().toObject()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(dbName, dbValue);
    }

    public String name() {
        // Returns the tsp string used as the key into the TSModelElement, while dbName() returns
        // the SAName itself.
        return dbName.tsp();
    }

    public static DBA of(SAName name) {
        return new DBA(name, DBValue.of());
    }

    public static DBA of(SAName name, DBValue value) {
        return new DBA(name, value);
    }

    public static DBA of(SAName name, @Nullable Boolean value) {
        return new DBA(name, DBValue.of(value));
    }

    public static DBA of(SAName name, @Nullable Double value) {
        return new DBA(name, DBValue.of(value));
    }

    public static DBA of(SAName name, @Nullable Integer value) {
        return new DBA(name, DBValue.of(value));
    }

    public static DBA of(SAName name, @Nullable Long value) {
        return new DBA(name, DBValue.of(value));
    }

    public static DBA of(SAName name, @Nullable String value) {
        return new DBA(name, DBValue.of(value));
    }

    public static DBA of(SAName name, @Nullable Time value) {
        return new DBA(name, DBValue.of(value));
    }

    @Override
    public boolean test(DBElement e) {
        // Hands the check to DBElement.test(DBA), which compares the element's raw stored value
        // with value().
        return e.test(this);
    }

    @Override
    public String toString() {
        // Prints the SAName's string, a colon, then the unwrapped value in brackets; a value of 5
        // for a name that prints as x gives x:[5], and a null value prints as null.
        return FORMAT.formatted(dbName, dbValue.toObject());
    }

    @Nullable
    public Object value() {
        return dbValue.toObject();
    }

    public DBA(SAName dbName, DBValue dbValue) {
        this.dbName = dbName;
        this.dbValue = dbValue;
    }

    public final SAName dbName() {
        return dbName;
    }
    public final DBValue dbValue() {
        return dbValue;
    }
}
