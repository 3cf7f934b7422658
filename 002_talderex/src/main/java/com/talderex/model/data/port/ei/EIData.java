/*
 * Adds to the packet counter watchdog map of EthernetInterfaceData one TX watchdog, which starts
 * from TXWatchdog.ofNull() and is replaced whole through set; Lombok generates its getter.
 */
package com.talderex.model.data.port.ei;

import com.talderex.model.attribute.watchdog.TXWatchdog;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("AbstractClassNeverImplemented")
public abstract class EIData extends EthernetInterfaceData {
    @Getter
    private TXWatchdog txWatchdog = TXWatchdog.ofNull();

    protected EIData() {
        // Not for general use
    }

    @SuppressWarnings({"JavaDoc", "JavaDocHighlighting"})
    public final void set(final @NotNull TXWatchdog value) {
        txWatchdog = value;
    }
}
