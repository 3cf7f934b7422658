/*
 * Enumerates the stream identification methods, each carrying a distinct bit value and a display
 * label. The bit value is what goes to the database and XML under the name "method". Reading goes
 * the other way through lookup maps keyed by value or by label, so a method is found from either
 * its stored code or its label text.
 */
package com.talderex.model.attribute.psfp;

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
 * Stream Identification method.<br/>
 * Destination MAC and VLAN, Source MAC and VLAN or TCN Stream identification
 */
public enum SIMethod implements Attribute {

    /**
     * Codes are single bits: 1, 2 and 256.
     */
    DESTINATION_MAC_VLAN(0b0000_0001, "Null Stream identification"),
    SOURCE_MAC_VLAN(0b0000_0010, "Source MAC and VLAN Stream identification"),
    TCN(0b00000001_00000000,"TCN Stream identification");

    private static final SAName NAME = SAName.of("method");

    /**
     * Built after the constants exist, so both maps cover all three methods.
     */
    private static final Map<Integer, SIMethod> LOOKUP_MAP = JX.lookupMap(SIMethod.class, SIMethod::value);
    private static final Map<String, SIMethod> LABEL_LOOKUP_MAP = JX.lookupMap(SIMethod.class, SIMethod::label);

    private final int value;

    @NonNls
    private final String label;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    public boolean isTCN() {
        return this == TCN;
    }

    public static SIMethod of(AttributeReader reader) {
        // The integer must be present in the reader; an integer that matches no method yields null
        // instead of an exception.
        return LOOKUP_MAP.get(reader.getIntegerRequired(NAME));
    }

    public static SIMethod ofLabel(final String label) {
        // Needs an exact label match and returns null for any other string.
        return LABEL_LOOKUP_MAP.get(label);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    // Constructor
    SIMethod(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    // Getter
    public final int value() {
        return value;
    }

    public final String label() {
        return label;
    }

}
