package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.data.port.ei.SwitchIIData;
import com.talderex.model.type.port.SwitchEthernetPort;

/**
 * II that originates from a switch port.
 *
 * @see SwitchEthernetPort
 */
public final class SwitchII extends II {
    /**
     * Registered in the II group as SWITCH_II. SwitchII::new is the loader for stored elements.
     */
    public static final TypeInfo<SwitchII> TI = TypeInfo.of(II.TI, SwitchII.class,
            DBElementType.SWITCH_II, SwitchII::new);

    /**
     * Used only through TI to load stored elements. New interfaces go through create.
     */
    private SwitchII(DBElement element) {
        super(element);
    }

    private SwitchII(SwitchEthernetPort owner, SwitchIIData data) {
        super(TI, owner, data);
    }

    /**
     * Creates a new {@link SwitchII SwitchII}.
     *
     * @param owner the owning port
     * @param data a data instance to configure this object
     * @return a new switch II
     */
    public static SwitchII create(SwitchEthernetPort owner, SwitchIIData data) {
        // The new interface and its counters are not inserted in any transaction here.
        return new SwitchII(owner, data);
    }

    public void populate(SwitchIIData data) {
        super.populate(data);
    }

    public void set(SwitchIIData data) {
        super.set(data);
    }

    /**
     * Updates this SwitchII element using the specified data by using the specified transaction.
     *
     * @param transaction the transaction to use
     * @param data the configuration data
     */
    public void update(ITransaction transaction, SwitchIIData data) {
        // set applies the data, then packet counters are reconciled and the interface is written,
        // as in EthernetInterface.update.
        update(transaction, data, this::set);
    }

    /**
     * Copies the attributes of a switch II from the reader to the writer.
     *
     * @param reader the reader to take the attributes from
     * @param writer the attribute writer to set the attributes on
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        // A switch II has no attributes beyond those of II.
        II.write(reader, writer);
    }

}
