/*
 * Acts as a transaction-local overlay on an underlying Storage: each touched OID has one Entry
 * whose state is created, deleted or updated. Queries merge the elements created in the
 * transaction with the underlying storage's results, skipping deleted ones and replacing updated
 * ones with a copy built from the pending attributes. The same Entry objects are indexed twice, by
 * OID in entries and by TypeInfo in typeMap, and createEntry and delete keep both in step. At
 * commit, info summarises the created, deleted and updated elements; statistics gives tests counts
 * of the same data.
 */
package com.talderex.model;

import com.talderex.common.JX;
import com.talderex.model.attribute.OID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

final class TransactionStorage implements Storage
{
	private static final int TYPE_COUNT=DBElementType.values().length;
	/**
	 * This entry stays in state NONE, so isDeleted answers false for any OID the transaction has
	 * not touched.
	 */
	private static final Entry nopEntry=new Entry(OID.generate());
	/**
	 * Collects to a list and then converts it, asserting that a query matched at most one element.
	 */
	private static final Collector<DBElement, ?, Optional<DBElement>> toOptional=Collectors.collectingAndThen(Collectors.toList(),
		TransactionStorage::toOptional);

	private final Model model;
	private final Storage storage;
	private final Map<OID, Entry> entries=new HashMap<>(100);
	/**
	 * Per type, the same Entry objects that entries holds, so type-scoped streams avoid scanning
	 * every entry.
	 */
	private final Map<TypeInfo<?>, Collection<Entry>> typeMap=new HashMap<>(TYPE_COUNT);

	TransactionStorage(Model model, Storage storage)
	{
		this.model=model;
		this.storage=storage;
	}

	////////////////////////////////////////////////////////////////////////////
	///	Entry								////
	////////////////////////////////////////////////////////////////////////////

	private static final class Entry
	{
		/**
		 * Allowed transitions are NONE to CREATED, NONE or UPDATED to DELETED, and NONE or UPDATED
		 * to UPDATED. The setters assert that created and deleted entries change no further; a
		 * created entry is removed by delete instead.
		 */
		private enum State
		{
			NONE,
			CREATED,
			DELETED,
			UPDATED
		}

		private final OID oid;
		private State state=State.NONE;
		/**
		 * For a created entry this is the new element, for a deleted one the element fetched from
		 * the underlying storage, and for an updated one the element passed to the first update.
		 */
		@Nullable
		private DBElement reference;
		/**
		 * Only the attributes changed in this transaction, keyed by DB name, so a later write to
		 * the same name replaces the earlier one.
		 */
		@Nullable
		private Map<SAName, DBA> updates;
		/**
		 * A snapshot of all the element's attributes taken at the first update, with every later
		 * update applied on top.
		 */
		@Nullable
		private Map<SAName, DBA> currentAttributes;
		/**
		 * Cached copy for queries. Each update resets it to null, so the next fetch rebuilds it.
		 */
		@Nullable
		private DBElement referenceUpdated;

		boolean isCreated()
		{
			return state==State.CREATED;
		}

		boolean isDeleted()
		{
			return state==State.DELETED;
		}

		boolean isUpdated()
		{
			return state==State.UPDATED;
		}

		@NotNull
		DBElement reference()
		{
			assert state!=State.NONE;
			assert reference!=null;
			return reference;
		}

		/**
		 * Builds a fresh element with a generated OID, sets this entry's OID through its writer,
		 * and then copies every current attribute into it. The result is reused until the next
		 * update.
		 */
		DBElement referenceUpdated(Model model, TypeInfo<?> ti)
		{
			assert isUpdated();
			if (referenceUpdated==null)
			{
				referenceUpdated=model.createElement(ti, OID.generate());
				referenceUpdated.toWriter().set(oid);
				assert currentAttributes!=null;
				for (final DBA attr: currentAttributes.values())
					referenceUpdated.set(attr);
			}
			return referenceUpdated;
		}

		void setCreate(DBElement element)
		{
			assert state==State.NONE;
			state=State.CREATED;
			reference=element;
		}

