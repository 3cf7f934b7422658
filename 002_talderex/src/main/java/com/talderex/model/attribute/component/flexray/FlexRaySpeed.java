/*
 * Lists three FlexRay bit rates as an attribute, each carrying its integer value. It maps back to
 * a constant either from that integer or from its label. Database and XML output both write the
 * integer under "speed", and reading expects that same integer.
 */
package com.talderex.model.attribute.component.flexray;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

public enum FlexRaySpeed implements Attribute {

    SPEED_2DOT5M(2_500_000),
    SPEED_5M(5_000_000),
    SPEED_10M(10_000_000),
    ;

    private static final SAName NAME = SAName.of("speed");

    private static final FlexRaySpeed DEFAULT = FlexRaySpeed.SPEED_10M;

    /**
     * Built after the constants exist, because enum constants initialize before the other static
     * fields. It is keyed by value(); for example, 5_000_000 maps to SPEED_5M.
     */
    private static final Map<Integer, FlexRaySpeed> LOOKUP_MAP =
            JX.lookupMap(FlexRaySpeed.class, FlexRaySpeed::value);

    /**
     * Keyed by label(), so ofLabel must receive exactly the string RS.to gives for a constant.
     */
    private static final Map<String, FlexRaySpeed> LABEL_LOOKUP_MAP =
            JX.lookupMap(FlexRaySpeed.class, FlexRaySpeed::label);

    private final int value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    public String label() {
        return RS.to(this);
    }

    public static FlexRaySpeed of() {
        return DEFAULT;
    }

    public static FlexRaySpeed of(final AttributeReader reader) {
        // An integer with no matching constant, such as 1_000_000, gets null from the map rather
        // than an exception.
        return LOOKUP_MAP.get(reader.getIntegerRequired(NAME));
    }

    public static FlexRaySpeed ofLabel(final String label) {
        return LABEL_LOOKUP_MAP.get(label);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private FlexRaySpeed(final int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
