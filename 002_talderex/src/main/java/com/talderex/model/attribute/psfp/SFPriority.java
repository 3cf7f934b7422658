/*
 * Holds the stream filter priority, which is either one Ethernet priority or no priority at all,
 * stored as a null field. It reads from and writes to the database and XML forms by way of
 * EthernetPriority's own attributes. When no priority is set, the database form keeps a value-less
 * entry under the Ethernet priority name, while the XML form emits nothing.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.XA;
import com.talderex.model.attribute.EthernetPriority;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stream Filter Priority.<br/>
 * Range: any Ethernet priority or none.
 */
public final class SFPriority implements Attribute {

    // "None" configured by null
    private static final EthernetPriority PRIORITY_ALL = null;

    /**
     * Null means no priority is configured; value() exposes this as an empty Optional.
     */
    @Nullable
    private final EthernetPriority value;

    @Override
    public DBAttributes dbAttributes() {
        // Delegates to the priority's own database attributes, so the stored name is
        // EthernetPriority's, not one owned by this class.
        return value()
                .map(EthernetPriority::dbAttributes)
                .orElseGet(SFPriority::nullDBAttributes);
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj ||
                (obj instanceof SFPriority other &&
                        value == other.value);
    }

    @Override
    public int hashCode() {
        return JX.hashCode(value);
    }

    public static SFPriority of(final @NotNull EthernetPriority value) {
        return new SFPriority(value);
    }

    public static SFPriority of(final AttributeReader reader) {
        // An absent priority in the reader maps to the null "none" state rather than failing.
        return new SFPriority(EthernetPriority.ofOptional(reader).orElse(PRIORITY_ALL));
    }

    public static SFPriority ofNull() {
        return new SFPriority(PRIORITY_ALL);
    }

    private static DBAttributes nullDBAttributes() {
        // A name with no value, so the database still records the priority column as unset.
        return DBAttributes.of(DBA.of(EthernetPriority.NAME));
    }

    public Optional<EthernetPriority> value() {
        return Optional.ofNullable(value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Empty stream when no priority is set, so no XML attribute is written.
        return value().map(EthernetPriority::xa).stream();
    }

    // Constructor
    private SFPriority(final @Nullable EthernetPriority value) {
        this.value = value;
    }
}
