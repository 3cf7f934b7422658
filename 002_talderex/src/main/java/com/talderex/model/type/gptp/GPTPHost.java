/*
 * Is the gPTP device form of a Host. It can be created for a domain, found by its Host through the
 * shared device reference, and checked for a deleted Host within a transaction. Import uses the
 * common device write unchanged.
 */
package com.talderex.model.type.gptp;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.type.Host;

import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class GPTPHost extends GPTPDevice {
    public static final TypeInfo<GPTPHost> TI = TypeInfo.of(GPTPDevice.TI, GPTPHost.class, DBElementType.GPTP_HOST, GPTPHost::new);

    private GPTPHost(final DBElement element) {
        super(element);
    }

    private GPTPHost(final GPTPDomain domain, final Host object) {
        super(TI, domain, object);
    }

    public static GPTPHost create(final GPTPDomain domain, final Host object) {
        return new GPTPHost(domain, object);
    }

    @TestOnly
    public static GPTPHost get(final Name hostName) {
        // Resolves the host by name, then the gPTP host that references it. This fails if either
        // lookup finds nothing.
        return TI.get(GPTPDevice.ObjectRef.of(Host.TI.get(hostName)));
    }

    public static Optional<GPTPHost> find(final Host object) {
        // Empty when the host is in no domain. GPTPDomain.canCreate uses this to report IS_MEMBER.
        return TI.find(ObjectRef.of(object));
    }

    @Override
    public boolean isObjectDeleted(final ITransaction transaction) {
        // Checks the stored host OID rather than calling object(), so it still works after the
        // Host has been deleted in this transaction.
        return transaction.isDeleted(Host.TI, objectOID());
    }

    @Override
    public Host object() {
        return Host.TI.get(objectOID());
    }

    public static void write(final ModelReader reader, final AttributeWriter writer) {
        GPTPDevice.write(reader, writer);
    }
}
