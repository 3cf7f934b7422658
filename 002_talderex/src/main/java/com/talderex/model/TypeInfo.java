/*
 * Describes one model-object class: its Java class, its DBElementType, the model it belongs to,
 * and a factory that wraps a DBElement into a T. The lookup methods pass this TypeInfo and the DB
 * attributes of an attribute or query to the model, and the get variants throw when nothing is
 * found. The to method builds model objects, optionally through one cache shared by all instances
 * and keyed by TypeInfo and OID. A single static lock guards both the cache state and its maps.
 * Instances are created only through of, which obtains the model from DBElementType.model by
 * passing a Friend.
 */
package com.talderex.model;

import com.talderex.model.attribute.OID;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.jetbrains.annotations.Nullable;

/**
 * Class serves as a class definition in model layer.
 *
 * @param <T>	class type
 */
@SuppressWarnings("ForwardDeclarationOnly")
public final class TypeInfo<T extends ModelObject> implements ElementSource<T>
{
	private final Class<T> clazz;
	private final Function<? super DBElement, T> newFunction;
	private static final Cache cache=new Cache();
	/**
	 * One lock for all instances, held across both toggling the cache and each conversion in to.
	 */
	private static final Lock cacheLock=new ReentrantLock();

	public <E extends ModelObject> T cast(E element)
	{
		assert element.ti().equals(this);
		return clazz.cast(element);
	}

	/**
	 * Unlike cast, a mismatched type gives an empty result instead of failing an assertion.
	 */
	public <E extends ModelObject> Optional<T> castOptional(E element)
	{
		if (element.ti().equals(this))
			return Optional.of(clazz.cast(element));
		else
			return Optional.empty();
	}

	@Override
	public DBElement element(Attribute attribute)
	{
		return model.element(this, attribute.dbAttributes());
	}

	public boolean exists(Attribute attr)
	{
		return model.exists(this, attr.dbAttributes());
	}

	public boolean exists(DBQuery query)
	{
		return find(query).isPresent();
	}

	public Optional<T> find(Attribute attribute)
	{
		return model.find(this, attribute.dbAttributes());
	}

	public Optional<T> find(DBQuery query)
	{
		return model.find(this, query.attributes());
	}

	public Stream<T> findAll()
	{
		return model.findAll(this);
	}

	public Stream<T> findAll(Attribute attrs)
	{
		return model.findAll(this, attrs.dbAttributes());
	}

	public Stream<T> findAll(DBQuery query)
	{
		return model.findAll(this, query.attributes());
	}

	Optional<DBElement> findElement(Attribute attribute)
	{
		return model.findElement(this, attribute.dbAttributes());
	}

	public T get(Attribute attribute)
	{
		// Throws NoSuchElementException when no object matches.
		return find(attribute).orElseThrow();
	}

	public T get(DBQuery query)
	{
		return find(query).orElseThrow();
	}

	/**
	 * Only code inside TypeInfo can create one, because the constructor and of are private;
	 * of(Class...) passes one to DBElementType.model.
	 */
	static final class Friend
	{
		private Friend() { }

		private static Friend of()
		{
			return new Friend();
		}
	}

	public static <T extends ModelObject> TypeInfo<T> of(Class<T> clazz, DBElementType type,
		Function<? super DBElement, T> newFunction)
	{
		return new TypeInfo<>(clazz, type, DBElementType.model(Friend.of()), newFunction);
	}

	@SuppressWarnings("UnusedReturnValue")
	public static <T extends ModelObject> TypeInfo<T> of(TypeInfoGroup<? super T> group, Class<T> clazz,
		DBElementType type, Function<? super DBElement, T> newFunction)
	{
		// Creates the type info and registers it with the group in one step.
		final TypeInfo<T> result=of(clazz, type, newFunction);
		group.add(result);
		return result;
	}

	public static void setCacheActive(boolean value)
	{
		cacheLock.lock();
		try
		{
			cache.setState(value);
		}
		finally
		{
			cacheLock.unlock();
		}
	}

	public T to(DBElement element)
	{
		// If the assertion fails, the message shows the element's actual type.
		assert element.isa(this): element.ti().type;
		cacheLock.lock();
		try
		{
			// Example: while the cache is active, two calls for the same OID return the same
			// instance, because the second call finds the object the first one stored. While it is
			// inactive, each call builds a new object.
			if (cache.isActive())
			{
				final OID oid=element.oid();
				T result;
				final var cacheResult=cache.get(this, oid);
				if (cacheResult!=null)
					result=clazz.cast(cacheResult);
				else
				{
					// The factory runs while the lock is held, so conversions from all threads run
					// one at a time.
					result=newFunction.apply(element);
					cache.put(this, oid, result);
				}
				return result;
			}
			else
				return newFunction.apply(element);
		}
		finally
		{
			cacheLock.unlock();
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///	Cache								////
	////////////////////////////////////////////////////////////////////////////

	private static final class Cache
	{
		@Accessors(fluent=true)
		@Getter
		private boolean isActive;

		private final Map<TypeInfo<?>, Map<OID, ModelObject>> m=new HashMap<>(100);

		@Nullable
		ModelObject get(TypeInfo<?> ti, OID oid)
		{
			final Map<OID, ModelObject> hm=m.get(ti);
			return hm!=null
				?hm.get(oid)
				:null;
		}

		void put(TypeInfo<?> ti, OID oid, ModelObject mo)
		{
			m.computeIfAbsent(ti, k->new HashMap<>(100)).put(oid, mo);
		}

		@SuppressWarnings("AutoBoxing")
		void setState(boolean state)
		{
			isActive=state;

			// Turning the cache off discards every stored object, so turning it on again starts
			// from an empty cache.
			if (!state)
				m.clear();
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///	Override							////
	////////////////////////////////////////////////////////////////////////////

	@Override
	public String toString()
	{
		return type.tsName();
	}

	@Accessors(fluent=true)
	@Getter
	private final DBElementType type;
	/**
	 * The model getter is package-private and is used by the lookup methods above.
	 */
	@Accessors(fluent=true)
	@Getter(AccessLevel.PACKAGE)
	private final Model model;

	private TypeInfo(Class<T> clazz, DBElementType type, Model model,
		Function<? super DBElement, T> newFunction)
	{
		this.clazz=clazz;
		this.type=type;
		this.model=model;
		this.newFunction=newFunction;
	}
}
