package com.talderex.model.common;

import com.talderex.common.ValueDomain;

/**
 * Value range and default of a ProtocolDataUnit.
 */
public final class IPDUBitSizeDomain {

    /** The default for a bus */
    public static final IPDUBitSizeDomain BUS = new IPDUBitSizeDomain(DefaltDomain.DEFAULT_BUS.valueDomain());

    /** The default for Ethernet */
    public static final IPDUBitSizeDomain ETHERNET = new IPDUBitSizeDomain(DefaltDomain.DEFAULT_ETHERNET.valueDomain());

    /** The default for FlexRay */
    public static final IPDUBitSizeDomain FLEXRAY = new IPDUBitSizeDomain(DefaltDomain.DEFAULT_FLEXRAY.valueDomain());

    /** The default default */
    public static final IPDUBitSizeDomain DEFAULT = ETHERNET;

    // region Values

    /** Defaults used for GUI and API. */
    private enum DefaltDomain {
        DEFAULT_BUS(ValueDomain.of(0, 64, 8)),
        DEFAULT_ETHERNET(ValueDomain.of(0, 524056, 144)),
        /**
         * 254 * 8 gives 2032.
         */
        DEFAULT_FLEXRAY(ValueDomain.of(0, 254 * 8, 128));

        private final ValueDomain<Integer> valueDomain;

        DefaltDomain(final ValueDomain<Integer> valueDomain) {
            this.valueDomain = valueDomain;
        }

        public final ValueDomain<Integer> valueDomain() {
            return valueDomain;
        }
    }
    // endregion

    // region Property
    private final ValueDomain<Integer> valueDomain;

    /**
     * The value for a default bit size.
     *
     * @return the default bit size.
     */
    public int defaultValue() {
        return valueDomain.defaultValue();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the value domain, so an ofMax result can equal a constant that
        // has the same domain.
        return this == obj ||
                (obj instanceof IPDUBitSizeDomain other) &&
                        valueDomain.equals(other.valueDomain);
    }

    @Override
    public int hashCode() {
        return valueDomain.hashCode();
    }

    /**
     * The maximum bit size is used for most GUIs
     *
     * @return The maximum bit size.
     */
    public int max() {
        return valueDomain.max();
    }

    /**
     * The minimum bit size is used for most GUIs
     *
     * @return the minimum bit size.
     */
    public int min() {
        return valueDomain.min();
    }

    /**
     * Returns a new domain and leaves this one unchanged; IPDUFlowInfo uses it to cap FlexRay
     * sizes to the space left in the frame.
     */
    public IPDUBitSizeDomain ofMax(int max) {
        return new IPDUBitSizeDomain(valueDomain.ofMax(max));
    }

    @Override
    public String toString() {
        return valueDomain.toString();
    }

    /**
     * Private, so the constants and ofMax are the only ways to get an instance.
     */
    private IPDUBitSizeDomain(ValueDomain<Integer> valueDomain) {
        this.valueDomain = valueDomain;
    }

    public final ValueDomain<Integer> valueDomain() {
        return valueDomain;
    }
    // endregion
}
