/*
 * CAN bus component: it adds a CAN speed attribute to the Bus behaviour and binds links and frames
 * to CAN types. New buses are built from CANBusData either alone through add or with two port
 * links through addWithPorts, and addLink links a port to an existing bus. data and copy turn the
 * name and speed back into CANBusData, and edit applies new data through the shared Bus.edit flow.
 * Both write paths store the name and then the speed.
 */
package com.talderex.model.type;

import com.talderex.common.Result;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.CANSpeed;
import com.talderex.model.data.component.CANBusData;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.stream.Stream;

public final class CANBus extends Bus {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfo<CANBus> TI =
         TypeInfo.of(Bus.TI, CANBus.class, DBElementType.CAN_BUS, CANBus::new);

   /**
    * Name query over the component group, keyed by the text CANBus.
    */
   public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Component.TI, "CANBus");

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   private CANSpeed speed;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   private CANBus(DBElement element) {
      super(element);
      // Loading path: speed comes from the stored element, while Component reads the name.
      speed = CANSpeed.of(element);
   }


   private CANBus(CANBusData data) {
      // Creation path: Component takes the name from data and setAttributes takes the speed, so
      // both constructors end with the same fields set.
      super(TI, data);
      setAttributes(data);
   }

   // ==============================================================================================
   // Methods
   // ==============================================================================================

   /** Adds a new CAN bus created from the given data to the model.
    * @param transaction the transaction to insert into
    */
   public static void add(ITransaction transaction, CANBusData data) {
      transaction.insert(new CANBus(data));
   }


   public static void addDefault(ITransaction transaction) {
      // Adds a bus built from the defaults of CANBusData.of().
      add(transaction, CANBusData.of());
   }


   public CANLink addLink(ITransaction transaction, HostCANPort port) {
      // Links a port to this existing bus; since doAddLink checks only by assertion, callers
      // should test canConnect first.
      return doAddLink(transaction, port, this::createLink);
   }


   public static void addWithPorts(
         ITransaction transaction, CANBusData data, HostCANPort port1, HostCANPort port2) {
      CANBus bus = new CANBus(data);
      // The new bus is not inserted here; Bus.addWithPorts inserts it together with its two links.
      bus.addWithPorts(transaction, port1, port2, bus::createLink);
   }


   public Result<CanConnectError> canConnect(HostCANPort port) {
      // CAN-typed entry to canConnectPort; an empty result means the port may be linked.
      return canConnectPort(port);
   }


   /**
    * Builds a new, uninserted bus with the same speed under newName; links are not copied.
    */
   public CANBus copy(Name newName) { return new CANBus(CANBusData.of(newName, speed)); }


   /**
    * Factory handed to doAddLink and addWithPorts, so each new link has this bus as parent.
    */
   private CANLink createLink(HostCANPort port) { return CANLink.create(this, port); }


   public CANBusData data() {
      // Snapshot of the current name and speed, the same pair that copy and edit work with.
      return CANBusData.of(name(), speed);
   }


   public void edit(ITransaction transaction, CANBusData data) {
      // Applies the name, then the speed, then writes the bus in the transaction.
      edit(transaction, data, this::setAttributes);
   }


   @Override
   public Stream<CANFrame> framesAsBus() { return CANFrame.findAllWithBus(this); }


   @Override
   protected Stream<BusLink> loadLinks() {
      // Only CANLink objects stored as children of this bus are returned.
      return findChildren(CANLink.TI);
   }


   private void setAttributes(CANBusData data) {
      // Speed only; the name is handled by Component.setName in Bus.edit.
      speed = data.speed();
   }


   // ==============================================================================================
   // Class Methods
   // ==============================================================================================

   public static void write(AttributeReader reader, AttributeWriter writer) {
      // Copies a stored bus through a reader: the name through Component.write, then the speed,
      // matching the order in writeAttributes.
      Component.write(reader, writer);
      writer.set(CANSpeed.of(reader));
   }


   @Override
   protected void writeAttributes(AttributeWriter writer) {
      super.writeAttributes(writer);
      // Speed follows the name that Component writes.
      writer.set(speed);
   }


   public static void writeXML(XMLWriter parent) {
      // Writes every CAN bus into parent, ordered by name.
      parent.processGroup(TI, SORT_NAME);
   }
}
