/*
 * Outcome that is empty on success or carries one error constant. Callers branch with accept, or
 * read the error through map and toOptional.
 */
package com.talderex.common;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class Result<E extends Enum<?>> {

    @Nullable
    private final E error;

    /**
     * The same argument goes to whichever consumer runs, and the failure consumer also receives
     * the error.
     */
    public <A> void accept(final A arg, final Consumer<? super A> okConsumer, final BiConsumer<A, ? super E> nokConsumer) {
        if (isEmpty()) {
            okConsumer.accept(arg);
        } else {
            nokConsumer.accept(arg, error);
        }
    }

    public boolean isEmpty() {
        return error == null;
    }

    public static <E extends Enum<?>> Result<E> of() {
        return new Result<>(null);
    }

    public static <E extends Enum<?>> Result<E> of(final E error) {
        return new Result<>(error);
    }

    /**
     * The function runs only when an error is present; success yields an empty Optional.
     */
    public <R> Optional<R> map(Function<? super E, ? extends R> nokFuntion) {
        return Optional.ofNullable(error).map(nokFuntion);
    }

    public Optional<E> toOptional() {
        return Optional.ofNullable(error);
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private Result(@Nullable final E error) {
        this.error = error;
    }
}
