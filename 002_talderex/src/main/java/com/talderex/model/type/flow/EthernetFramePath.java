/*
 * Path of an EthernetFrame along one LinkPath, with one EthernetFrameNode for each hop. Nodes are
 * built when the path is created from a link path, or loaded later as stored children.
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
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.common.LinkPath;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;

import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class EthernetFramePath extends EthernetFlowPath
{
    public static final TypeInfo<EthernetFramePath> TI = TypeInfo.of(
            EthernetFlowPath.TI, EthernetFramePath.class, DBElementType.ETHERNET_FRAME_PATH, EthernetFramePath::new
    );
    
    //ctor
    private EthernetFramePath(DBElement e) {
        super(e);
    }
    private EthernetFramePath(EthernetFrame parent, Position position, LinkPath linkPath) {
        super(TI, parent, position);
        // Hops are numbered from 1 in the order the link path lists them, so three hops get
        // sequences 1, 2 and 3; each node takes this path as its parent.
        int sequence = 1;
        for (final LinkPath.NodeData nodeData : linkPath.nodes()) {
            nodes.add(EthernetFrameNode.create(ParentOID.of(this), nodeData.outLink(), nodeData.device(),
                    Sequence.of(sequence++)));
        }
    }
    
    public static EthernetFramePath create(EthernetFrame parent, Position position, LinkPath linkPath) {
        return new EthernetFramePath(parent, position, linkPath);
    }
    
    @Override
    protected EthernetFrameNode createNode(Sequence sequence, Device<?> device, @Nullable EthernetLink outLink) {
        // Builds nodes the same way as the constructor, for use by the inherited Path code.
        return EthernetFrameNode.create(ParentOID.of(this), outLink, device, sequence);
    }
    
    @Override
    public EthernetFrame flow() {
        return flow(EthernetFrame.TI);
    }
    
    @Override
    protected TypeInfo<EthernetFrame> flowTI() {
        return EthernetFrame.TI;
    }
    
    @TestOnly
    public static EthernetFramePath get(Name flowName, Position position) {
        // Test lookup through an identifier built from the flow name and the path position.
        return TI.get(TestOID.of(flowName, position));
    }
    
    @Override
    protected Stream<Node> loadNodes() {
        // Loads this path's stored node children.
        return findChildren(EthernetFrameNode.TI);
    }
    
    public static void write(ModelReader reader, AttributeWriter writer) {
        // Paths of this kind store only the Path attributes.
        Path.write(reader, writer);
    }
}
