/*
 * Gathers the inserts, removals and attribute writes made on model objects during one transaction
 * into a TransactionStorage. On close, unless rollback is set, the model post-processes the
 * storage, and the storage summary becomes one GroupCommand of insert, remove and set-attribute
 * commands that is passed to model.transmit. Each child command records the element type it
 * touched into the shared Changes sets whenever it is done or undone. The group wraps each do,
 * undo and redo in a Runner, whose close turns those sets into trigger flags and notifies
 * transaction listeners. The onClose callback runs on every close, even when processing throws.
 */
package com.talderex.model;

import com.talderex.base.Events;
import com.talderex.model.attribute.OID;
import com.talderex.model.type.timer.Timer;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.command.TSInsertModelElementCommand;
import com.ralrotro.model.command.TSRemoveModelElementCommand;
import com.ralrotro.model.command.TSSetAttributeCommand;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.TestOnly;

final class Transaction implements ITransaction
{
	private final Model model;
	private final Runnable onClose;
	private final TransactionStorage storage;
	/**
	 * While true, insert and remove do nothing and return false, writer hands out a writer that
	 * drops all writes, and close skips post-processing and transmitting.
	 */
	private boolean rollback;

	private Transaction(Model model, Runnable onClose)
	{
		this.model=model;
		this.onClose=onClose;
		// Each transaction gets its own storage from the model, so pending changes stay separate
		// until close.
		storage=model.createTransactionStorage();
	}

	/**
	 * Element types touched by the commands of the group action now running. The child commands
	 * write to these sets and Runner reads them, and each Runner clears them when it is created.
	 */
	private static final class Changes
	{
		@SuppressWarnings("CollectionDeclaredAsConcreteClass")
		final EnumSet<DBElementType> typesAdded=EnumSet.noneOf(DBElementType.class);
		@SuppressWarnings("CollectionDeclaredAsConcreteClass")
		final EnumSet<DBElementType> typesRemoved=EnumSet.noneOf(DBElementType.class);
		@SuppressWarnings("CollectionDeclaredAsConcreteClass")
		final EnumSet<DBElementType> typesUpdated=EnumSet.noneOf(DBElementType.class);

		void clear()
		{
			typesAdded.clear();
			typesRemoved.clear();
			typesUpdated.clear();
		}
	}

	private final Changes changes=new Changes();

	enum TransmitType
	{
		NORMAL,
		POST_PROCESS
	}

	/**
	 * Opened before a group action and closed after it, so close sees only the types recorded by
	 * that action's child commands.
	 */
	private final class Runner implements AutoCloseable
	{
		private final TransmitType transmitType;
		private boolean triggerChanged;
		private boolean triggerPersistent;
		private boolean triggerLayout;
		private boolean triggerLayoutGlobal;

		private Runner(TransmitType transmitType)
		{
			this.transmitType=transmitType;
			// Both resets are needed, otherwise flags and types left over from an earlier do, undo
			// or redo would leak into this action's notification.
			clear();
			changes.clear();
		}

		@Override
		public void close()
		{
			// Nothing is notified when rolled back, or when no type changed at all.
			if (!rollback)
			{
				calculateTriggers();
				if (triggerChanged)
					model.notifyTransactionListeners(new Events.TransactionCommited(triggerLayout,
						triggerLayoutGlobal, triggerPersistent));
			}
		}

		private void clear()
		{
			triggerChanged=false;
			triggerLayout=false;
		}

		private void calculateTriggers()
		{
			@SuppressWarnings("CollectionDeclaredAsConcreteClass")
			final EnumSet<DBElementType> all=EnumSet.noneOf(DBElementType.class);
			all.addAll(changes.typesAdded);
			all.addAll(changes.typesRemoved);
			all.addAll(changes.typesUpdated);
			triggerChanged=!all.isEmpty();
			triggerPersistent=all.stream().anyMatch(DBElementType::isPersistent);

			// Example: if only a timer type changed, all has one member, so both layout flags are
			// set whatever the transmit type. If a timer type and one other type changed, the
			// later branches decide instead.
			if (all.size() == 1 && containsTimer(all))
			{
				triggerLayout=true;
				triggerLayoutGlobal=true;
			}
			else if (transmitType == TransmitType.POST_PROCESS)
				triggerLayout=containsTimer(changes.typesRemoved)||
					changes.typesAdded.contains(DBElementType.LINK_ROUTE)||
					changes.typesRemoved.contains(DBElementType.LINK_ROUTE);
			else
				triggerLayout=all.stream().anyMatch(DBElementType::isLayout);
		}