		void setDelete(DBElement element)
		{
			assert !isCreated()&&!isDeleted();
			// Deleting an updated entry drops its pending updates, so writes made before the
			// deletion are not transmitted.
			if (isUpdated())
			{
				assert reference().oid().equals(element.oid());
				updates=null;
				currentAttributes=null;
				referenceUpdated=null;
			}
			state=State.DELETED;
			reference=element;
		}

		void setUpdate(DBElement element, DBA attribute)
		{
			assert !isCreated()&&!isDeleted();
			state=State.UPDATED;
			if (reference==null)
				reference=element;
			// The maps are built only once, when the first update arrives, and the snapshot comes
			// from the element passed at that time.
			if (updates==null||currentAttributes==null)
			{
				updates=new HashMap<>(3);
				currentAttributes=element.toMap(false);
			}
			final SAName name=attribute.dbName();
			currentAttributes.put(name, attribute);
			updates.put(name, attribute);
			referenceUpdated=null;
		}

		@NotNull
		@UnmodifiableView
		Map<SAName, DBA> updatesMap()
		{
			assert isUpdated();
			assert updates!=null;
			return JX.lock(updates);
		}

		@TestOnly
		Set<DBA> updatesSet()
		{
			// Returns a copy of the update values, or an empty set when there are none.
			return updates==null
				?Set.of()
				:new HashSet<>(updates.values());
		}

		private Entry(OID oid)
		{
			this.oid=oid;
		}

		public final OID oid()
		{
			return oid;
		}

