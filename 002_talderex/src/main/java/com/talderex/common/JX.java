package com.talderex.common;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Static collection, parsing and function helpers.
 */
public final class JX {

    public static <I, R, O> Function<I, O> chain(Function<I, ? extends R> f1, Function<R, ? extends O> f2) {
        //noinspection OverlyComplexMethodCall
        return f1.andThen(f2);
    }

    /**
     * Count elements matching predicate
     *
     * @param collection collection to use
     * @param predicate  predicate to use
     * @param <T>        collection type
     * @return count result
     */
    public static <T> int count(final Collection<T> collection, final Predicate<? super T> predicate) {
        // The stream count is a long. Above Integer.MAX_VALUE, intValue keeps only the low 32
        // bits.
        return Long.valueOf(collection.stream().filter(predicate).count()).intValue();
    }

    public static <G, T> Map<G, List<T>> group(Stream<? extends T> stream, Function<? super T, ? extends G> classifier) {
        // LinkedHashMap keeps the groups in the order their keys first appear in the stream.
        return stream.collect(Collectors.groupingBy(classifier, LinkedHashMap::new, Collectors.toList()));
    }

    public static <T> int hashCode(@Nullable T object) {
        return object == null ? 0 : object.hashCode();
    }

    public static <T> boolean isDisjoint(final Collection<T> collection) {
        // True when no two elements are equal. An empty collection gives true.
        return collection.stream().distinct().count() == Integer.valueOf(collection.size()).longValue();
    }

    public static <T, R> boolean isDisjoint(final Collection<T> collection, final Function<? super T, R> mapper) {
        // Compares mapped keys instead: ["a","bb","cc"] mapped by length gives 2 distinct keys
        // against a size of 3, so the result is false.
        return collection.stream().map(mapper).distinct().count() == Integer.valueOf(collection.size()).longValue();
    }

    public static <T, R> boolean isIdentical(final Collection<T> collection, final Function<? super T, R> mapper) {
        // Empty gives true. Otherwise every element must map to the same value.
        return collection.isEmpty() || collection.stream().map(mapper).distinct().count() == 1;
    }

    public static <T> Function<T, Boolean> isTrue() {
        //noinspection UseOfObsoleteWrapperType
        return t -> Boolean.valueOf(true);
    }

    /**
     * These are views: later changes to the source collection show through them.
     */
    public static <T> @UnmodifiableView List<T> lock(final List<? extends T> list) {
        //noinspection CollectionsToArray
        return Collections.unmodifiableList(list);
    }

    public static <V, K> @UnmodifiableView Map<V, K> lock(final Map<? extends V, ? extends K> map) {
        return Collections.unmodifiableMap(map);
    }

    public static <T> @UnmodifiableView Set<T> lock(final Set<? extends T> set) {
        //noinspection CollectionsToArray
        return Collections.unmodifiableSet(set);
    }

    public static <K, V extends Enum<?>> Map<K, V> lookupMap(final Class<? extends V> clazz,
            final Function<? super V, ? extends K> keyFunction) {
        return lookupMap(clazz, keyFunction, Function.identity());
    }

    public static <K, VF, V extends Enum<?>> Map<K, VF> lookupMap(final Class<? extends V> clazz,
            final Function<? super V, ? extends K> keyFunction, final Function<? super V, ? extends VF> valueFunction) {
        // toUnmodifiableMap throws IllegalStateException on duplicate keys and
        // NullPointerException on null keys or values. keyFunction must therefore be unique and
        // non-null across all constants.
        return Stream.of(clazz.getEnumConstants()).collect(Collectors.toUnmodifiableMap(keyFunction, valueFunction));
    }

    /**
     * @param collection collection to use
     * @param mapper     mapper to use
     * @param <T>        collection type
     * @param <R>        list type
     * @return mapped result
     */
    public static <T, R> List<R> map(final Collection<T> collection, final Function<? super T, ? extends R> mapper) {
        return collection.stream().map(mapper).collect(Collectors.toList());
    }

    /**
     * Sort mapped list.
     *
     * @param collection collection to use
     * @param mapper     mapper to use
     * @param <T>        collection type
     * @param <R>        list type
     * @return mapped and sorted result
     * @implNote must be used if elements are not comparable
     * @see #sortMap(Collection, Function)
     */
    public static <T, R extends Comparable<?>> List<R> mapSort(final Collection<T> collection,
            final Function<? super T, ? extends R> mapper) {
        return collection.stream().map(mapper).sorted().collect(Collectors.toList());
    }

    public static <T> Consumer<T> nopConsumer() {
        return t -> { //do nothing
        };
    }

    /**
     * Only NumberFormatException becomes empty. Double.parseDouble(null) throws
     * NullPointerException, which propagates; the int and long parsers raise NumberFormatException
     * on null.
     */
    private static <T> Optional<T> parse(final String value, final Function<? super String, ? extends T> fun) {
        try {
            return Optional.of(fun.apply(value));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    /**
     * {@link Double#parseDouble(String)}
     * - swallow {@link NumberFormatException}
     *
     * @param value double value
     * @return value or {@code Optional.empty}
     */
    public static Optional<Double> parseDouble(String value) {
        return parse(value, Double::parseDouble);
    }

    /**
     * {@link Integer#parseInt(String)}
     * - swallow {@link NumberFormatException}
     *
     * @param value integer value
     * @return value or {@code Optional.empty}
     */
    public static Optional<Integer> parseInteger(String value) {
        return parse(value, Integer::parseInt);
    }

    public static Optional<Long> parseLong(String value) {
        return parse(value, Long::parseLong);
    }

    public static Double percentage(long dividend, long divisor) {
        // These asserts run only with -ea. Without them, a zero divisor yields NaN or Infinity.
        assert divisor != 0;
        assert divisor >= dividend;

        // Returns a ratio, not a percent: 1 of 4 gives 0.25.
        return Long.valueOf(dividend).doubleValue() / Long.valueOf(divisor).doubleValue();
    }

    /**
     * Compare sets.
     *
     * @param collection1 collection1 to use
     * @param collection2 collection2 to use
     * @param <T>         collection type
     * @return true if collections contains same elements disregarding duplicates and order
     */
    public static <T> boolean setEquals(final Collection<T> collection1, final Collection<T> collection2) {
        // HashSet copies drop duplicates and order, so [a,a,b] equals [b,a].
        Collection<T> set1 = new HashSet<>(collection1);
        Collection<T> set2 = new HashSet<>(collection2);
        return set1.equals(set2);
    }

    /**
     * @param collection collection to use
     * @param mapper     mapper to use
     * @param <T>        list type
     * @param <R>        list type
     * @return sorted and mapped collection elements
     * @implNote <T> must be comparable
     * @see #mapSort(Collection, Function)
     */
    public static <T extends Comparable<?>, R> List<R> sortMap(final Collection<T> collection,
            final Function<? super T, ? extends R> mapper) {
        // Sorted before mapping, so the output follows T's natural order, not R's.
        return collection.stream().sorted().map(mapper).collect(Collectors.toList());
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private JX() {
        //empty
    }
}