		private static boolean containsTimer(Collection<DBElementType> set)
		{
			// True when any type listed in Timer.TI is in the given set.
			return Timer.TI.stream().map(TypeInfo::type).anyMatch(set::contains);
		}

		/**
		 * Does nothing. Each group action calls it on its Runner inside the try block.
		 */
		void nop() { }
	}

	private final class InsertCommand extends TSInsertModelElementCommand
	{
		private static final long serialVersionUID=-8296552515994756786L;
		private final DBElementType type;

		private InsertCommand(DBElement element)
		{
			super(element.to(), element.ti().model().to().to());
			type=element.ti().type();
		}

		@Override
		protected void doAction() throws Throwable
		{
			super.doAction();
			changes.typesAdded.add(type);
		}

		@Override
		protected void undoAction() throws Throwable
		{
			super.undoAction();
			// Undoing an insert removes the element, so the type counts as removed.
			changes.typesRemoved.add(type);
		}
	}

	private final class RemoveCommand extends TSRemoveModelElementCommand
	{
		private static final long serialVersionUID=2024605674452770880L;
		private final DBElementType type;

		private RemoveCommand(DBElement element)
		{
			super(element.to());
			type=element.ti().type();
		}

		@Override
		protected void doAction() throws Throwable
		{
			super.doAction();
			changes.typesRemoved.add(type);
		}

		@Override
		protected void undoAction() throws Throwable
		{
			super.undoAction();
			// Undoing a removal puts the element back, so the type counts as added.
			changes.typesAdded.add(type);
		}
	}

	private final class SetAttributeCommand extends TSSetAttributeCommand
	{
		private static final long serialVersionUID=-6969661224979386351L;
		private final DBElementType type;

		private SetAttributeCommand(DBElement element, DBA attribute)
		{
			super(element.to(), attribute.name(), attribute.value());
			type=element.ti().type();
		}

		@Override
		protected void doAction() throws Throwable
		{
			super.doAction();
			changes.typesUpdated.add(type);
		}

		@Override
		protected void undoAction() throws Throwable
		{
			super.undoAction();
			// Setting an attribute and reverting it both count as an update of the type.
			changes.typesUpdated.add(type);
		}
	}

	private final class GroupCommand extends TSGroupCommand
	{
		private GroupCommand()
		{
			super(true);
		}

		private static final long serialVersionUID=-518474441210488789L;
		private static final TransmitType TRANSMIT_TYPE=TransmitType.NORMAL;

		@Override
		public void add(TSCommandInterface tsCommandInterface)
		{
			// Every child command is flagged for the undo history before it joins the group.
			tsCommandInterface.setAddToUndoHistory(true);
			super.add(tsCommandInterface);
		}

		@Override
		protected void doAction() throws Throwable
		{
			// The Runner is created before super.doAction, which clears changes, and it is closed
			// after, which computes the triggers. Example: if the children insert two elements of
			// one timer type, close sees a single timer type and notifies with both layout flags
			// set.
			try (final var r=new Runner(TRANSMIT_TYPE))
			{
				super.doAction();
				r.nop();
			}
		}

		@Override
		protected void undoAction() throws Throwable
		{
			try (final var r=new Runner(TRANSMIT_TYPE))
			{
				super.undoAction();
				r.nop();
			}
		}

		@Override
		protected void redoAction() throws Throwable
		{
			try (final var r=new Runner(TRANSMIT_TYPE))
			{
				super.redoAction();
				r.nop();
			}
		}

	}

