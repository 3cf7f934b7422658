/*
 * A flow timer whose trigger is a CapturedStream and which runs from a sensor Ethernet port to a
 * host Ethernet port. CSData turns the ids in TimerData into these concrete types; it is used on
 * creation and, through toTypedData, on edit. The accessors resolve the inherited references with
 * the same concrete types.
 */
package com.talderex.model.type.timer;

import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SensorEthernetPort;

import java.util.stream.Stream;

public final class CapturedStreamTimer extends FlowTimer
{
	/**
	 * Resolves the start id as a sensor port, the stop id as a host port and the trigger name as a
	 * captured stream.
	 */
	private static final class CSData extends FlowTimer.TypedTimerData
	{
		CSData(TimerData delegate)
		{
			super(delegate);
		}

		@Override
		protected SensorEthernetPort start(String id)
		{
			// The id string is parsed as a PortID and looked up among sensor ports only.
			return SensorEthernetPort.TI.get(PortID.of(id));
		}

		@Override
		protected HostEthernetPort stop(String id)
		{
			return HostEthernetPort.TI.get(PortID.of(id));
		}

		@Override
		protected CapturedStream trigger(Name id)
		{
			return CapturedStream.TI.get(id);
		}
	}

	// Static

	/**
	 * The CS timer type information
	 */
	public static final TypeInfo<CapturedStreamTimer> TI = TypeInfo.of(FlowTimer.TI, CapturedStreamTimer.class, //
	        DBElementType.CAPTUREDSTREAM_TIMER, CapturedStreamTimer::new);

	static CapturedStreamTimer create(TimerData data)
	{
	    return new CapturedStreamTimer(data);
	}

	/**
	 * Search for timer objects related to a given flow
	 * 
	 * @param flow A flow
	 * @return A stream of timers that reference the given flow
	 */
	public static Stream<CapturedStreamTimer> findAll(CapturedStream flow)
	{
		// Finds timers whose trigger reference points to the given flow.
		return TI.findAll(TriggerObjectRef.of(flow));
	}

	// Lifecycle

	private CapturedStreamTimer(DBElement element)
	{
		super(element);
	}

	private CapturedStreamTimer(TimerData data)
	{
		super(TI, new CSData(data));
	}

	// FlowTimer

	@Override
	public CapturedStream flow()
	{
		// The trigger reference is resolved through CapturedStream.TI.
		return CapturedStream.TI.get(triggerObjectRef.to());
	}

	@Override
	public boolean isTimerLink(LinkPath path)
	{
		// True only when the path's source and target are exactly the start and stop ports; the
		// ports in between are not checked.
		return path.sourcePort().equals(startPort()) && path.targetPort().equals(stopPort());
	}

	@Override
	public SensorEthernetPort startPort()
	{
		return SensorEthernetPort.TI.get(startRef.to());
	}

	@Override
	public HostEthernetPort stopPort()
	{
		return HostEthernetPort.TI.get(stopRef.to());
	}

	@Override
	protected TypedTimerData toTypedData(TimerData data)
	{
		return new CSData(data);
	}

}
