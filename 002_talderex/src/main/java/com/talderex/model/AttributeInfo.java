/*
 * Describes an attribute's database representation as one, two or three entries, each holding one
 * SAName, in argument order; the private constructor leaves the fixed-arity factories as the only
 * way to create it.
 */
package com.talderex.model;

import java.util.Collection;
import java.util.List;

/**
 * Contains a list of entries where each entry contains metadata describing an atribute wrt its database representation.
 */
public final class AttributeInfo {
    private final Collection<Entry> entries;

    public static AttributeInfo of(SAName name) {
        // List.of returns an unmodifiable list, so callers of entries() cannot add or remove
        // entries.
        return new AttributeInfo(List.of(new Entry(name)));
    }

    public static AttributeInfo of(SAName name1, SAName name2) {
        return new AttributeInfo(List.of(new Entry(name1), new Entry(name2)));
    }

    public static AttributeInfo of(SAName name1, SAName name2, SAName name3) {
        return new AttributeInfo(List.of(new Entry(name1), new Entry(name2), new Entry(name3)));
    }

    private AttributeInfo(Collection<Entry> entries) {
        this.entries = entries;
    }

    public final Collection<Entry> entries() {
        return entries;
    }

    public static final class Entry {
        private final SAName name;

        private Entry(SAName name) {
            this.name = name;
        }

        public final SAName name() {
            return name;
        }
    }
}
