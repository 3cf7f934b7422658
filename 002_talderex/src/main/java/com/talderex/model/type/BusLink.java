/*
 * Model object joining one host bus port to one bus. It stores the bus as its parent OID and the
 * port as an OID reference. Subclasses resolve both to typed objects through bus(), busSR() and
 * port(). Removal notifies the bus through onLinkDisconnected when that bus still exists in the
 * transaction. The instance writeAttributes and the static write, which copies from a ModelReader,
 * emit the same two attributes in the same order.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.SR;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.port.Port;

import java.util.Comparator;

import org.jetbrains.annotations.NonNls;

public abstract class BusLink extends ModelObject {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final OIDRef.Type<HostBusPort, PortID> HostPortRef =
         OIDRef.type(HostBusPort.TI, PortID::of, SAName.of("portOID", "name"));

   /**
    * Root group for link types; CANLink.TI registers under it.
    */
   public static final TypeInfoGroup<BusLink> TI = TypeInfoGroup.of();

   /**
    * Orders links by their ports with Port.SORT_PORT_ID; each comparison resolves both ports
    * through port(). Bus.write uses it for a stable link order.
    */
   public static final Comparator<BusLink> SORT_PORT_ID =
         Comparator.comparing(BusLink::port, Port.SORT_PORT_ID);

   /**
    * Bus name, then port ID: a bus named B linked to port P gives B<->P.
    */
   @NonNls
   private static final String TO_STRING_FORMAT = "%s<->%s";

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   private final ParentOID parentOID;
   private final OIDRef<HostBusPort> portRef;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   protected BusLink(DBElement element) {
      // Loading path: both references are read from the stored element.
      super(element);
      parentOID = ParentOID.of(element);
      portRef = HostPortRef.of(element);
   }


   /**
    * Creation path: the parent OID is taken from the bus, which makes the link a child of it;
    * CANBus.loadLinks finds links as children.
    */
   protected BusLink(TypeInfo<?> ti, Bus bus, HostBusPort port) {
      super(ti);
      parentOID = ParentOID.of(bus);
      portRef = HostPortRef.of(port);
   }

   // ==============================================================================================
   // Methods
   // ==============================================================================================

   public abstract Bus bus();


   /**
    * Typed reference to the parent bus, which remove tests with exists before resolving it.
    */
   protected abstract SR<? extends Bus> busSR();


   /**
    * Host that owns the linked port.
    */
   public final Host host() {
      return port().owner();
   }


   @Override
   protected final void writeAttributes(AttributeWriter writer) {
      // Final, so every link type stores exactly the parent OID and port reference after the base
      // attributes.
      super.writeAttributes(writer);
      writer.set(parentOID);
      writer.set(portRef);
   }


   public abstract HostBusPort port();


   @Override
   public final void remove(ITransaction transaction) {
      // A repeated call does nothing. After the link removes itself, exists is checked before
      // to(), so the bus is resolved and notified only while the transaction still has it.
      if (!transaction.isDeleted(this)) {
         super.remove(transaction);
         SR<? extends Bus> bus = busSR();
         if (bus.exists(transaction)) {
            bus.to().onLinkDisconnected(transaction, this);
         }
      }
   }


   @Override
   protected final String toStringID() {
      // Resolves both the bus and the port to build the label.
      return String.format(TO_STRING_FORMAT, bus().name(), port().portID());
   }


   // ==============================================================================================
   // Class Methods
   // ==============================================================================================

   protected static void write(ModelReader reader, AttributeWriter writer) {
      // Same order as writeAttributes: parent OID, then the port reference read through
      // HostPortRef.
      writer.set(reader.parentOID());
      writer.set(reader.portOID(HostPortRef));
   }


   // ==============================================================================================
   // Accessing
   // ==============================================================================================

   protected final ParentOID parentOID() { return parentOID; }


   /**
    * Raw port reference; subclasses resolve it to their own port type in port().
    */
   protected final OIDRef<HostBusPort> portRef() { return portRef; }
}
