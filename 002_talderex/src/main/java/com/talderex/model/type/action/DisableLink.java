/*
 * Records an action time for one Ethernet link. edit keeps at most one record per link by
 * reconciling all stored records against a list of data. Records are matched by link; times are
 * overwritten, and records with no entry in the list are removed. XML output writes every record
 * as one group, sorted by link.
 */
package com.talderex.model.type.action;

import com.talderex.common.JX;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.ActionTime;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.data.DisableLinkData;
import com.talderex.model.type.EthernetLink;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.TestOnly;

public final class DisableLink extends ModelObject {
    private static final OIDRef.Type<EthernetLink, Name> LinkRef =
            OIDRef.type(EthernetLink.TI, Name::of, SAName.of("linkOID", "name"));
    public static final TypeInfo<DisableLink> TI = TypeInfo.of(DisableLink.class, DBElementType.DISABLE_LINK, DisableLink::new);
    /**
     * Despite its name, this orders records by their resolved link, using
     * EthernetLink.SORT_LINK_NUMBER.
     */
    private static final Comparator<DisableLink> SORT_LINK_NAME = Comparator.comparing(DisableLink::link, EthernetLink.SORT_LINK_NUMBER);

    /**
     * Mutable because edit overwrites it on existing records.
     */
    private ActionTime time;
    private final OIDRef<EthernetLink> linkRef;

    private DisableLink(final DBElement element) {
        super(element);
        this.time = ActionTime.of(element);
        this.linkRef = LinkRef.of(element);
    }

    private DisableLink(final DisableLinkData data) {
        super(TI);
        this.time = data.time();
        this.linkRef = LinkRef.of(data.link());
    }

    public DisableLinkData data() {
        return DisableLinkData.of(this.link(), this.time);
    }

    /**
     * The list must name each link at most once. All stored records are first mapped by link, and
     * each entry in the list either updates and writes the matching record, taking it out of the
     * map, or inserts a new one. Records still in the map at the end are removed. Example: records
     * exist for links A and B, and the list holds B and C. B gets the new time, C is inserted and
     * A is removed. An empty list removes every record.
     */
    public static void edit(final ITransaction transaction, final Collection<DisableLinkData> linkDataList) {
        assert JX.isDisjoint(linkDataList, DisableLinkData::link);

        final Map<EthernetLink, DisableLink> existing =
                TI.findAll().collect(Collectors.toMap(DisableLink::link, Function.identity()));

        for (final DisableLinkData data : linkDataList) {
            final EthernetLink link = data.link();
            if (existing.containsKey(link)) {
                final DisableLink dl = existing.remove(link);
                dl.time = data.time();
                dl.write(transaction);
            } else {
                transaction.insert(new DisableLink(data));
            }
        }

        existing.values().forEach(dl -> dl.remove(transaction));
    }

    public static Optional<DisableLink> find(EthernetLink link) { return TI.find(LinkRef.of(link)); }

    /**
     * Test lookup by the link's name.
     */
    @TestOnly public static DisableLink get(final Name linkName) { return TI.get(TestOID.of(linkName)); }

    public EthernetLink link() { return EthernetLink.TI.get(this.linkRef.to()); }

    @Override
    protected String toStringID() {
        return this.link().name().toString();
    }

    /**
     * Copies the time and link reference from a ModelReader into a writer.
     */
    public static void write(final ModelReader reader, final AttributeWriter writer) {
        writer.set(ActionTime.of(reader));
        writer.set(reader.ethernetLinkOID(LinkRef));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.linkRef);
        writer.set(this.time);
    }

    /**
     * Writes every record of this type as one XML group, sorted by link.
     */
    public static void writeXML(final XMLWriter parent) {
        parent.processGroup(TI, SORT_LINK_NAME);
    }

    public final ActionTime time() { return this.time; }
}
