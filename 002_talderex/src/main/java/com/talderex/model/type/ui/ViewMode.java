/*
 * Holds the UI's current view mode as one stored element, fetched by get from a fixed OID: either
 * normal, or focused on a selected flow, gPTP domain, IPDU or VLAN. Each setter builds a Data
 * snapshot holding the chosen type, the selected object's OID and, for flow, gPTP and IPDU, the
 * OID of the device that routes start from. set copies that snapshot into nullable references and
 * writes through the transaction. The getters resolve references with find at call time, so a
 * target that no longer exists yields an empty result. The highlight checks let the UI mark a
 * source device or a VLAN's member links.
 */
package com.talderex.model.type.ui;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.gptp.GPTPDomain;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public final class ViewMode
    extends ModelObject
{
    /**
     * The flag passed to each constant says whether the mode has routes; only FLOW, GPTP and IPDU
     * pass true.
     */
    public enum Type
        implements Attribute
    {
        NORMAL(false),
        FLOW(true),
        GPTP(true),
        IPDU(true),
        VLAN(false),
        ;

        private static final SAName NAME = SAName.of("type");
        /**
         * Maps each label back to its constant, so Type.of gives null for a stored label that is
         * not in the map.
         */
        private static final Map<String, Type> LABEL_LOOKUP_MAP = JX.lookupMap(Type.class, Type::label);

        @Override
        public DBAttributes dbAttributes()
        {
            return DBAttributes.of(DBA.of(NAME, this.label()));
        }

        boolean isFlow()
        {
            return this == FLOW;
        }

        boolean isGPTP()
        {
            return this == GPTP;
        }

        boolean isIPDU()
        {
            return this == IPDU;
        }

        public boolean isNormal()
        {
            return this == NORMAL;
        }

        boolean isVLAN()
        {
            return this == VLAN;
        }

        private String label()
        {
            return RS.to(this);
        }

        static Type of(final DBElement element)
        {
            return LABEL_LOOKUP_MAP.get(element.getStringRequired(NAME));
        }

        @Override
        public final Stream<XA> xmlAttributes()
        {
            return Stream.empty();
        }

        Type(final boolean hasRoutes)
        {
            this.routesFlag = hasRoutes;
        }

        private final boolean routesFlag;

        public final boolean hasRoutes()
        {
            return this.routesFlag;
        }
    }

    /**
     * A Data snapshot starts with all references null; each factory fills only the ones for its
     * type, and VLAN sets no source device.
     */
    private static final class Data
    {
        static Data of()
        {
            return new Data(Type.NORMAL);
        }

        static Data of(final Flow flow)
        {
            final Data result = new Data(Type.FLOW);
            result.flow = flow.oid();
            // For a flow, routes start at the device that owns the flow's source port.
            result.routesSourceDevice = flow.sourcePort().owner().oid();
            return result;
        }

        static Data of(final GPTPDomain domain)
        {
            final Data result = new Data(Type.GPTP);
            result.gptp = domain.oid();
            result.routesSourceDevice = domain.gm().oid();
            return result;
        }

        static Data of(final IPDU ipdu)
        {
            final Data result = new Data(Type.IPDU);
            result.ipdu = ipdu.oid();
            result.routesSourceDevice = ipdu.sourceHost().oid();
            return result;
        }

        static Data of(final VLAN vlan)
        {
            final Data result = new Data(Type.VLAN);
            result.vlan = vlan.oid();
            return result;
        }

        final Type type;

        @Nullable
        OID flow;

        @Nullable
        OID gptp;

        @Nullable
        OID ipdu;

        @Nullable
        OID vlan;

        @Nullable
        OID routesSourceDevice;

        public Data(final Type type)
        {
            this.type = type;
        }
    }

    /**
     * The selectable objects are typed with Name, while the source device is typed with OID and
     * named by a single-argument SAName.
     */
    public static final OIDRef.Type<Flow, Name> FlowRef = OIDRef.type(Flow.TI, Name::of, SAName.of("flowOID", "flow"));
    public static final OIDRef.Type<GPTPDomain, Name> GPTPRef = OIDRef.type(GPTPDomain.TI, Name::of, SAName.of("gptpOID", "gptp"));
    public static final OIDRef.Type<IPDU, Name> IPDURef = OIDRef.type(IPDU.TI, Name::of, SAName.of("ipduOID", "ipdu"));
    public static final OIDRef.Type<VLAN, Name> VLANRef = OIDRef.type(VLAN.TI, Name::of, SAName.of("vlanOID", "vlan"));
    public static final OIDRef.Type<Device<?>, OID> RoutesSourceDeviceRef = OIDRef.type(Device.TI, OID::of, SAName.of("routesSourceDeviceOID"));
    public static final TypeInfo<ViewMode> TI = TypeInfo.of(ViewMode.class, DBElementType.VIEW_MODE, ViewMode::new);

    private Type type;

    @Nullable
    private OIDRef<Flow> flowRef;

    @Nullable
    private OIDRef<GPTPDomain> gptpRef;

    @Nullable
    private OIDRef<IPDU> ipduRef;

    @Nullable
    private OIDRef<VLAN> vlanRef;

    @Nullable
    private OIDRef<Device<?>> routesSourceDeviceRef;

    private ViewMode(final DBElement element)
    {
        super(element);
        this.type = Type.of(element);
        // Each reference is optional in the element; a missing column leaves the field null.
        this.flowRef = FlowRef.ofOptional(element).orElse(null);
        this.gptpRef = GPTPRef.ofOptional(element).orElse(null);
        this.ipduRef = IPDURef.ofOptional(element).orElse(null);
        this.vlanRef = VLANRef.ofOptional(element).orElse(null);
        this.routesSourceDeviceRef = RoutesSourceDeviceRef.ofOptional(element).orElse(null);
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete()
    {
        return Optional.of(CanUserDeleteError.SYSTEM);
    }

    /**
     *
     *
     * @pre this.isFlow()
     */
    @Contract(pure = true)
    public Optional<? extends Flow> flow()
    {
        assert this.isFlow();
        // The assert runs only when assertions are enabled; otherwise a missing or unresolvable
        // ref simply gives an empty result.
        return Optional.ofNullable(this.flowRef).map(OIDRef::to).flatMap(Flow.TI::find);
    }

    public static ViewMode get()
    {
        return TI.get(OID.VIEWMODE_OID);
    }

    @Contract(pure = true)
    public String getObject()
    {
        // The switch covers every Type constant; NORMAL, or a selection that cannot be resolved,
        // yields an empty string.
        return (switch (this.type)
        {
            case NORMAL ->
                Optional.<Name>empty();
            case FLOW ->
                this.flow().map(Flow::name);
            case GPTP ->
                this.gptp().map(GPTPDomain::name);
            case IPDU ->
                this.ipdu().map(IPDU::name);
            case VLAN ->
                this.vlan().map(VLAN::name);
        }).map(Name::toString)
            .orElse("");
    }

    /**
     * Removal is a no-op, which matches canUserDelete always reporting SYSTEM.
     */
    @Override
    public void remove(final ITransaction transaction)
    {
    }

    /**
     *
     *
     * @pre this.isGPTP()
     */
    @Contract(pure = true)
    public Optional<GPTPDomain> gptp()
    {
        assert this.isGPTP();
        return Optional.ofNullable(this.gptpRef).map(OIDRef::to).flatMap(GPTPDomain.TI::find);
    }

    @Contract(pure = true)
    public boolean isFlow()
    {
        // Requires both the FLOW type and a stored reference, as isGPTP and isIPDU do.
        return this.type.isFlow() && this.flowRef != null;
    }

    @Contract(pure = true)
    public boolean isGPTP()
    {
        return this.type.isGPTP() && this.gptpRef != null;
    }

    @Contract(pure = true)
    public boolean isHighlightSource(final Host host)
    {
        return this.isHighlightSource(host.oid());
    }

    @Contract(pure = true)
    public boolean isHighlightSource(final Sensor sensor)
    {
        return this.isHighlightSource(sensor.oid());
    }

    @Contract(pure = true)
    private boolean isHighlightSource(final OID oid)
    {
        // True only if the type has routes and the stored source device OID equals the given one.
        // Example: in VLAN mode hasRoutes is false, so the result is false for any host or sensor.
        return this.type.hasRoutes() &&
            Optional.ofNullable(this.routesSourceDeviceRef)
                .map(OIDRef::to)
                .filter(oid::equals)
                .isPresent();
    }

    /**
     * @return {@code true} if the view mode is on VLAN and the link is a member of the selected VLAN.
     */
    public boolean isHighlightVLAN(final EthernetLink link)
    {
        // Like the other getters, this resolves the VLAN with find.
        return this.isVLAN() &&
            Optional.ofNullable(this.vlanRef)
                .map(OIDRef::to)
                .flatMap(VLAN.TI::find)
                .filter(link::isMemberOf)
                .isPresent();
    }

    @Contract(pure = true)
    public boolean isIPDU()
    {
        return this.type.isIPDU() && this.ipduRef != null;
    }

    @Contract(pure = true)
    public boolean isNormal()
    {
        return this.type.isNormal();
    }

    @Contract(pure = true)
    public boolean isVLAN()
    {
        // Checks only the type; isHighlightVLAN handles a missing vlanRef on its own.
        return this.type.isVLAN();
    }

    /**
     *
     *
     * @pre this.isIPDU()
     */
    @Contract(pure = true)
    public Optional<IPDU> ipdu()
    {
        assert this.isIPDU();
        return Optional.ofNullable(this.ipduRef).map(OIDRef::to).flatMap(IPDU.TI::find);
    }

    @Contract(mutates = "this")
    private void set(final ITransaction transaction, final Data data)
    {
        // Every field is replaced, so references not set in data are cleared. Example: switching
        // from FLOW to VLAN nulls flowRef and routesSourceDeviceRef. The write must come after the
        // fields change so the new state is persisted.
        this.type = data.type;
        this.flowRef = FlowRef.ofOptional(data.flow).orElse(null);
        this.gptpRef = GPTPRef.ofOptional(data.gptp).orElse(null);
        this.ipduRef = IPDURef.ofOptional(data.ipdu).orElse(null);
        this.vlanRef = VLANRef.ofOptional(data.vlan).orElse(null);
        this.routesSourceDeviceRef = RoutesSourceDeviceRef.ofOptional(data.routesSourceDevice).orElse(null);
        this.write(transaction);
    }

    @Contract(mutates = "this")
    public void setFlow(final ITransaction transaction, final Flow flow)
    {
        // Each public setter only picks the Data factory; set does all the state change and
        // persisting.
        this.set(transaction, Data.of(flow));
    }

    @Contract(mutates = "this")
    public void setGPTP(final ITransaction transaction, final GPTPDomain domain)
    {
        this.set(transaction, Data.of(domain));
    }

    @Contract(mutates = "this")
    public void setIPDU(final ITransaction transaction, final IPDU ipdu)
    {
        this.set(transaction, Data.of(ipdu));
    }

    @Contract(mutates = "this")
    public void setNormal(final ITransaction transaction)
    {
        this.set(transaction, Data.of());
    }

    @Contract(mutates = "this")
    public void setVLAN(final ITransaction transaction, final VLAN vlan)
    {
        this.set(transaction, Data.of(vlan));
    }

    @Override
    protected String toStringID()
    {
        return this.type.label();
    }

    /**
     *
     *
     * @pre this.isVLAN()
     */
    @Contract(pure = true)
    public Optional<VLAN> vlan()
    {
        assert this.isVLAN();
        return Optional.ofNullable(this.vlanRef).map(OIDRef::to).flatMap(VLAN.TI::find);
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer)
    {
        super.writeAttributes(writer);

        // All five reference columns are written regardless of type, each passing its possibly
        // null field to its ref type's of.
        if (writer.isDB())
        {
            writer.set(this.type);
            writer.set(FlowRef.of(this.flowRef));
            writer.set(GPTPRef.of(this.gptpRef));
            writer.set(IPDURef.of(this.ipduRef));
            writer.set(VLANRef.of(this.vlanRef));
            writer.set(RoutesSourceDeviceRef.of(this.routesSourceDeviceRef));
        }
    }

    public final Type type()
    {
        return this.type;
    }
}
