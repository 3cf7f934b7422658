/*
 * Wraps a byte block size that must be one of eight fixed power-of-two values and converts it to
 * and from the "blockByteSize" attribute. Reading goes through of(AttributeReader), which falls
 * back to S128 when the attribute is absent. Writing goes through dbAttributes() and
 * xmlAttributes(), and xmlAttributes() leaves out the S128 default so that a read-back restores
 * it.
 */
package com.talderex.model.attribute.component;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

/**
 * A block size in bytes.
 * XA: blockByteSize
 */
public enum BlockByteSize implements Attribute {
    /**
     * Sizes run 16, 32, 64 … 2048. Each step doubles, and value() returns the byte count used as
     * the lookup key and as the written attribute.
     */
    S16(16),
    S32(32),
    S64(64),
    S128(128),
    S256(256),
    S512(512),
    S1024(1024),
    S2048(2048),
    ;

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("blockByteSize");

    /**
     * Defines the (direct) lookup map Integer <-> Enum.
     */
    private static final Map<Integer, BlockByteSize> LOOKUP_MAP = JX.lookupMap(BlockByteSize.class, BlockByteSize::value);

    /**
     * Default value.
     */
    private static final BlockByteSize DEFAULT = S128;


    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }


    /**
     * Enum builder.
     */
    public static BlockByteSize of() { return DEFAULT; }

    public static BlockByteSize of(int value) {
        // No range check is made here; an int that is not a constant's size, such as 100, has no
        // mapping, and under the Map contract get returns null.
        return LOOKUP_MAP.get(value);
    }

    public static BlockByteSize of(AttributeReader reader) {
        // An absent attribute yields S128, the same value that xmlAttributes() drops when writing.
        return reader.getInteger(NAME).map(BlockByteSize::of).orElse(DEFAULT);
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // Values are compared as ints, so S128 writes nothing and every other size writes its byte
        // count.
        return (value == DEFAULT.value) ? Stream.empty() : XA.of(NAME, value).stream();
    }


    /**
     * Enum value.
     */
    private final int value;

    BlockByteSize(final int value) {
        this.value = value;
    }

    public final int value() { return this.value; }


}
