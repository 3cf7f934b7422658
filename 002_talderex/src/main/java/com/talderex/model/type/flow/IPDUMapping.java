/*
 * Links a flow to one IPDU at a one-based position, stored as a separate model object whose parent
 * is the flow. The flow and the IPDU are held as OID references and looked up on each call to
 * flow() or ipdu(). Finding mappings by flow or by IPDU is how Flow builds its ordered IPDU list
 * and how flows that carry a given IPDU are found.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.type.IPDU;

import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public final class IPDUMapping extends ModelObject {
    /**
     * References the IPDU by OID in the store and by its name in XML.
     */
    private static final OIDRef.Type<IPDU, Name> IPDURef = OIDRef.type(IPDU.TI, Name::of, SAName.of("ipduOID", Name.NAME.xml()));
    public static final TypeInfo<IPDUMapping> TI = TypeInfo.of(IPDUMapping.class, DBElementType.IPDU_MAPPING, IPDUMapping::new);
    public static final Comparator<IPDUMapping> SORT_POSITION = Comparator.comparing(IPDUMapping::position);
    @NonNls private static final String TO_STRING_FORMAT = "[%d] %s";
    /**
     * Package-private so that only Flow creates mappings, through createIPDUMappings.
     */
    static IPDUMapping create(Flow flow, IPDU ipdu, Position position) {return new IPDUMapping(flow, ipdu, position);}
    public static Stream<IPDUMapping> findAll(Flow flow) {return TI.findAll(ParentOID.of(flow));}
    public static Stream<IPDUMapping> findAll(IPDU ipdu) {return TI.findAll(IPDURef.of(ipdu));}
    public static void write(ModelReader reader, AttributeWriter writer) {
        writer.set(reader.parentOID());
        writer.set(reader.position());
        writer.set(reader.ipduOID(IPDURef));
    }
    private final ParentOID parentOID;
    private final OIDRef<IPDU> ipduRef;
    private final Position position;
    private IPDUMapping(DBElement element) {
        super(element);
        this.parentOID = ParentOID.of(element);
        this.ipduRef = IPDURef.of(element);
        this.position = Position.of(element);
    }
    private IPDUMapping(Flow flow, IPDU ipdu, Position position) {
        super(TI);
        this.parentOID = ParentOID.of(flow);
        this.ipduRef = IPDURef.of(ipdu);
        this.position = position;
    }
    @Override
    public Optional<? extends Enum<?>> canUserDelete() {return Optional.of(CanUserDeleteError.OTHER);}
    public Flow flow() {return Flow.TI.get(this.parentOID.to());}
    public IPDU ipdu() {return IPDU.TI.get(this.ipduRef.to());}
    public final Position position() {return this.position;}
    @Override
    protected String toStringID() {return String.format(TO_STRING_FORMAT, this.position.value(), this.ipdu().name());}
    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        // The store receives parent, IPDU OID and position. Other writers receive only the IPDU
        // name, and the position follows from the order in which Flow writes its mappings.
        if (writer.isDB()) {
            writer.set(this.parentOID);
            writer.set(this.ipduRef);
            writer.set(this.position);
        } else {
            writer.set(this.ipdu().name());
        }
    }
}
