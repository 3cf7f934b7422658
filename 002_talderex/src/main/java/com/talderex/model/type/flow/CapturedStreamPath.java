/*
 * Path of a CapturedStream that owns an ordered list of CapturedStreamNodes. When created from a
 * LinkPath it builds one node per link-path entry, numbering them from 1. When loaded from a
 * DBElement the base Path drives loading through loadNodes and createNode. flowTI and flow tie the
 * path back to its CapturedStream parent.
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

public final class CapturedStreamPath extends Path {

    /** DBElement related */

    public static final TypeInfo<CapturedStreamPath> TI = TypeInfo.of(Path.TI,
                                                                      CapturedStreamPath.class,
                                                                      DBElementType.CAPTUREDSTREAM_PATH,
                                                                      CapturedStreamPath::new);

    /** Construction */

    private CapturedStreamPath(DBElement element) {
        super(element);
    }

    private CapturedStreamPath(CapturedStream parent, Position position, LinkPath linkPath) {
        super(TI, parent, position);
        // Sequence numbers start at 1 and follow the link path order; three link-path nodes become
        // sequences 1, 2 and 3.
        int sequence = 1;

        for (LinkPath.NodeData nodeData : linkPath.nodes()) {
            // ParentOID.of(this) attaches each node to this path, and the link's outgoing link may
            // be null.
            nodes.add(CapturedStreamNode.create(ParentOID.of(this), nodeData.outLink(), nodeData.device(), Sequence.of(sequence++)));
        }
    }

    public static CapturedStreamPath create(CapturedStream parent, Position position, LinkPath linkPath) {
        return new CapturedStreamPath(parent, position, linkPath);
    }

    /** Loader related */

    @Override protected Node createNode(Sequence sequence, Device<?> device, @Nullable EthernetLink outLink) {
        // This is the loading counterpart of the constructor loop, with the sequence supplied by
        // the caller instead of counted here.
        return CapturedStreamNode.create(ParentOID.of(this), outLink, device, sequence);
    }

    @Override protected TypeInfo<CapturedStream> flowTI() { return CapturedStream.TI; }
    /**
     * The parent flow is looked up as a CapturedStream, matching flowTI.
     */
    @Override public CapturedStream flow() { return flow(CapturedStream.TI); }

    /** Queries */

    @TestOnly public static CapturedStreamPath get(Name flowName, Position position) {
        // A test-only path lookup, with the OID derived from the flow name and the path position.
        return TI.get(TestOID.of(flowName, position));
    }

    /** Loader related */

    @Override protected Stream<Node> loadNodes() { return findChildren(CapturedStreamNode.TI); }

    /** XML writer related */

    public static void write(ModelReader reader, AttributeWriter writer) {
        // No attributes beyond those of Path are written.
        Path.write(reader, writer);
    }

}
