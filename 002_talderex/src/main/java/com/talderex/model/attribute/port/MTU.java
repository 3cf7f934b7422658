/*
 * Wraps a single int MTU value, checked against DOMAIN, and writes it under the name "mtu" as a
 * database attribute and as an XML attribute. Instances come only from the static of methods. The
 * no-argument one and the reader one both fall back on the domain default, and xmlAttributes
 * leaves that default out.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

/**
 * MTU
 *
 * @category model
 */
public final class MTU implements Attribute {

    private static final SAName NAME = SAName.of("mtu");

    /**
     * Range and default for MTU values; the constructor's check and all defaulting go through this
     * one object.
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(68, 65535, 1500);

    private final int value;

    private MTU(final int value) {
        // Runs only when assertions are enabled; without them of(int) keeps any int.
        assert DOMAIN.isValid(value);
        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof final MTU mtu && this.value == mtu.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    public static MTU of() {
        return of(DOMAIN.defaultValue());
    }

    public static MTU of(final int value) {
        return new MTU(value);
    }

    public static MTU of(final AttributeReader reader) {
        return of(
                reader.getInteger(
                        NAME,
                        DOMAIN.defaultValue()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // dbAttributes always writes the value, but XML gets it only when it differs from the
        // domain default.
        return
                DOMAIN.isDefault(this.value)
                        ? Stream.empty()
                        : XA.of(NAME, this.value).stream();
    }

    /**
     * value
     *
     * @return {@code int}
     */
    public final int value() {
        return value;
    }
}
