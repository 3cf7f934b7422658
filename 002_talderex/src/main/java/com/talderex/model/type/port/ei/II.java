/*
 * Internal counterpart of EI that adds no attributes of its own, passing construction, data
 * copying and attribute writing straight to EthernetInterface. Its type info group is rooted in
 * the EthernetInterface group, and HostII and SwitchII register under it.
 */
package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.data.port.ei.IIData;
import com.talderex.model.type.port.TSNEthernetPort;

/**
 * Internal Interface of the network.
 *
 * @see EI
 */
public abstract class II extends EthernetInterface {

    protected static final TypeInfoGroup<EthernetInterface> TI = TypeInfoGroup.of(EthernetInterface.TI);

    protected II(DBElement element) {
        super(element);
    }

    protected II(TypeInfo<?> ti, TSNEthernetPort owner, IIData data) {
        super(ti, owner, data);
    }

    protected final void populate(IIData data) {
        super.populate(data);
    }

    protected final void set(IIData data) {
        super.set(data);
    }

    /**
     * Copies only the parent OID, since internal interfaces store nothing beyond the base
     * attributes.
     */
    protected static void write(ModelReader reader, AttributeWriter writer) {
        EthernetInterface.write(reader, writer);
    }
}
