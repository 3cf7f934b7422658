package com.talderex.model.data.psfp;

import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.psfp.IsBlocked;
import com.talderex.model.attribute.psfp.IsBlockedEnable;
import com.talderex.model.attribute.psfp.SDUSize;
import com.talderex.model.attribute.psfp.SFPriority;

import java.util.Optional;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One stream filter entry. Position is this filter's 1-based slot in PSFPData, while
 * streamIdentity and flowMeter are positions of other entries there, rewritten by PSFPData when
 * those entries move. For isValid to hold, exactly one of sduSize and flowMeter is non-null; a new
 * filter starts with the default SDU size and no meter.
 */
public final class StreamFilterData {
    /**
     * Whether filter is currently blocked
     *
     * @see #set(IsBlocked)
     */
    @Getter
    private IsBlocked isBlocked = IsBlocked.of();

    /**
     * Whether blocking of the filter is enabled
     *
     * @see #set(IsBlockedEnable)
     */
    @Getter
    private IsBlockedEnable isBlockedEnable = IsBlockedEnable.of();

    /**
     * Position
     *
     * @see #setPosition(Position)
     */
    @Getter
    private @NotNull Position position;

    /**
     * Stream filter frame priority
     *
     * @see #setPriority(SFPriority)
     */
    @Getter
    private SFPriority priority = SFPriority.ofNull();

    /**
     * Stream identity position
     *
     * @see #setStreamIdentity(Position)
     */
    @Getter
    private @NotNull Position streamIdentity;

    /**
     * SDU Size
     *
     * @see #setSDUSize()
     * @see #setSDUSize(SDUSize)
     */
    private @Nullable SDUSize sduSize = SDUSize.of();

    /**
     * Flow meter reference
     * <p>
     * Replaces {@link #sduSize} if non-null
     *
     * @see #setFlowMeter(Position)
     */
    private @Nullable Position flowMeter;

    /**
     * Stream filter flow meter reference
     *
     * @return stream filter flow meter reference position (optional)
     * @see #setFlowMeter(Position)
     * @see #isValid()
     */
    public Optional<Position> flowMeter() {
        return Optional.ofNullable(flowMeter);
    }

    /**
     * Does this stream filter reference the flow meter at this position
     *
     * @param value flow meter data position to check
     * @return whether this stream filter is associated with this flow meter
     */
    public boolean hasFlowMeterReference(final @NotNull Position value) {
        // Returns false when no meter is set, since equals(null) is false.
        return value.equals(flowMeter);
    }

    /**
     * Does this stream filter reference the stream identity at this position
     *
     * @param value stream identity position to check
     * @return whether this stream filter is associated with this stream identity
     */
    public boolean hasIdentityReference(final @NotNull Position value) {
        return value.equals(streamIdentity);
    }

    /**
     * Is this a valid filter entry
     * <p>
     * The flow meter and SDU size must be mutually exclusive; exactly one of them must be present.
     *
     * @return whether the SDU and flow meter reference are mutually exclusive
     */
    public boolean isValid() {
        // Inequality of the two flags means exactly one is present; both present or neither
        // present fails.
        return sduSize().isPresent() != flowMeter().isPresent();
    }

    public static StreamFilterData of(final Position position, final Position streamIdentity) {
        return new StreamFilterData(position, streamIdentity);
    }

    /**
     * SDU size (optional)
     *
     * @return sdu size reference (optional)
     * @see #setSDUSize()
     * @see #setSDUSize(SDUSize)
     * @see #isValid()
     */
    public Optional<SDUSize> sduSize() {
        return Optional.ofNullable(sduSize);
    }

    /**
     * Associate with the flow meter at given position
     * <p>
     * Removes SDU reference
     *
     * @param value flow meter data position
     */
    public void setFlowMeter(final @NotNull Position value) {
        // Setting the meter clears the SDU size, keeping the two mutually exclusive.
        flowMeter = value;
        sduSize = null;
    }

    @SuppressWarnings({"TypeMayBeWeakened", "JavaDoc"})
    public void set(final IsBlocked value) {
        isBlocked = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final IsBlockedEnable value) {
        isBlockedEnable = value;
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void setPosition(final @NotNull Position value) {
        position = value;
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void setPriority(final SFPriority value) {
        priority = value;
    }

    /**
     * Resets SDU value to its default and removes flow meter reference
     *
     * @see #flowMeter()
     */
    public void setSDUSize() {
        setSDUSize(SDUSize.of());
    }

    /**
     * Replaces SDU value and removes flow meter reference
     *
     * @param value SDU value
     * @see #flowMeter()
     */
    public void setSDUSize(final @NotNull SDUSize value) {
        flowMeter = null;
        sduSize = value;
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void setStreamIdentity(final @NotNull Position value) {
        streamIdentity = value;
    }

    /**
     * Both positions are required up front because, unlike the other fields, they have no default.
     */
    private StreamFilterData(final @NotNull Position position, final @NotNull Position streamIdentity) {
        if (position == null)
            throw new NullPointerException("position is marked non-null but is null");
        if (streamIdentity == null)
            throw new NullPointerException("streamIdentity is marked non-null but is null");
        this.position = position;
        this.streamIdentity = streamIdentity;
    }
}
