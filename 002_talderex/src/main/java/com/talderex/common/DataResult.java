package com.talderex.common;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ClassCanBeRecord")
public final class DataResult<D, E extends Enum<?>> {

    @Nullable
    private final D data;

    @Nullable
    private final E error;

    public void accept(final Consumer<? super D> okConsumer, final Consumer<? super E> nokConsumer) {
        // Data wins whenever it is set. If data is null, nokConsumer runs with error, which may
        // itself be null.
        if (data != null) {
            okConsumer.accept(data);
        } else {
            nokConsumer.accept(error);
        }
    }

    public void ifPresent(final Consumer<? super D> okConsumer) {
        toOptional().ifPresent(okConsumer);
    }

    public static <D, E extends Enum<?>> DataResult<D, E> of(final D data) {
        return new DataResult<>(data, null);
    }

    public static <D, E extends Enum<?>> DataResult<D, E> of(final E error) {
        return new DataResult<>(null, error);
    }

    /**
     * Create new {@link DataResult}. Useful to change data type.
     *
     * @param other         other DataResult to use
     * @param okFunction    function mapping the data of other
     * @param <C>           source data type
     * @param <D>           target data type
     * @param <E>           error enum type
     * @return new data result
     */
    public static <C, D, E extends Enum<?>> DataResult<D, E> of(DataResult<C, ? extends E> other,
            Function<? super C, ? extends D> okFunction) {

        // If other has no data, okFunction is skipped and other's error is carried over. A mapper
        // returning null also leaves data null.
        return new DataResult<>(other.toOptional().map(okFunction).orElse(null), other.error);
    }

    public Optional<D> toOptional() {
        return Optional.ofNullable(data);
    }

    public Result<E> toResult() {
        // A null error gives an empty Result; any error gives a Result holding it.
        return Optional.ofNullable(error).map(Result::of).orElseGet(Result::of);
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private DataResult(@Nullable final D data, @Nullable final E error) {
        this.data = data;
        this.error = error;
    }
}
