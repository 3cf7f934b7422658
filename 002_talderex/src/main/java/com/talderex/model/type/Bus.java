/*
 * Abstract base for bus components that join host ports through link objects, one link per
 * connected port. Subclasses supply loadLinks and framesAsBus. links() caches the loaded links on
 * first use, and both adding methods append new links to that cached list after assertion-only
 * checks through canConnectPort. Removing a bus cascades to its frames and links, while a removed
 * link calls back onLinkDisconnected so frames can react.
 */
package com.talderex.model.type;

import com.talderex.common.Result;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.data.component.ComponentData;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.port.HostBusPort;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class Bus extends Component {


   // ==============================================================================================
   // Constants and Configuration
   // ==============================================================================================

   public static final TypeInfoGroup<Bus> TI = TypeInfoGroup.of(Component.TI);

   // ==============================================================================================
   // Fields
   // ==============================================================================================

   private List<BusLink> links = null;

   // ==============================================================================================
   // Constructors
   // ==============================================================================================

   protected Bus(DBElement element) { super(element); }


   protected Bus(TypeInfo<?> ti, ComponentData data) {
      super(ti, data);
   }


   // ==============================================================================================
   // Methods
   // ==============================================================================================

   protected final <L extends BusLink, P extends HostBusPort> void addWithPorts(
         ITransaction transaction, P linkFromPort, P linkToPort, Function<P, L> linkFactory) {

      // Both ports must be connectable, but these checks run only when assertions are enabled, so
      // callers must check with canConnectPort first; otherwise nothing here rejects an already
      // connected port.
      assert canConnectPort(linkFromPort).isEmpty();
      assert canConnectPort(linkToPort).isEmpty();

      // The factory builds one link per port; CANBus passes createLink, which makes each link a
      // child of this bus.
      L newLinkFrom = linkFactory.apply(linkFromPort);
      L newLinkTo = linkFactory.apply(linkToPort);

      // The bus is inserted together with its two links, so this method suits a bus that is not
      // yet in the transaction, as built by CANBus.addWithPorts.
      transaction.insert(this);
      transaction.insert(newLinkFrom);
      transaction.insert(newLinkTo);

      // links() loads any stored links first if the cache is empty, and the new links are then
      // appended so the cache matches what was inserted.
      links().add(newLinkFrom);
      links().add(newLinkTo);
   }


   /**
    * Returns an empty Result when the port may join this bus. A connected port gives
    * PORT_CONNECTED if its bus is this one, otherwise PORT_CONNECTED_OTHER. An unconnected port
    * whose owning host already reaches this bus through another port gives HOST_CONNECTED, which
    * keeps a host to one link per bus when callers check first.
    */
   protected final Result<CanConnectError> canConnectPort(HostBusPort port) {
      if (port.isConnected()) {
         // orElseThrow relies on a connected port always having a bus.
         Bus linked = port.bus().orElseThrow();
         return linked.equals(this) ?
                   Result.of(CanConnectError.PORT_CONNECTED) : Result.of(CanConnectError.PORT_CONNECTED_OTHER);
      }
      if (port.owner().connectedBuses().anyMatch(this::equals)) {
         return Result.of(CanConnectError.HOST_CONNECTED);
      }
      return Result.of();
   }


   /**
    * Adds one link to a bus already in the model: unlike addWithPorts only the link is inserted,
    * not the bus. The link goes into the cache and the transaction and is returned.
    */
   protected final <L extends BusLink, P extends HostBusPort> L doAddLink(
         ITransaction transaction, P port, Function<P, L> linkFactory) {

      assert canConnectPort(port).isEmpty();

      L newLink = linkFactory.apply(port);
      links().add(newLink);
      transaction.insert(newLink);
      return newLink;
   }


   /**
    * Shared edit flow: the name from data is applied, then the subclass copies its own fields
    * through setAttributes, and write stores the result in the transaction.
    */
   protected final <T extends ComponentData> void edit(
         ITransaction transaction, T data, Consumer<T> setAttributes) {
      setName(data.name());
      setAttributes.accept(data);
      write(transaction);
   }


   /**
    * Frames that use this bus; remove deletes them and onLinkDisconnected notifies them.
    */
   abstract Stream<? extends BusFlow> framesAsBus();


   /**
    * The first call collects loadLinks into a mutable list; later calls return that same list,
    * which addWithPorts and doAddLink extend in place.
    */
   public List<BusLink> links() {
      if (null == links) {
         links = loadLinks().
               collect(Collectors.toList());
      }
      return links;
   }


   protected abstract Stream<BusLink> loadLinks();


   protected final void onLinkDisconnected(ITransaction transaction, BusLink link) {
      // Skipped once the bus is deleted in this transaction, because the bus removal already
      // removes every frame.
      if (!transaction.isDeleted(this)) {
         framesAsBus().forEach(frame -> frame.onLinkDisconnected(transaction, link));
      }
   }


   @Override
   public final void remove(ITransaction transaction) {
      // A repeated call finds the bus deleted and does nothing; the component itself goes first,
      // then its frames, then its links.
      if (!transaction.isDeleted(this)) {
         super.remove(transaction);
         removeAll(transaction, framesAsBus());
         removeAll(transaction, links());
      }
   }


   @Override
   @MustBeInvokedByOverriders
   public void write(XMLWriter writer) {
      super.write(writer);
      // Links follow the component attributes in port-ID order, so output does not depend on load
      // order.
      writer.process(links(), BusLink.SORT_PORT_ID);
   }


   // ==============================================================================================
   // Enum CanConnectError
   // ==============================================================================================

   public enum CanConnectError {
      /**
       * The port's host already has another port linked to this bus.
       */
      HOST_CONNECTED,
      /**
       * The port is already linked to this bus.
       */
      PORT_CONNECTED,
      /**
       * The port is linked to a different bus.
       */
      PORT_CONNECTED_OTHER,
   }
}
