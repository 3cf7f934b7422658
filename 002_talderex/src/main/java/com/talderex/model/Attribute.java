/*
 * Links the name/value pairs kept in the database (DBAttributes) with any related XAs, and acts as
 * a predicate on a DBElement. The predicate holds when every DBA in dbAttributes matches the
 * element's stored value. DB wraps a single DBA and has no XAs. Null pairs one or two names with
 * the value-less DBA.of(name). XML wraps one XA and derives a single value-less DBA from its
 * saName. None of the three nested classes overrides isComputed.
 */
package com.talderex.model;

import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * An Attribute encapsulates DBAttributes as well as related XAs.
 */
public interface Attribute extends Predicate<DBElement> {
    DBAttributes dbAttributes();

    default boolean isComputed() { return false; }

    @Override
    default boolean test(DBElement dbElement) {
        // Delegates to DBAttributes.test, which needs every member DBA to match; a multi-name Null
        // therefore matches only when all of its names match.
        return dbAttributes().test(dbElement);
    }
    Stream<XA> xmlAttributes();

    /** Only contains DBAttributes */
    final class DB implements Attribute {
        private final DBAttributes dbAttributes;

        @Override
        public DBAttributes dbAttributes() {
            return dbAttributes;
        }

        public static DB of(DBA dba) {
            return new DB(DBAttributes.of(dba));
        }

        @Override
        public Stream<XA> xmlAttributes() {
            // An attribute made only of database values has no XAs, so the stream is always empty.
            return Stream.of();
        }

        private DB(DBAttributes dbAttributes) {
            this.dbAttributes = dbAttributes;
        }
    }

    /** To conveniently wrap one or two names with a value of null as an Attribute */
    final class Null implements Attribute {
        private final DBAttributes dbAttributes;

        @Override
        public DBAttributes dbAttributes() {
            return dbAttributes;
        }

        public static Null of(SAName name) {
            return new Null(DBAttributes.of(DBA.of(name)));
        }

        public static Null of(SAName name1, SAName name2) {
            return new Null(DBAttributes.of(DBA.of(name1), DBA.of(name2)));
        }

        @Override
        public Stream<XA> xmlAttributes() {
            return Stream.empty();
        }

        private Null(DBAttributes dbAttributes) {
            this.dbAttributes = dbAttributes;
        }
    }

    /** Wraps an XA, with a DBAttribute named after it */
    final class XML implements Attribute {
        private final XA xa;
        private final DBAttributes dbAttributes;

        private XML(XA xa) {
            this.xa = xa;
            // DBA.of(name) gives the name the no-argument DBValue.of(), so the database side
            // carries the XA's name but no value.
            dbAttributes = DBAttributes.of(DBA.of(xa.saName()));
        }

        @Override
        public DBAttributes dbAttributes() { return dbAttributes; }

        public static XML of(XA xa) {
            return new XML(xa);
        }

        @Override
        public Stream<XA> xmlAttributes() {
            // The number of XAs streamed is decided by XA.stream(), not here.
            return xa.stream();
        }
    }
}
