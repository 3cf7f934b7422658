package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.data.port.ei.HostEIData;
import com.talderex.model.type.port.HostEthernetPort;

/**
 * EI that originates from a host port.
 *
 * @see HostEthernetPort
 */
public final class HostEI extends EI {
    /**
     * Registered in the EI group as HOST_EI. HostEI::new is the loader for stored elements.
     */
    public static final TypeInfo<HostEI> TI = TypeInfo.of(EI.TI, HostEI.class,
            DBElementType.HOST_EI, HostEI::new);

    /**
     * Used only through TI to load stored elements. New interfaces go through create.
     */
    private HostEI(DBElement element) {
        super(element);
    }

    private HostEI(HostEthernetPort owner, HostEIData data) {
        super(TI, owner, data);
    }

    /**
     * Creates a new {@link HostEI HostEI}.
     *
     * @param owner the owning port
     * @param data a data instance to configure this object
     * @return a new host EI
     */
    public static HostEI create(HostEthernetPort owner, HostEIData data) {
        // The new interface and its counters are not inserted in any transaction here.
        return new HostEI(owner, data);
    }

    public void populate(HostEIData data) {
        super.populate(data);
    }

    public void set(HostEIData data) {
        super.set(data);
    }

    /**
     * Updates this HostEI element using the specified data by using the specified transaction.
     *
     * @param transaction the transaction to use
     * @param data the configuration data
     */
    public void update(ITransaction transaction, HostEIData data) {
        // set applies the data, then packet counters are reconciled and the interface is written,
        // as in EthernetInterface.update.
        update(transaction, data, this::set);
    }

    /**
     * Copies the attributes of a host EI from the reader to the writer.
     *
     * @param reader the reader to take the attributes from
     * @param writer the attribute writer to set the attributes on
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        // A host EI has no attributes beyond those of EI.
        EI.write(reader, writer);
    }

}
