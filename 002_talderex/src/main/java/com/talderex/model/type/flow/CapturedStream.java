/*
 * A captured stream is an Ethernet flow whose source is a SensorEthernetPort and which carries an
 * Offset and a WrapAroundDelay on top of the inherited flow attributes. It is built either from a
 * stored DBElement through TI or from CapturedStreamData through add, which attaches one
 * CapturedStreamPath per link path. Each of those paths in turn holds CapturedStreamNodes. Editing
 * runs in a fixed order: timers are captured, then nodes are edited, then attributes are set, then
 * timers are reconciled and the object is written. Static write copies attributes from a
 * ModelReader, while writeAttributes writes them from the loaded fields.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.WrapAroundDelay;
import com.talderex.model.common.FlowType;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.CapturedStreamData;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.timer.CapturedStreamTimer;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class CapturedStream extends EthernetFlow {

    /** DBElement related */

    public static final TypeInfo<CapturedStream> TI = TypeInfo.of(EthernetFlow.TI,
                                                                  CapturedStream.class,
                                                                  DBElementType.CAPTUREDSTREAM,
                                                                  CapturedStream::new);

    /** Name query related */

    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Flow.TI, "Stream");

    /** Attributes */

    private Offset           offset;
    /**
     * Both fields are read from the element when loading and replaced from the data on add or
     * edit; writeAttributes emits them after the inherited attributes.
     */
    private WrapAroundDelay  wrapAroundDelay;

    /** Construction */

    private CapturedStream(DBElement element) {
        super(element);
        offset           = Offset.of(element);
        wrapAroundDelay  = WrapAroundDelay.of(element);
    }

    private CapturedStream(CapturedStreamData data) {
        super(TI, data);
        // The superclass constructor already receives the same data, so recursive is false and
        // only this class's two fields are set here.
        setAttributes(data, false);
    }

    public static void add(ITransaction transaction, CapturedStreamData data) {
        assert data.isValid();
        CapturedStream result = new CapturedStream(data);
        // A broadcast flow is inserted with no paths; otherwise every link path in the data is
        // attached before the insert.
        if (!result.isBroadcast()) {
            data.linkPaths().paths().forEach(result::attachPath);
        }
        transaction.insert(result);
    }

    /** Flow related */

    @Override protected CapturedStreamPath createPath(Position position, LinkPath linkPath) {
        // Precondition: every link path attached to this flow must start at the flow's own sensor
        // source port.
        assert linkPath.sourcePort().equals(sourcePort());
        return CapturedStreamPath.create(this, position, linkPath);
    }

    /** ModelObject related */

    public CapturedStreamData data() { return CapturedStreamData.of(this); }

    public void edit(ITransaction transaction, CapturedStreamData data) {
        assert data.isValid();
        // The timers are collected into a list before the nodes change, so that editTimers can
        // compare the new state against the timers that existed before this edit.
        List<CapturedStreamTimer> existingTimers = timers().collect(Collectors.toList());
        updatePSFP(transaction, data);
        editNodes(transaction, data, data.linkPaths());
        // Here recursive is true, so the inherited attributes are also replaced from the data,
        // after the nodes have been edited.
        setAttributes(data, true);
        editTimers(transaction, existingTimers);
        write(transaction);
        assert macAddress().isValid(delivery());
    }

    /** Queries */

    public static Optional<CapturedStream> flowAsSource(SensorEthernetPort port) {
        // The lookup is keyed by the source port reference; the result is empty when no captured
        // stream uses this port as its source.
        return TI.find(SourcePortRef.of(port));
    }

    /** IPDUUser related */

    @Override public FlowType       flowType()                            { return FlowType.CAPTURED_STREAM; }
    @Override public IPDUFlowInfo   ipduFlowInfo(IPDU ipdu)               { return IPDUFlowInfo.of(this, ipdu); }
    @Override protected IPDUFlowInfo.MappingInfo ipduMappingInfo()        { return IPDUFlowInfo.MappingInfo.CAPTURED_STREAM_MI; }

    /** Link path related */

    @Override public LinkPaths linkPaths() { return LinkPaths.of(this); }

    /** Loader related */

    @Override protected Stream<Path> loadPaths() {
        return findChildren(CapturedStreamPath.TI);
    }

    /** Post-processing */

    public static void postProcess(ITransaction transaction) {
        // Post-processing is run on every CapturedStream found through TI, each within the given
        // transaction.
        TI.findAll().forEach(flow -> flow.doPostProcess(transaction));
    }

    /** Attributes */

    private void setAttributes(CapturedStreamData data, boolean recursive) {
        if (recursive) { super.setAttributes(data, true); }
        offset           = data.offset();
        wrapAroundDelay  = data.wrapAroundDelay();
    }

    /** Ports */

    @Override public SensorEthernetPort sourcePort() { return SensorEthernetPort.TI.get(sourcePortRef().to()); }

    /** Timers */

    @Override public Stream<CapturedStreamTimer> timers() { return CapturedStreamTimer.findAll(this); }

    /** XML writer related */

    public static void write(ModelReader reader, AttributeWriter writer) {
        // The inherited attributes are copied from the reader first, then WrapAroundDelay, then
        // Offset.
        EthernetFlow.write(reader, writer);
        writer.set(WrapAroundDelay.of(reader));
        writer.set(Offset.of(reader));
    }

    @Override protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(offset);
        writer.set(wrapAroundDelay);
    }

    /**
     * Emits the whole CapturedStream group, ordered by SORT_NAME.
     */
    public static void writeXML(XMLWriter parent) { parent.processGroup(TI, SORT_NAME); }

    /** Getters */

    public final Offset offset()                              { return offset; }
    public final WrapAroundDelay wrapAroundDelay()            { return wrapAroundDelay; }

}
