/*
 * Extends EIData with a high and a low buffer watchdog, each starting from its type's ofNull()
 * value. Each is replaced through the set overload that the compiler picks from the argument's
 * static type.
 */
package com.talderex.model.data.port.ei;

import com.talderex.model.attribute.watchdog.HighBufferWatchdog;
import com.talderex.model.attribute.watchdog.LowBufferWatchdog;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

public final class SwitchEIData extends EIData {
    @Getter
    private HighBufferWatchdog highBufferWatchdog = HighBufferWatchdog.ofNull();
    @Getter
    private LowBufferWatchdog lowBufferWatchdog = LowBufferWatchdog.ofNull();

    /**
     * Each call builds a new instance, and the private constructor leaves this as the only way to
     * create one.
     */
    public static SwitchEIData of() {
        return new SwitchEIData();
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void set(final @NotNull HighBufferWatchdog value) {
        highBufferWatchdog = value;
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public void set(final @NotNull LowBufferWatchdog value) {
        lowBufferWatchdog = value;
    }

    private SwitchEIData() {
        // Singular local constructor
    }
}