	/**
	 * Builds the commands in a fixed order: all inserts, then all removals, then attribute updates
	 * grouped by element.
	 */
	private void processCommands()
	{
		final GroupCommand g=new GroupCommand();
		final TransactionStorage.Info info=storage.info();
		info.created().stream().map(InsertCommand::new).forEach(g::add);
		info.deleted().stream().map(RemoveCommand::new).forEach(g::add);
		for (final Map.Entry<DBElement, Map<SAName, DBA>> e: info.updated().entrySet())
		{
			final DBElement element=e.getKey();
			//iterate map values to have a single DBA for given attribute in transaction
			for (final DBA attribute: e.getValue().values())
				g.add(new SetAttributeCommand(element, attribute));
		}

		model.transmit(g);
	}

	@Override
	public void close()
	{
		// The finally block guarantees onClose runs even if postProcess, command building or
		// transmit throws.
		try
		{
			if (!rollback)
			{
				// Post-processing runs before the commands are built, so anything it records in
				// storage is included in the transmitted group.
				model.postProcess(this, storage);
				processCommands();
			}
		}
		finally
		{
			onClose.run();
		}
	}

	/**
	 * Internal Transaction factory method.
	 *
	 * @param model	model for which we create a Transaction.
	 * @param onClose	callback run when the transaction is closed.
	 * @return	new Transaction object.
	 */
	static Transaction createTransaction(Model model, Runnable onClose)
	{
		return new Transaction(model, onClose);
	}

	////////////////////////////////////////////////////////////////////////////
	///	Transaction							////
	////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean insert(ModelObject mo)
	{
		// Creates a new DBElement carrying the object's OID, lets the object write its attributes
		// through the element's writer, and then registers the element as created.
		if (!rollback)
		{
			final TypeInfo<?> ti=mo.ti();
			final DBElement dbElement=model.createElement(ti, mo.oid());
			mo.insert(this, dbElement.toWriter());
			storage.insert(ti, dbElement);
		}
		return !rollback;
	}

	@Override
	public boolean isDeleted(ModelObject mo)
	{
		return storage.isDeleted(mo.oid());
	}

	@Override
	public boolean isDeleted(TypeInfo<?> ti, OID oid)
	{
		return storage.isDeleted(ti, oid);
	}

	@Override
	public boolean isDeleted(TypeInfoGroup<?> group, OID oid)
	{
		// True if any type in the group has a deleted element that matches the OID.
		return group.stream().anyMatch(ti->isDeleted(ti, oid));
	}

	@Override
	public boolean remove(ModelObject mo)
	{
		// An object already deleted in this transaction is skipped. This keeps storage.delete from
		// marking an entry deleted twice, which Entry.setDelete asserts against.
		if (!rollback&&!isDeleted(mo))
		{
			storage.delete(mo);
		}
		return !rollback;
	}

	private void setAttribute(DBElement element, DBA attribute)
	{
		storage.update(element, attribute);
	}

	@TestOnly
	@Override
	public void statistics(TransactionStorage.Statistics result)
	{
		storage.statistics(result);
	}

	private static final class UpdateWriter implements AttributeWriter
	{
		private final BiConsumer<? super DBElement, ? super DBA> consumer;
		private final DBElement element;

		private UpdateWriter(BiConsumer<? super DBElement, ? super DBA> consumer, DBElement element)
		{
			this.consumer=consumer;
			this.element=element;
		}

		@Override
		public void set(Attribute attribute)
		{
			// Only attributes that the element reports as changed become updates, so writing an
			// unchanged value records nothing.
			for (final DBA dba: attribute.dbAttributes())
				if (element.isAttributeChanged(dba))
					consumer.accept(element, dba);
		}
	}

	private static final class VoidWriter implements AttributeWriter
	{
		@Override
		public void set(Attribute attribute) { }
	}

	private final VoidWriter voidWriter=new VoidWriter();

	@Override
	public AttributeWriter writer(ModelObject mo)
	{
		// Writes to a deleted object or within a rolled-back transaction go to the writer that
		// ignores them.
		if (rollback||storage.isDeleted(mo.oid()))
			return voidWriter;

		// Each changed DBA is forwarded to setAttribute, which stores it as a pending update on
		// the element found by the object's OID.
		return new UpdateWriter(this::setAttribute,
			model.element(mo.ti(), mo.oid().dbAttributes()));
	}
}
