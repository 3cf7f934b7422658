package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.data.port.ei.HostIIData;
import com.talderex.model.type.port.HostEthernetPort;

/**
 * II that originates from a host port.
 *
 * @see HostEthernetPort
 */
public final class HostII extends II {
    /**
     * Registered in the II group as HOST_II. HostII::new is the loader for stored elements.
     */
    public static final TypeInfo<HostII> TI = TypeInfo.of(II.TI, HostII.class,
            DBElementType.HOST_II, HostII::new);

    /**
     * Used only through TI to load stored elements. New interfaces go through create.
     */
    private HostII(DBElement element) {
        super(element);
    }

    private HostII(HostEthernetPort owner, HostIIData data) {
        super(TI, owner, data);
    }

    /**
     * Creates a new {@link HostII HostII}.
     *
     * @param owner the owning port
     * @param data a data instance to configure this object
     * @return a new host II
     */
    public static HostII create(HostEthernetPort owner, HostIIData data) {
        // The new interface and its counters are not inserted in any transaction here.
        return new HostII(owner, data);
    }

    public void populate(HostIIData data) {
        super.populate(data);
    }

    public void set(HostIIData data) {
        super.set(data);
    }

    /**
     * Updates this HostII element using the specified data by using the specified transaction.
     *
     * @param transaction the transaction to use
     * @param data the configuration data
     */
    public void update(ITransaction transaction, HostIIData data) {
        // set applies the data, then packet counters are reconciled and the interface is written,
        // as in EthernetInterface.update.
        update(transaction, data, this::set);
    }

    /**
     * Copies the attributes of a host II from the reader to the writer.
     *
     * @param reader the reader to take the attributes from
     * @param writer the attribute writer to set the attributes on
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        // A host II has no attributes beyond those of II.
        II.write(reader, writer);
    }
}
