package com.talderex.model;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * A group of {@link TypeInfo}s.
 *
 * @param <T> common type of the {@link ModelObject}s described by the {@code TypeInfo}s in this group.
 */
public final class TypeInfoGroup<T extends ModelObject> implements ElementSource<T> {
    /**
     * When set, every TypeInfo added here is also added to this parent, and so on up the chain. A
     * parent group therefore always holds at least the members of each of its child groups.
     */
    @Nullable
    private final TypeInfoGroup<? super T> parent;
    /**
     * Keys are matched by reference, not by equals, so only the very same TypeInfo instance is
     * found. Each key maps to itself, which lets a TypeInfo<?> be turned back into the typed
     * member. Iteration order is not defined.
     */
    private final Map<TypeInfo<? extends T>, TypeInfo<? extends T>> members =
            new IdentityHashMap<>(10);

    /**
     * Adds to the parent chain first, then here. Adding the same instance twice changes nothing,
     * because the key already maps to itself.
     */
    void add(final TypeInfo<? extends T> other) {
        if (this.parent != null) {
            parent.add(other);
        }
        this.members.put(other, other);
    }

    /**
     * Casts {@code ModelObject} to {@code Optional<T>}.
     *
     * @param obj {@code ModelObject} to cast.
     * @param <E> the type of {@code ModelObject}.
     * @return {@code Optional.of(obj)} cast to {@code T} if its {@code TypeInfo} is in this group,
     * else {@code Optional.empty()}.
     */
    public <E extends ModelObject> Optional<T> castOptional(E obj) {
        // The lookup is by identity of obj.ti(). A different TypeInfo instance gives
        // Optional.empty() even if it describes the same type.
        final TypeInfo<? extends T> ti = this.members.get(obj.ti());
        if (ti != null) {
            return Optional.of(ti.cast(obj));
        }
        return Optional.empty();
    }

    /**
     * Is {@code other} a {@code TypeInfo} within this group?
     *
     * @param other information about type.
     */
    public boolean contains(final TypeInfo<?> other) {
        return this.members.containsKey(other);
    }

    @Override
    public DBElement element(final Attribute a) {
        // This throws NoSuchElementException when no member has an element with attribute a. If
        // several members do, the one returned depends on the map's iteration order.
        return this.stream().map(ti -> ti.findElement(a)).flatMap(Optional::stream)
                .findFirst().orElseThrow();
    }

    /**
     * Is there an element within this group with attribute {@code a}?
     *
     * @param a attribute.
     * @return {@code true} iff any {@code TypeInfo} of this group has an element with attribute {@code a}.
     */
    public boolean exists(final Attribute a) {
        return this.stream().anyMatch(ti -> ti.exists(a));
    }

    /**
     * Searches the {@code TypeInfo}s of this group for an element with attribute {@code a}.
     *
     * @param a attribute.
     * @return the first element found, or {@code Optional.empty()} iff no such element is to be found.
     */
    public Optional<? extends T> find(final Attribute a) {
        // The members are searched in the map's iteration order, which is not defined. If more
        // than one member has such an element, which one is returned is not fixed.
        return this.stream().map(ti -> ti.find(a)).flatMap(Optional::stream).findFirst();
    }

    /**
     * Searches the {@code TypeInfo}s of this group for an element matching {@code query}.
     *
     * @param query the query.
     * @return the first element found, or {@code Optional.empty()} iff no such element is to be found.
     * @see #find(Attribute)
     */
    public Optional<? extends T> find(final DBQuery query) {
        return this.stream().map(ti -> ti.find(query)).flatMap(Optional::stream).findFirst();
    }

    /**
     * Streams the elements of all {@link TypeInfo}s in this {@code TypeInfoGroup}.
     *
     * @return all elements of all {@code TypeInfo}s which may be cast to {@code T}.
     */
    public Stream<? extends T> findAll() {
        return this.stream().flatMap(TypeInfo::findAll);
    }

    /**
     * Streams the elements of all {@link TypeInfo}s in this group having the given attribute.
     *
     * @param attributes the relevant attribute of the {@code ModelObjects} searched for.
     * @return relaxed search by attributes.
     * @see TypeInfo#findAll(Attribute)
     */
    public Stream<? extends T> findAll(final Attribute attributes) {
        return this.stream().flatMap(ti -> ti.findAll(attributes));
    }

    /**
     * Gets the element of this group having attribute {@code a}.
     *
     * @param a attribute.
     * @return element.
     * @throws java.util.NoSuchElementException if there is no such element.
     * @see #find(Attribute)
     */
    public T get(final Attribute a) {
        return this.find(a).orElseThrow();
    }

    /**
     * Gets the element of this group matching {@code query}.
     *
     * @param query the query.
     * @return element.
     * @throws java.util.NoSuchElementException if there is no such element.
     * @see #find(DBQuery)
     */
    public T get(final DBQuery query) {
        return this.find(query).orElseThrow();
    }

    /**
     * A new empty {@link TypeInfoGroup} without parent.
     */
    public static <U extends ModelObject> TypeInfoGroup<U> of() {
        return new TypeInfoGroup<>(null);
    }

    /**
     * A new empty {@link TypeInfoGroup}; every {@link TypeInfo} added to it is also added to
     * {@code parent}.
     *
     * @param parent the group receiving all {@code TypeInfo}s added to the new group.
     * @return new {@code TypeInfoGroup} with {@code parent}.
     */
    public static <U extends ModelObject> TypeInfoGroup<U> of(final TypeInfoGroup<? super U> parent) {
        return new TypeInfoGroup<>(parent);
    }

    /**
     * Streams all {@link TypeInfo}s contained in this group.
     *
     * @return all the {@code TypeInfo}s contained in this group.
     */
    public Stream<TypeInfo<? extends T>> stream() {
        return this.members.values().stream();
    }

    /**
     * Converts {@link DBElement e} to a model object of {@code T}.
     *
     * @param e database element to convert.
     * @return new model object referring to {@link DBElement e}.
     * @throws AssertionError if {@code e} is not of a type in this group.
     */
    public T to(final DBElement e) {
        // The assertion runs only when assertions are enabled. Without it, an element whose
        // TypeInfo is not a member makes the lookup return null, and the call throws
        // NullPointerException.
        assert e.isa(this) : e.ti().type();
        return this.members.get(e.ti()).to(e);
    }

    /**
     * @param parent {@code null} or a {@link TypeInfoGroup} containing at least all elements in
     * {@code this}.
     */
    private TypeInfoGroup(@Nullable final TypeInfoGroup<? super T> parent) {
        // A null parent makes this a top-level group; add then stops here.
        this.parent = parent;
    }
}
