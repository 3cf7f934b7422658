/*
 * Chooses one of three priority modes, IP, PORT or TAG, and stores its text under "priorityMode".
 * TAG is the default. A missing or unknown string read from the reader falls back to it, and
 * xmlAttributes leaves it out, so XML holds the mode only when it is not TAG.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

/**
 * PriorityMode
 *
 * @category model
 */
public enum PriorityMode implements Attribute {
    IP("IP"),
    PORT("PORT"),
    TAG("TAG"),
    ;

    private static final SAName NAME = SAName.of("priorityMode");

    private static final Map<String, PriorityMode> LOOKUP_MAP = JX.lookupMap(PriorityMode.class, PriorityMode::value);

    /**
     * The mode given by of(), used when reading falls back and when XML output is skipped.
     */
    private static final PriorityMode DEFAULT = TAG;

    @NonNls
    private final String value;

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    public static PriorityMode of() {
        return DEFAULT;
    }

    public static PriorityMode of(final @NonNls String name) {
        // Returns whatever the lookup map yields, so the text must match a value exactly, e.g.
        // "TAG".
        return LOOKUP_MAP.get(name);
    }

    public static PriorityMode of(final AttributeReader reader) {
        // Optional.map turns a null lookup result into an empty Optional, so an unknown string
        // such as "tag" gives TAG just as a missing one does.
        return
                reader
                        .getString(NAME)
                        .map(PriorityMode::of)
                        .orElseGet(PriorityMode::of);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Leaving out the default here pairs with the fallback in of(reader), so TAG survives a
        // write and a read.
        return value.equals(DEFAULT.value) ? Stream.empty() : XA.of(NAME, value).stream();
    }

    PriorityMode(final @NonNls String value) {
        this.value = value;
    }

    /**
     * value
     *
     * @return {@code @NonNls String}
     */
    public final @NonNls String value() {
        return value;
    }
}
