/*
 * Abstract base for devices that own Ethernet ports of type EPT and reach other devices through
 * Ethernet links. Ports load lazily from loadEthernetPorts into one list sorted by port number,
 * and later queries, insertion and port removal share that list. Lookups walk this list, or the
 * other device's list, to find matching ports and links. Removal cascades to the device's nodes
 * and ports before the device itself. Subclasses provide port loading and gPTP device creation.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.component.ComponentData;
import com.talderex.model.type.flow.CapturedStreamNode;
import com.talderex.model.type.flow.EthernetFrameNode;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.flow.UDPDatagramNode;
import com.talderex.model.type.gptp.GPTPDevice;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.TestOnly;

public abstract class Device<EPT extends EthernetPort> extends Component {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfoGroup<Device<?>> TI = TypeInfoGroup.of(Component.TI);

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   protected List<EPT> ethernetPorts = null;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   protected Device(DBElement element) { super(element); }


   protected Device(TypeInfo<?> ti, ComponentData data) {
      // Creation path; ports start unloaded and come from loadEthernetPorts on first use.
      super(ti, data);
   }


   // ==============================================================================================
   // Methods
   // ==============================================================================================

   @TestOnly
   public final List<? extends Device<?>> connectedDevices(VLAN vlan) {
      // Sized to the port count, since each port adds at most one device.
      List<Device<?>> result = new ArrayList<>(ethernetPorts().size());
      for (EthernetPort port : ethernetPorts()) {
         // Both the port and its link must belong to vlan. The device at the far end is added once
         // per matching port, so a device reached through two ports appears twice.
         if (port.isMemberOf(vlan)) {
            port.link().filter(link -> link.isMemberOf(vlan)).
                  map(link -> link.oppositePort(port).owner()).
                  ifPresent(result::add);
         }
      }
      return result;
   }


   /**
    * Subclass builds the gPTP device for this device in domain.
    */
   public abstract GPTPDevice createGPTPDevice(GPTPDomain domain);


   public final Optional<EPT> ethernetPort(PortNumber portNumber) {
      // Linear search for the first port whose number equals portNumber.
      return ethernetPorts().stream().
            filter(port -> portNumber.equals(port.portNumber())).
            findFirst();
   }


   public final List<EPT> ethernetPorts() {
      // Loaded once and sorted ascending by port number; later calls return the same mutable list.
      if (null == ethernetPorts) {
         ethernetPorts = loadEthernetPorts().
               sorted(Port.SORT_PORT_NUMBER).
               collect(Collectors.toList());
      }
      return ethernetPorts;
   }


   public final Optional<? extends EthernetPort> findEthernetPortConnectedTo(Device<?> device) {
      // Walks the other device's ports, takes the opposite port of each connected one, and returns
      // the first owned by this device, that is, this side of a link between the two. Empty when
      // they are not linked.
      return device.ethernetPorts().stream().
            map(EthernetPort::oppositePort).
            flatMap(Optional::stream).
            filter(port -> port.owner().equals(this)).
            findFirst();
   }


   public final Optional<EthernetLink> findLinkTo(Device<?> device) {
      // The link on this device's port that faces device, if any.
      return findEthernetPortConnectedTo(device).
            flatMap(EthernetPort::link);
   }


   public final boolean isExistingEthernetPort(PortNumber portNumber) {
      // True when a port with this number exists in the cached list.
      return ethernetPort(portNumber).isPresent();
   }


   @Override
   protected void insert(ITransaction transaction, AttributeWriter writer) {
      super.insert(transaction, writer);
      // Inserting a device also inserts each of its ports; calling ethernetPorts loads them first
      // if they are not cached yet.
      ethernetPorts().forEach(transaction::insert);
   }


   protected abstract Stream<EPT> loadEthernetPorts();


   public Stream<? extends Node> nodesAsDevice() {
      // Collects the captured-stream, Ethernet-frame and UDP-datagram nodes that refer to this
      // device, in that order.
      Stream<? extends Node> nodes1 = CapturedStreamNode.findAllWithDevice(this);
      Stream<? extends Node> nodes2 = EthernetFrameNode.findAllWithDevice(this);
      Stream<? extends Node> nodes3 = UDPDatagramNode.findAllWithDevice(this);
      return Stream.concat(Stream.concat(nodes1, nodes2), nodes3);
   }


   @Override
   @MustBeInvokedByOverriders
   public void remove(ITransaction transaction) {
      // A repeated call finds the device deleted and does nothing; nodes go first, then ports,
      // then the device record.
      if (!transaction.isDeleted(this)) {
         removeAll(transaction, nodesAsDevice());
         removeAll(transaction, ethernetPorts());
         super.remove(transaction);
      }
   }


   public final List<EPT> removeEthernetPorts(int count) {
      // count must run from zero to the number of unconnected ports; both bounds are checked only
      // by assertions.
      assert count >= 0: count;
      List<EPT> unconnected = ethernetPorts().stream().filter(Port::isUnconnected).toList();
      assert count <= unconnected.size(): count;
      // Takes the highest-numbered unconnected ports first. With ports 1 to 4, where 3 and 4 are
      // unconnected, count 1 returns port 4 and count 2 returns ports 4 and 3.
      List<EPT> result =
            unconnected.stream().
                  sorted(Port.SORT_PORT_NUMBER_REVERSED).
                  limit(count).
                  collect(Collectors.toList());
      // The ports leave only the cached list; the returned ports are handed back to the caller.
      result.forEach(ethernetPorts::remove);
      return result;
   }
}
