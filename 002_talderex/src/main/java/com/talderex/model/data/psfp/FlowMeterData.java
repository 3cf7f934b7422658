/*
 * Holds one flow meter's settings: colour awareness, committed and excess burst sizes and
 * information rates, coupling, drop-on-yellow and the two mark-all-frames-red flags, plus the
 * meter's position. Each setting except position starts from its type's of() default, and an
 * overloaded set replaces it whole. Lombok generates the getters. The position must be given at
 * creation through of(Position). PSFPData later renumbers it through set(Position) when an earlier
 * meter in its list is removed, so the position tracks the meter's place in that list.
 */
package com.talderex.model.data.psfp;

import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.psfp.ColorAware;
import com.talderex.model.attribute.psfp.CommittedBurstSize;
import com.talderex.model.attribute.psfp.CommittedInformationRate;
import com.talderex.model.attribute.psfp.CouplingFlag;
import com.talderex.model.attribute.psfp.DropOnYellow;
import com.talderex.model.attribute.psfp.ExcessBurstSize;
import com.talderex.model.attribute.psfp.ExcessInformationRate;
import com.talderex.model.attribute.psfp.MarkAllFramesRed;
import com.talderex.model.attribute.psfp.MarkAllFramesRedEnable;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

public final class FlowMeterData {
    /**
     * Whether frames contain color data
     *
     * @see #set(ColorAware)
     */
    @Getter
    private ColorAware colorAware = ColorAware.of();

    /**
     * Committed burst size
     *
     * @see #set(CommittedBurstSize)
     */
    @Getter
    private CommittedBurstSize committedBurstSize = CommittedBurstSize.of();

    /**
     * Committed information rate
     *
     * @see #set(CommittedInformationRate)
     */
    @Getter
    private CommittedInformationRate committedInformationRate = CommittedInformationRate.of();

    /**
     * Coupling flag for coupled meters
     *
     * @see #set(CouplingFlag)
     */
    @Getter
    private CouplingFlag couplingFlag = CouplingFlag.of();

    /**
     * Drop on yellow flag
     *
     * @see #set(DropOnYellow)
     */
    @Getter
    private DropOnYellow dropOnYellow = DropOnYellow.of();

    /**
     * Excess burst size
     *
     * @see #set(ExcessBurstSize)
     */
    @Getter
    private ExcessBurstSize excessBurstSize = ExcessBurstSize.of();

    /**
     * Excess information rate
     *
     * @see #set(ExcessInformationRate)
     */
    @Getter
    private ExcessInformationRate excessInformationRate = ExcessInformationRate.of();

    /**
     * Mark all frames red flag
     *
     * @see #set(MarkAllFramesRed)
     */
    @Getter
    private MarkAllFramesRed markAllFramesRed = MarkAllFramesRed.of();

    /**
     * Mark all frames red enable flag
     *
     * @see #set(MarkAllFramesRedEnable)
     */
    @Getter
    private MarkAllFramesRedEnable markAllFramesRedEnable = MarkAllFramesRedEnable.of();

    /**
     * Position
     *
     * @see #set(Position)
     */
    @Getter
    private @NotNull Position position;

    /**
     * Only way to create an instance. The constructor rejects a null position, so every instance
     * starts with one.
     */
    public static FlowMeterData of(final @NotNull Position position) {
        return new FlowMeterData(position);
    }

    /**
     * Every set overload takes a different attribute type, so the compiler picks the overload, and
     * the field it assigns, from the argument's static type.
     */
    @SuppressWarnings({"TypeMayBeWeakened", "JavaDoc"})
    public void set(final ColorAware value) {
        colorAware = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final CommittedBurstSize value) {
        committedBurstSize = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final CommittedInformationRate value) {
        committedInformationRate = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final CouplingFlag value) {
        couplingFlag = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final DropOnYellow value) {
        dropOnYellow = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final ExcessBurstSize value) {
        excessBurstSize = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final ExcessInformationRate value) {
        excessInformationRate = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final MarkAllFramesRed value) {
        markAllFramesRed = value;
    }

    @SuppressWarnings("JavaDoc")
    public void set(final MarkAllFramesRedEnable value) {
        markAllFramesRedEnable = value;
    }

    /**
     * PSFPData calls this to close the gap left by a removed meter. For example, the meter at
     * position 3 becomes position 2 after meter 2 is removed.
     */
    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void set(final Position value) {
        position = value;
    }

    private FlowMeterData(final @NotNull Position position) {
        // Throws before any field is assigned, so a null position never reaches the object.
        if (position == null)
            throw new NullPointerException("position is marked non-null but is null");
        this.position = position;
    }
}
