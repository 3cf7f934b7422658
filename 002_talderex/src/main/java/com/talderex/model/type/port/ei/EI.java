/*
 * Extends the common interface model with a TX watchdog, keeping it in step with the stored
 * element, data objects and XML output. Each step calls the EthernetInterface version first and
 * then handles the watchdog, so subclasses that add attributes chain onto this one in the same
 * order.
 */
package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.watchdog.TXWatchdog;
import com.talderex.model.data.port.ei.EIData;
import com.talderex.model.type.port.TSNEthernetPort;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

/**
 * External Interface of the network.
 *
 * @see II
 */
public abstract class EI extends EthernetInterface {
    protected static final TypeInfoGroup<EI> TI = TypeInfoGroup.of(EthernetInterface.TI);

    private TXWatchdog txWatchdog;

    protected EI(DBElement element) {
        super(element);
        // Read from the stored element here, whereas the other constructor takes it from the
        // supplied data.
        txWatchdog = TXWatchdog.of(element);
    }

    protected EI(TypeInfo<?> ti, TSNEthernetPort owner, EIData data) {
        super(ti, owner, data);
        txWatchdog = data.txWatchdog();
    }

    protected final void populate(EIData data) {
        super.populate(data);
        data.set(txWatchdog);
    }

    protected final void set(EIData data) {
        super.set(data);
        txWatchdog = data.txWatchdog();
    }

    @Override
    @MustBeInvokedByOverriders
    protected boolean shouldWriteXML() {
        // A non-null TX watchdog alone is enough to force the XML element out, even when the
        // interface has no packet counters.
        return !txWatchdog.isNull() || super.shouldWriteXML();
    }

    protected static void write(ModelReader reader, AttributeWriter writer) {
        EthernetInterface.write(reader, writer);
        // Reads the watchdog from the reader rather than from an instance, so attributes are
        // copied without loading an EI object.
        writer.set(TXWatchdog.of(reader));
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(txWatchdog);
    }

    /**
     * Gets the watchdog for TX.
     *
     * @return the watchdog for TX
     */
    public final TXWatchdog txWatchdog() {
        return txWatchdog;
    }
}
