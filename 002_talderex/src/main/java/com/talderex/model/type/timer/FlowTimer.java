/*
 * Base for timers triggered by an Ethernet flow, with start and stop Ethernet ports held as OID
 * references. A subclass supplies a TypedTimerData that turns the strings and names in TimerData
 * into its concrete ports and flow, and accessors that resolve the stored references as those
 * types. The trigger reference is fixed at construction; edit replaces only the start and stop
 * references here before passing the data on to Timer. data() writes the port IDs back as strings,
 * which the typed data parses again with PortID.of.
 */
package com.talderex.model.type.timer;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.EthernetPort;

import java.util.stream.Stream;

/**
 * Base class for flow timers
 */
public abstract class FlowTimer extends Timer
{

	/**
	 * Wraps TimerData. Its final accessors pass the raw ids to the abstract resolvers that each
	 * subclass implements.
	 */
	protected static abstract class TypedTimerData
	{

		private final TimerData delegate;

		final Name triggerObjectName()
		{
			return delegate.triggerObjectName();
		}

		protected final EthernetPort start()
		{
			// delegate.start() is the port id string that the subclass resolves.
			return start(delegate.start());
		}

		protected final EthernetPort stop()
		{
			return stop(delegate.stop());
		}

		protected final EthernetFlow trigger()
		{
			return trigger(triggerObjectName());
		}

		protected abstract EthernetPort start(String id);

		protected abstract EthernetPort stop(String id);

		protected abstract EthernetFlow trigger(Name id);

		public TypedTimerData(TimerData delegate)
		{
			this.delegate = delegate;
		}

		public final TimerData delegate()
		{
			return delegate;
		}

	}

	// Static

	protected static final TypeInfoGroup<FlowTimer> TI = TypeInfoGroup.of(Timer.TI);

	// Attributes

	public static final OIDRef.Type<EthernetFlow, Name> TriggerObjectRef = //
			OIDRef.type(EthernetFlow.TI, Name::of, NAME_TRIGGER_OBJECT);

	/**
	 * Typed on the base EthernetPort, so a reference can point to any port; subclasses narrow the
	 * type when they resolve it.
	 */
	public static final OIDRef.Type<EthernetPort, PortID> StartRef = //
			OIDRef.type(EthernetPort.TI, PortID::of, NAME_START);

	public static final OIDRef.Type<EthernetPort, PortID> StopRef = //
	        OIDRef.type(EthernetPort.TI, PortID::of, NAME_STOP);

	// Members

	protected final OIDRef<EthernetFlow> triggerObjectRef;
	/**
	 * Not final, because set replaces the start and stop references on edit.
	 */
	protected OIDRef<EthernetPort>       startRef;
	protected OIDRef<EthernetPort>       stopRef;

	// Lifecycle

	protected FlowTimer(DBElement element)
	{
		super(element);

		// All three references are read from the stored element.
		triggerObjectRef = TriggerObjectRef.of(element);
		startRef         = StartRef.of(element);
		stopRef          = StopRef.of(element);
	}

	protected FlowTimer(TypeInfo<?> ti, TypedTimerData data)
	{
		super(ti, data.delegate());

		// The trigger is resolved only once, since its field is final.
		triggerObjectRef = TriggerObjectRef.of(data.trigger());
		set(data);
	}

	@Override
	public final String computedStart()
	{
		// Built from the resolved port, not from the string stored in the data.
		return startPort().portID().toString();
	}

	@Override
	public final String computedStop()
	{
		return stopPort().portID().toString();
	}

	/**
	 * @return A timer data description of the flow timer
	 */
	@Override
	public final TimerData data()
	{
		// The flow name and port IDs are written as strings, the inverse of the parsing in
		// TypedTimerData.
		return TimerData.of(name(), triggerOn(), flow().name(), startPort().portID().toString(),
				stopPort().portID().toString(), jitterWatchdog().orElse(null),
				latencyWatchdog().orElse(null));
	}

	@Override
	public void edit(ITransaction transaction, TimerData data)
	{
		set(toTypedData(data));
		// The references were replaced just above from ports resolved through the subclass's typed
		// data; the base timer then handles the rest of the data.
		super.edit(transaction, data);
	}

	// MARK: - FlowTimer

	/**
	 * @return The timer object related to the trigger (i.e. the flow)
	 */
	protected abstract EthernetFlow flow();

	public static Stream<? extends FlowTimer> findAllWithStartPort(EthernetPort startPort)
	{
		// Searches the whole FlowTimer group, so timers of every subtype with a matching start
		// reference are returned.
		return TI.findAll(StartRef.of(startPort));
	}

	public static Stream<? extends FlowTimer> findAllWithStopPort(EthernetPort stopPort)
	{
		return TI.findAll(StopRef.of(stopPort));
	}

	/**
	 * Indicate whether the timer is defined along a given path
	 * 
	 * @param path A path
	 * @return {@code true} when a timer is defined for a given flow, start and stop edge
	 */
	public abstract boolean isTimerLink(LinkPath path);

	private void set(TypedTimerData data)
	{
		startRef = StartRef.of(data.start());
		stopRef  = StopRef.of(data.stop());
	}

	protected abstract EthernetPort startPort();

	protected abstract EthernetPort stopPort();

	protected abstract TypedTimerData toTypedData(TimerData data);

	// Timer

	@Override
	protected final Named triggerObject()
	{
		// The trigger object of a flow timer is its flow.
		return flow();
	}

	// MARK: - Write

    public static void write(ModelReader reader, AttributeWriter writer)
    {
        // The base timer attributes are copied first, then the flow reference and the two port
        // references.
        Timer.write(reader, writer);

        writer.set(reader.flowOID(TriggerObjectRef));
        writer.set(reader.portOID(StartRef));
        writer.set(reader.portOID(StopRef));
    }

	@Override
	protected final void writeAttributes(AttributeWriter writer)
	{
		// All three references are written on every call, after the base attributes.
		super.writeAttributes(writer);
		writer.set(triggerObjectRef);
		writer.set(startRef);
		writer.set(stopRef);
	}

}
