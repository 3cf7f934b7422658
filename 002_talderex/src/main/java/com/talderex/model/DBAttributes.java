/*
 * An ordered list of DBAs plus a computed flag. The factories either take one to three DBAs
 * directly or merge the members of one to three Attributes in argument order, after asserting that
 * none of those Attributes is computed. Only ofComputed sets the flag. test holds only when every
 * member matches the element. raw flattens the members into parallel name and value arrays, and
 * toDBA returns the only member when there is exactly one.
 */
package com.talderex.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of DBAs, i.e. combinations of name and value as recorded in the database.
 */
public final class DBAttributes implements Iterable<DBA>, Predicate<DBElement> {
    private final List<DBA> members;
    private final boolean isComputed;

    /** Container for a pair of parallel arrays of names and values */
    public static final class Raw {
        /**
         * names[i] and values[i] always describe the same DBA, at the same position as in members.
         */
        public final String[] names;
        public final Object[] values;

        Raw(int length) {
            names = new String[length];
            values = new Object[length];
        }
    }

    Raw raw() {
        int length = members.size();
        Raw raw = new Raw(length);
            // Keeps member order. For example, members x with value 1 and y with no value give
            // names {x's tsp, y's tsp} and values {1, null}.
            for (int i=0; i<length; i++) {
            DBA dba = members.get(i);
            raw.names[i] = dba.name();
            raw.values[i] = dba.value();
        }
        return raw;
    }

    @NotNull
    @Override
    public Iterator<DBA> iterator() {
        return members.iterator();
    }

    public static DBAttributes of(DBA dba1) {
        return new DBAttributes(List.of(dba1), false);
    }

    public static DBAttributes of(DBA dba1, DBA dba2) {
        return new DBAttributes(List.of(dba1, dba2), false);
    }

    public static DBAttributes of(DBA dba1, DBA dba2, DBA dba3) {
        return new DBAttributes(List.of(dba1, dba2, dba3), false);
    }

    public static DBAttributes ofComputed(DBA dba1) {
        return new DBAttributes(List.of(dba1), true);
    }

    public static DBAttributes of(Attribute attribute1) {
        // Plain assert statements run only when assertions are enabled; without them a computed
        // Attribute is merged as well, and the result is still marked not computed.
        assert(!attribute1.isComputed());
        // The new object reuses the member list of attribute1's DBAttributes rather than copying
        // it.
        return new DBAttributes(attribute1.dbAttributes().members, false);
    }

    public static DBAttributes of(Attribute attribute1, Attribute attribute2) {
        assert(!attribute1.isComputed());
        assert(!attribute2.isComputed());

        DBAttributes dbAttributes1 = attribute1.dbAttributes();
        DBAttributes dbAttributes2 = attribute2.dbAttributes();
        // The capacity is set to the combined size, so appending both member lists needs no
        // resizing; for example, 2 and 1 members give a list of 3.
        List<DBA> dbAttributes = new ArrayList<>(dbAttributes1.size() + dbAttributes2.size());
        dbAttributes.addAll(dbAttributes1.members);
        dbAttributes.addAll(dbAttributes2.members);
        return new DBAttributes(dbAttributes, false);
    }

    public static DBAttributes of(Attribute attribute1, Attribute attribute2, Attribute attribute3) {
        assert(!attribute1.isComputed());
        assert(!attribute2.isComputed());
        assert(!attribute3.isComputed());

        DBAttributes dbAttributes1 = attribute1.dbAttributes();
        DBAttributes dbAttributes2 = attribute2.dbAttributes();
        DBAttributes dbAttributes3 = attribute3.dbAttributes();
        // The same presizing as the two-argument case, with the three sizes added up through a
        // stream.
        List<DBA> dbAttributes = new ArrayList<>(Stream.of(dbAttributes1, dbAttributes2, dbAttributes3)
                .mapToInt(DBAttributes::size).sum());
        dbAttributes.addAll(dbAttributes1.members);
        dbAttributes.addAll(dbAttributes2.members);
        dbAttributes.addAll(dbAttributes3.members);
        return new DBAttributes(dbAttributes, false);
    }

    private int size() {
        return members.size();
    }

    @Override
    public boolean test(DBElement e) {
        // e::test resolves to DBElement.test(DBA). allMatch stops at the first mismatch, and it
        // would return true for an empty list.
        return members.stream().allMatch(e::test);
    }

    @Nullable
    public DBA toDBA() {
        // Returns null whenever there are zero or at least two members, so callers must check for
        // null before using a multi-name group.
        return members.size() == 1 ? members.getFirst() : null;
    }

    private DBAttributes(List<DBA> members, boolean isComputed) {
        this.members = members;
        this.isComputed = isComputed;
    }

    public final boolean isComputed() {
        return isComputed;
    }
}
