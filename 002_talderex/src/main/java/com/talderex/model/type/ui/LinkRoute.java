/*
 * Stores one route as a database element: a template string, a reference to the object it belongs
 * to, and "from" and "to" endpoint references. Each reference is paired with a type attribute that
 * records the referenced object's element type, so loading from a DBElement can rebuild each
 * reference without knowing its class. The three public factories cover Ethernet-to-Ethernet, bus
 * link to host-bus port, and host-bus port to bus link routes. delta compares a new set of routes
 * with an old one, by default every stored route, using isSame, and reports which to create and
 * which to delete.
 */
package com.talderex.model.type.ui;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelObject;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.Template;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostBusPort;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class LinkRoute
    extends ModelObject
{
    /**
     * Records the element type of a referenced object under the typeName column, so the matching
     * reference under oidName can be rebuilt with the right TypeInfo; it adds nothing to XML
     * output.
     */
    private static final class TypeAttribute
        implements Attribute
    {
        private final Type type;

        @Override
        public DBAttributes dbAttributes()
        {
            // One database column, named by typeName, whose value is the tsName of the recorded
            // type.
            return DBAttributes.of(
                DBA.of(
                    this.type.typeName(),
                    this.ti.type().tsName()));
        }

        /**
         * Builds a reference type from the recorded TypeInfo, which is how the DBElement
         * constructor resolves endpoints of any class.
         */
        private OIDRef.Type<?, OID> oidType()
        {
            return OIDRef.type(this.ti, OID::of, this.type.oidName());
        }

        @Override
        public final Stream<XA> xmlAttributes()
        {
            return Stream.empty();
        }

        private final TypeInfo<?> ti;

        private TypeAttribute(final Type type, final TypeInfo<?> ti)
        {
            this.type = type;
            this.ti = ti;
        }

        /**
         * Pairs the column holding a type name with the column holding the OID it qualifies; one
         * instance exists per reference (object, from, to).
         */
        private static final class Type
        {
            private TypeAttribute of(final AttributeReader reader)
            {
                // The type name is required; it is mapped through DBElementType to the TypeInfo
                // used for the reference.
                return new TypeAttribute(this,
                    DBElementType.of(reader.getStringRequired(this.typeName)).ti());
            }

            private TypeAttribute of(final ModelObject object)
            {
                return new TypeAttribute(this, object.ti());
            }

            private static Type of(final SAName typeName, final SAName oidName)
            {
                return new Type(typeName, oidName);
            }

            private final SAName typeName;

            public final SAName typeName()
            {
                return this.typeName;
            }

            private final SAName oidName;

            public final SAName oidName()
            {
                return this.oidName;
            }

            private Type(final SAName typeName, final SAName oidName)
            {
                this.typeName = typeName;
                this.oidName = oidName;
            }
        }
    }

    public static final class Delta
    {
        private final List<LinkRoute> created;
        private final List<LinkRoute> deleted;

        private Delta(final List<LinkRoute> created, final List<LinkRoute> deleted)
        {
            this.created = created;
            this.deleted = deleted;
        }

        public static Delta of(final List<LinkRoute> created, final List<LinkRoute> deleted)
        {
            return new Delta(created, deleted);
        }

        public final List<LinkRoute> created()
        {
            return this.created;
        }

        public final List<LinkRoute> deleted()
        {
            return this.deleted;
        }
    }

    private static final SAName NAME_OBJECT = SAName.of("objectOID", "object");
    private static final SAName NAME_FROM = SAName.of("fromOID", "from");
    private static final SAName NAME_TO = SAName.of("toOID", "to");
    /**
     * The three "from" ref types share NAME_FROM and the three "to" ref types share NAME_TO,
     * differing only in target TypeInfo; each factory uses one of each.
     */
    private static final OIDRef.Type<BusLink, OID> BusLinkFromRef =
        OIDRef.type(BusLink.TI, OID::of, NAME_FROM);
    public static final OIDRef.Type<EthernetPort, OID> EthernetFromRef =
        OIDRef.type(EthernetPort.TI, OID::of, NAME_FROM);
    private static final OIDRef.Type<HostBusPort, OID> HostBusPortFromRef =
        OIDRef.type(HostBusPort.TI, OID::of, NAME_FROM);
    private static final OIDRef.Type<BusLink, OID> BusLinkToRef =
        OIDRef.type(BusLink.TI, OID::of, NAME_TO);
    public static final OIDRef.Type<EthernetPort, OID> EthernetToRef =
        OIDRef.type(EthernetPort.TI, OID::of, NAME_TO);
    private static final OIDRef.Type<HostBusPort, OID> HostBusPortToRef =
        OIDRef.type(HostBusPort.TI, OID::of, NAME_TO);
    public static final TypeInfo<LinkRoute> TI =
        TypeInfo.of(LinkRoute.class, DBElementType.LINK_ROUTE, LinkRoute::new);
    private static final TypeAttribute.Type ObjectType =
        TypeAttribute.Type.of(SAName.of("objectType"), NAME_OBJECT);
    private static final TypeAttribute.Type FromType =
        TypeAttribute.Type.of(SAName.of("fromType"), NAME_FROM);
    private static final TypeAttribute.Type ToType =
        TypeAttribute.Type.of(SAName.of("toType"), NAME_TO);

    private final TypeAttribute objectType;

    private final TypeAttribute fromType;

    private final TypeAttribute toType;

    private final Template template;

    private final OIDRef<?> object;

    private final OIDRef<?> from;

    private final OIDRef<?> to;

    /**
     * Builds a route that has not been loaded yet: the object reference is derived from the
     * object's own TypeInfo, while the endpoint refs and their type attributes come from the
     * factory as matching pairs.
     */
    private LinkRoute(final String template,
        final ModelObject object,
        final OIDRef<?> from,
        final TypeAttribute fromType,
        final OIDRef<?> to,
        final TypeAttribute toType)
    {
        super(TI);
        this.template = Template.of(template);
        this.objectType = ObjectType.of(object);
        this.fromType = fromType;
        this.toType = toType;

        this.object = this.objectType.oidType().of(object.oid());
        this.from = from;
        this.to = to;
    }

    /**
     * Each type attribute must be read before its reference, because the reference is built
     * through that attribute's oidType.
     */
    private LinkRoute(final DBElement element)
    {
        super(element);
        this.template = Template.of(element);
        this.objectType = ObjectType.of(element);
        this.fromType = FromType.of(element);
        this.toType = ToType.of(element);
        this.object = this.objectType.oidType().of(element);
        this.from = this.fromType.oidType().of(element);
        this.to = this.toType.oidType().of(element);
    }

    public static LinkRoute of(final String template,
        final ModelObject object,
        final EthernetPort a,
        final EthernetPort b)
    {
        // Ethernet port a becomes "from" and Ethernet port b becomes "to".
        return new LinkRoute(template, object,
            EthernetFromRef.of(a), FromType.of(a),
            EthernetToRef.of(b), ToType.of(b));
    }

    public static LinkRoute of(final String template,
        final ModelObject object,
        final BusLink a,
        final HostBusPort b)
    {
        // Bus link a is "from" and host-bus port b is "to"; the next factory is the reverse
        // direction.
        return new LinkRoute(template, object,
            BusLinkFromRef.of(a), FromType.of(a),
            HostBusPortToRef.of(b), ToType.of(b));
    }

    public static LinkRoute of(final String template,
        final ModelObject object,
        final HostBusPort a,
        final BusLink b)
    {
        return new LinkRoute(template, object,
            HostBusPortFromRef.of(a), FromType.of(a),
            BusLinkToRef.of(b), ToType.of(b));
    }

    public static Delta delta(final Collection<LinkRoute> newList)
    {
        // Uses every stored LinkRoute as the old list.
        return delta(newList, TI.findAll().toList());
    }

    public static Delta delta(final Collection<LinkRoute> newList, final Collection<LinkRoute> oldList)
    {
        // Each new route is checked against every old route, and the reverse check follows.
        // Example: new {A, B} and old {B2, C}, where B isSame B2, gives created [A] and deleted
        // [C]; B is left as is. A duplicate new route missing from the old list appears twice in
        // created.
        final List<LinkRoute> created =
            newList.stream()
                .filter(newRoute -> oldList.stream().noneMatch(newRoute::isSame))
                .collect(Collectors.toList());
        final List<LinkRoute> deleted =
            oldList.stream()
                .filter(oldRoute -> newList.stream().noneMatch(oldRoute::isSame))
                .collect(Collectors.toList());
        return Delta.of(created, deleted);
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete()
    {
        // Always reports SYSTEM, so a user may never delete a route.
        return Optional.of(CanUserDeleteError.SYSTEM);
    }

    /**
     * Compares template, object, from and to by value, not the type attributes or the element's
     * own identity, so a freshly built route matches a stored route that has the same values.
     */
    public boolean isSame(final LinkRoute b)
    {
        return this.template.equals(b.template)
            && this.object.equals(b.object)
            && this.from.equals(b.from)
            && this.to.equals(b.to);
    }

    @Override
    protected String toStringID()
    {
        return this.template.value();
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer)
    {
        super.writeAttributes(writer);

        // Only database writers receive these fields; any other writer gets just the base
        // attributes.
        if (writer.isDB())
        {
            writer.set(this.template);
            writer.set(this.object);
            writer.set(this.objectType);
            writer.set(this.from);
            writer.set(this.fromType);
            writer.set(this.to);
            writer.set(this.toType);
        }
    }
}