		public final State state()
		{
			return state;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///	Info								////
	////////////////////////////////////////////////////////////////////////////

	static final class Info
	{
		private final Collection<DBElement> created;
		private final Collection<DBElement> deleted;
		private final Map<DBElement, Map<SAName, DBA>> updated;

		public Info(Collection<DBElement> created, Collection<DBElement> deleted,
			Map<DBElement, Map<SAName, DBA>> updated)
		{
			this.created=created;
			this.deleted=deleted;
			this.updated=updated;
		}

		public final Collection<DBElement> created()
		{
			return created;
		}

		public final Collection<DBElement> deleted()
		{
			return deleted;
		}

		public final Map<DBElement, Map<SAName, DBA>> updated()
		{
			return updated;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///	Statistics							////
	////////////////////////////////////////////////////////////////////////////

	public static final class Statistics
	{
		private final Map<TypeInfo<?>, Set<OID>> deleteMap=new HashMap<>(30);

		public final Map<TypeInfo<?>, Set<OID>> deleteMap()
		{
			return deleteMap;
		}

		private final Map<TypeInfo<?>, Integer> insertMap=new HashMap<>(10);

		public final Map<TypeInfo<?>, Integer> insertMap()
		{
			return insertMap;
		}

		private final Map<OID, Set<DBA>> updateMap=new HashMap<>(10);

		public final Map<OID, Set<DBA>> updateMap()
		{
			return updateMap;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///	Helper methods							////
	////////////////////////////////////////////////////////////////////////////

	private Stream<DBElement> created(TypeInfo<?> ti)
	{
		return typeMapStream(ti).filter(Entry::isCreated).map(Entry::reference);
	}

	private Entry createEntry(TypeInfo<?> ti, OID oid)
	{
		final Entry result=new Entry(oid);
		entries.put(oid, result);
		if (!typeMap.containsKey(ti))
			typeMap.put(ti, new ArrayList<>(10));
		typeMap.get(ti).add(result);
		return result;
	}

	/**
	 * An object created in this transaction is simply forgotten, so info reports neither an insert
	 * nor a delete for it. Otherwise the current element is fetched from the underlying storage,
	 * and orElseThrow fails if it is absent.
	 */
	void delete(ModelObject mo)
	{
		final TypeInfo<?> ti=mo.ti();
		final OID oid=mo.oid();
		final Entry e=entry(ti, oid);
		if (e.isCreated())
		{
			entries.remove(oid);
			typeMap.get(ti).remove(e);
		}
		else
		{
			e.setDelete(storage.fetchOptional(ti, oid.dbAttributes()).orElseThrow());
		}
	}

	/**
	 * Returns the existing entry for the OID, or creates and indexes a new entry in state NONE.
	 */
	private Entry entry(TypeInfo<?> ti, OID oid)
	{
		final Entry result=entries.get(oid);
		return result==null
			?createEntry(ti, oid)
			:result;
	}

	@Override
	public Optional<DBElement> fetchOptional(TypeInfo<?> ti, DBAttributes attributes)
	{
		return fetch(ti, attributes).collect(toOptional);
	}

	@Override
	public Stream<DBElement> fetch(TypeInfo<?> ti, DBAttributes attributes)
	{
		// The attributes act as the filter applied to every candidate element.
		return fetch(ti).filter(attributes);
	}

	@Override
	public Stream<DBElement> fetch(TypeInfo<?> ti)
	{
		// Elements created in this transaction come first. They are followed by the underlying
		// elements that are not deleted, each replaced by its updated copy when it has an entry.
		return Stream.concat(created(ti), storage.fetch(ti).filter(this::isAlive).map(this::refresh));
	}

	Info info()
	{
		final Collection<DBElement> created=stream(Entry::isCreated).map(Entry::reference).toList();
		final Collection<DBElement> deleted=stream(Entry::isDeleted).map(Entry::reference).toList();
		//we use a mechanism of the last-wins
		final Map<DBElement, Map<SAName, DBA>> updated=stream(Entry::isUpdated).collect(Collectors.
			toMap(Entry::reference, Entry::updatesMap, (p, n)->n, ()->new HashMap<>(entries.size())));
		return new Info(created, deleted, updated);
	}

	void insert(TypeInfo<?> ti, DBElement element)
	{
		final OID oid=element.oid();
		// Inserting an OID that already has an entry breaks the one-entry-per-OID rule and is
		// asserted against.
		assert !entries.containsKey(oid);
		createEntry(ti, oid).setCreate(element);
	}

	private boolean isAlive(DBElement element)
	{
		return !isDeleted(element.oid());
	}

	boolean isDeleted(OID oid)
	{
		return entries.getOrDefault(oid, nopEntry).isDeleted();
	}

	boolean isDeleted(TypeInfo<?> ti, Predicate<? super DBElement> predicate)
	{
		// Scans only the deleted references of the given type and tests each one against the
		// predicate.
		return typeMapStream(ti).filter(Entry::isDeleted).map(Entry::reference).anyMatch(predicate);
	}

	private DBElement refresh(DBElement element)
	{
		final OID oid=element.oid();
		final Entry e=entries.get(oid);
		if (e==null)
			return element;
		return e.referenceUpdated(model, element.ti());
	}

	@TestOnly
	void statistics(Statistics result)
	{
		// The result maps are cleared first, so a reused Statistics object holds only this call's
		// data.
		result.deleteMap().clear();
		result.insertMap().clear();
		result.updateMap().clear();

		for (final var typeMapElement: typeMap.entrySet())
		{
			final TypeInfo<?> ti=typeMapElement.getKey();
			final Collection<Entry> entries=typeMapElement.getValue();
			{
				final Set<OID> oids=entries.stream().filter(Entry::isDeleted).map(Entry::oid).
					collect(Collectors.toSet());
				if (!oids.isEmpty())
					result.deleteMap().put(ti, oids);
			}
			{
				// The stream count is a long and is narrowed to int. Types with no created entries
				// are left out of insertMap.
				final int count=Long.valueOf(entries.stream().filter(Entry::isCreated).count()).intValue();
				if (count>0)
					result.insertMap().put(ti, count);
			}

			entries.stream().filter(Entry::isUpdated).forEach(e->
				result.updateMap().put(e.oid(), e.updatesSet()));
		}
	}

	private Stream<Entry> stream(Predicate<? super Entry> predicate)
	{
		return entries.values().stream().filter(predicate);
	}

	private static Optional<DBElement> toOptional(List<DBElement> elements)
	{
		final int size=elements.size();
		assert size<=1;
		return size==1
			?Optional.of(elements.getFirst())
			:Optional.empty();
	}

	private Stream<Entry> typeMapStream(TypeInfo<?> ti)
	{
		final Collection<Entry> entryCollection=typeMap.get(ti);
		return entryCollection==null
			?Stream.empty()
			:entryCollection.stream();
	}

	void update(DBElement element, DBA attribute)
	{
		// Finds or creates the entry for the element's OID and records the attribute as a pending
		// update.
		entry(element.ti(), element.oid()).setUpdate(element, attribute);
	}
}
