/*
 * Node of a captured stream path, adding no attributes of its own to Node. Instances are either
 * loaded from a DBElement through TI or created by CapturedStreamPath through the package-private
 * create, with the path's ParentOID, the device, a possibly null outgoing link and a sequence
 * number. Queries and the path lookup delegate to the generic Node helpers, passing this class's
 * or CapturedStreamPath's TypeInfo so that results are limited to captured stream types.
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

public final class CapturedStreamNode extends Node {

    /** DBElement related */

    public static final TypeInfo<CapturedStreamNode> TI = TypeInfo.of(Node.TI,
                                                                      CapturedStreamNode.class,
                                                                      DBElementType.CAPTUREDSTREAM_NODE,
                                                                      CapturedStreamNode::new);

    /** Construction */

    private CapturedStreamNode(DBElement element) {
        super(element);
    }

    private CapturedStreamNode(ParentOID parentOID, @Nullable EthernetLink outLink, Device<?> device, Sequence sequence) {
        super(TI, parentOID, outLink, device, sequence);
    }

    /**
     * This is called by CapturedStreamPath both when it builds nodes from a link path and when it
     * creates them during loading.
     */
    static CapturedStreamNode create(ParentOID parentOID, @Nullable EthernetLink outLink, Device<?> device, Sequence sequence) {
        return new CapturedStreamNode(parentOID, outLink, device, sequence);
    }

    /** Queries */

    public static Stream<CapturedStreamNode> findAllWithDevice(Device<?> device) {
        // Passes TI so the generic device lookup yields only captured stream nodes.
        return findAllWithDevice(TI, device);
    }

    @TestOnly public static CapturedStreamNode get(Name flowName,
                                           Position pathPosition,
                                           Sequence sequence) {
        // This test-only lookup identifies a node by its flow name, its path position and its
        // sequence.
        return get(TI, flowName, pathPosition, sequence);
    }

    /** Flow related */

    @Override public CapturedStreamPath path()          { return path(CapturedStreamPath.TI); }
    /**
     * This tells the base Node which path type is its parent, matching what path() returns.
     */
    @Override protected TypeInfo<CapturedStreamPath> pathTI() { return CapturedStreamPath.TI; }

    /** XML writer related */

    public static void write(ModelReader reader, AttributeWriter writer) {
        // Only the Node attributes are written, because this type adds none.
        Node.write(reader, writer);
    }

}
