/*
 * Frame kind of EthernetFRERFlow that ties the shared flow logic to EthernetFramePath,
 * EthernetFrameNode and EthernetFrameTimer. Creation and copying go through inherited helpers that
 * are given the private constructors. postProcess runs the inherited broadcast cleanup over every
 * frame.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.common.FlowType;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.flow.EthernetFrameData;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.timer.EthernetFrameTimer;
import com.talderex.model.util.CopyContext;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.stream.Stream;

public final class EthernetFrame extends EthernetFRERFlow
{
    public static final TypeInfo<EthernetFrame> TI = TypeInfo.of(
            EthernetFRERFlow.TI, EthernetFrame.class, DBElementType.ETHERNET_FRAME, EthernetFrame::new
    );
    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "EthernetFrame");
    
    //ctor
    private EthernetFrame(DBElement e) {
        super(e);
    }
    private EthernetFrame(EthernetFrameData data) {
        super(TI, data);
    }
    
    public static void add(ITransaction transaction, EthernetFrameData data) {
        // Passes the private data constructor to the inherited add, which builds the frame from
        // the data.
        add(transaction, data, EthernetFrame::new);
    }
    
    public EthernetFrame copy(CopyContext context, Name copiedName, List<IPDU> ipdus) {
        // This frame's current data is the source of the copy, with the given name and IPDUs.
        return copy(context, copiedName, ipdus, data(), EthernetFrame::new);
    }
    
    @Override
    protected EthernetFramePath createPath(Position position, LinkPath linkPath) {
        // When assertions are enabled, a link path must start at this frame's source port.
        assert linkPath.sourcePort().equals(sourcePort());
        return EthernetFramePath.create(this, position, linkPath);
    }
    
    public EthernetFrameData data() {
        // Builds a new data snapshot from this frame on every call.
        return EthernetFrameData.of(this);
    }
    
    @Override
    public FlowType flowType() {
        return FlowType.FRAME;
    }
    
    @Override
    public IPDUFlowInfo ipduFlowInfo(IPDU ipdu) {
        return IPDUFlowInfo.of(this, ipdu);
    }
    
    @Override
    protected IPDUFlowInfo.MappingInfo ipduMappingInfo() {
        return IPDUFlowInfo.MappingInfo.ETHERNET_FRAME_MI;
    }
    
    @Override
    protected Stream<Path> loadPaths() {
        // Loads the path children of this frame; paths() calls this once and caches the result.
        return findChildren(EthernetFramePath.TI);
    }
    
    public static void postProcess(ITransaction transaction) {
        // Visits every stored frame; doPostProcess skips frames that are deleted or not broadcast.
        TI.findAll().forEach(flow -> flow.doPostProcess(transaction));
    }
    
    @Override
    public Stream<EthernetFrameTimer> timers() {
        return EthernetFrameTimer.findAll(this);
    }
    
    public static void write(ModelReader reader, AttributeWriter writer) {
        // Frames add no attributes beyond EthernetFRERFlow.
        EthernetFRERFlow.write(reader, writer);
    }
    
    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }
}
