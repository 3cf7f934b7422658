package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.watchdog.HighBufferWatchdog;
import com.talderex.model.attribute.watchdog.LowBufferWatchdog;
import com.talderex.model.data.port.ei.SwitchEIData;
import com.talderex.model.type.port.SwitchEthernetPort;

/**
 * EI that originates from a switch port.
 *
 * @see SwitchEthernetPort
 */
public final class SwitchEI extends EI {
    /**
     * Registered in the EI group as SWITCH_EI. SwitchEI::new is the loader for stored elements.
     */
    public static final TypeInfo<SwitchEI> TI = TypeInfo.of(EI.TI, SwitchEI.class,
            DBElementType.SWITCH_EI, SwitchEI::new);

    /**
     * The buffer watchdogs exist only on switch EIs, in addition to the TX watchdog from EI.
     */
    private HighBufferWatchdog highBufferWatchdog;
    private LowBufferWatchdog lowBufferWatchdog;

    private SwitchEI(DBElement element) {
        super(element);
        // Both watchdogs come from the stored element. The data constructor takes them from the
        // configuration.
        highBufferWatchdog = HighBufferWatchdog.of(element);
        lowBufferWatchdog = LowBufferWatchdog.of(element);
    }

    private SwitchEI(SwitchEthernetPort owner, SwitchEIData data) {
        super(TI, owner, data);
        highBufferWatchdog = data.highBufferWatchdog();
        lowBufferWatchdog = data.lowBufferWatchdog();
    }

    /**
     * Creates a new {@link SwitchEI SwitchEI}.
     *
     * @param owner the owning port
     * @param data a data instance to configure this object
     * @return a new switch EI
     */
    public static SwitchEI create(SwitchEthernetPort owner, SwitchEIData data) {
        // The new interface and its counters are not inserted in any transaction here.
        return new SwitchEI(owner, data);
    }

    public void populate(SwitchEIData data) {
        super.populate(data);

        // Set after the EI watchdog and the packet counters that super fills in.
        data.set(highBufferWatchdog);
        data.set(lowBufferWatchdog);
    }

    public void set(SwitchEIData data) {
        super.set(data);

        // Only replaces the fields. update() then reconciles the counters and writes the
        // interface.
        highBufferWatchdog = data.highBufferWatchdog();
        lowBufferWatchdog = data.lowBufferWatchdog();
    }

    @Override
    protected boolean shouldWriteXML() {
        // Either buffer watchdog being set is enough to write the interface to XML, even without a
        // TX watchdog or counters.
        return !highBufferWatchdog.isNull() || !lowBufferWatchdog.isNull() || super.shouldWriteXML();
    }

    /**
     * Updates this SwitchEI element using the specified data by using the specified transaction.
     *
     * @param transaction the transaction to use
     * @param data the configuration data
     */
    public void update(ITransaction transaction, SwitchEIData data) {
        // set applies the data, then packet counters are reconciled and the interface is written,
        // as in EthernetInterface.update.
        update(transaction, data, this::set);
    }

    /**
     * Copies the attributes of a switch EI from the reader to the writer.
     *
     * @param reader the reader to take the attributes from
     * @param writer the attribute writer to set the attributes on
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        EI.write(reader, writer);
        // Buffer watchdogs follow the EI attributes, the same order writeAttributes uses.
        writer.set(HighBufferWatchdog.of(reader));
        writer.set(LowBufferWatchdog.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(highBufferWatchdog);
        writer.set(lowBufferWatchdog);
    }

    /**
     * Returns the high buffer watchdog of this interface.
     *
     * @return the {@code HighBufferWatchdog} watchdog
     */
    public final HighBufferWatchdog highBufferWatchdog() {
        return highBufferWatchdog;
    }

    /**
     * Returns the low buffer watchdog of this interface.
     *
     * @return the {@code LowBufferWatchdog} watchdog
     */
    public final LowBufferWatchdog lowBufferWatchdog() {
        return lowBufferWatchdog;
    }

}
