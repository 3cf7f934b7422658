/*
 * CAN-typed link between a CANBus and a HostCANPort. It narrows the abstract BusLink lookups so
 * that the parent OID resolves to a CANBus and the port reference to a HostCANPort. Only code in
 * this package can create links, which CANBus does through create, and findLinkTo looks up an
 * existing link by its port. Test helpers identify a link by bus name, host name and port number.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ModelReader;
import com.talderex.model.SR;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.port.HostCANPort;

import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class CANLink extends BusLink {
   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfo<CANLink> TI =
         TypeInfo.of(BusLink.TI, CANLink.class, DBElementType.CAN_LINK, CANLink::new);

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   private CANLink(DBElement element) { super(element); }


   private CANLink(CANBus bus, HostCANPort port) {
      // Creation path used by create; the given bus becomes the parent.
      super(TI, bus, port);
   }

   // ==============================================================================================
   // Methods
   // ==============================================================================================

   @Override
   public CANBus bus() { return busSR().to(); }


   @Override
   protected SR<CANBus> busSR() { return SR.of(CANBus.TI, parentOID().to()); }


   static CANLink create(CANBus parentBus, HostCANPort port) {
      // Package-private, so links are created inside this package, as CANBus.createLink does.
      return new CANLink(parentBus, port);
   }


   public static Optional<CANLink> findLinkTo(HostCANPort port) {
      // Looks up the link whose port reference matches port; empty when the port has no CAN link.
      return TI.find(HostPortRef.of(port));
   }


   @TestOnly
   public static CANLink get(Name busName, Name hostName, PortNumber portNumber) {
      // Fetches the link stored under the test key built by testOID.
      return TI.get(testOID(busName, hostName, portNumber));
   }


   @TestOnly
   public static TestOID testOID(Name busName, Name hostName, PortNumber portNumber) {
      // Test key: the bus name paired with the CAN port ID made from host name and port number.
      return TestOID.of(busName, PortID.ofCAN(hostName, portNumber));
   }


   @Override
   public HostCANPort port() {
      // Resolves the stored port reference to a HostCANPort on each call.
      return HostCANPort.TI.get(portRef().to());
   }


   // ==============================================================================================
   // Class Methods
   // ==============================================================================================

   public static void write(ModelReader reader, AttributeWriter writer) {
      // A CAN link stores nothing beyond the BusLink attributes.
      BusLink.write(reader, writer);
   }
}
