/*
 * One hop of an EthernetFramePath: a device, an outgoing link that may be null, and a sequence
 * number within the path. New nodes are made only through the package-private create, and stored
 * ones are loaded from a DBElement. Path lookups are narrowed to EthernetFramePath.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class EthernetFrameNode extends Node
{
    public static final TypeInfo<EthernetFrameNode> TI =
            TypeInfo.of(Node.TI, EthernetFrameNode.class, DBElementType.ETHERNET_FRAME_NODE, EthernetFrameNode::new);
    
    private EthernetFrameNode(DBElement e) {
        super(e);
    }
    private EthernetFrameNode(
            ParentOID parentOID,
            @Nullable EthernetLink outLink,
            Device<?> device,
            Sequence sequence)
    {
        // ParentOID links the node to its owning path.
        super(TI, parentOID, outLink, device, sequence);
    }
    
    /**
     * Package-private, so only code in this package, such as EthernetFramePath, can create nodes.
     */
    static EthernetFrameNode create(
            ParentOID parentOID,
            @Nullable EthernetLink outLink,
            Device<?> device,
            Sequence sequence)
    {
        return new EthernetFrameNode(parentOID, outLink, device, sequence);
    }
    
    public static Stream<EthernetFrameNode> findAllWithDevice(Device<?> device) {
        return findAllWithDevice(TI, device);
    }
    
    @TestOnly
    public static EthernetFrameNode get(Name flowName, Position pathPosition, Sequence sequence) {
        return get(TI, flowName, pathPosition, sequence);
    }
    
    @Override
    public EthernetFramePath path() {
        return path(EthernetFramePath.TI);
    }
    
    @Override
    protected TypeInfo<EthernetFramePath> pathTI() {
        return EthernetFramePath.TI;
    }
    
    public static void write(ModelReader reader, AttributeWriter writer) {
        // Nodes of this kind store only the Node attributes.
        Node.write(reader, writer);
    }
}
