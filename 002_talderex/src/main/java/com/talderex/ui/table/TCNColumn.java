package com.talderex.ui.table;

import com.talderex.base.RS;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for a single column in a {@link TableModel}.
 */

public final class TCNColumn<R extends TCNRow, T> {
    enum Type {
        CHECKBOX, ICON, OTHER
    }

    @FunctionalInterface
    public interface TriFunction<R, A, T, B> {
        /**
         * Applies this function to the given arguments.
         *
         * @param row  the row
         * @param arg  the function argument
         * @param t    the second function argument
         * @return the function result
         */
        B apply(R row, A arg, T t);
    }

    /**
     * Binds a fixed extra argument so a two-argument function can stand where a one-argument
     * function is stored.
     */
    private record GetArg<A, R extends TCNRow, T>(BiFunction<R, A, @Nullable T> function, A arg) implements Function<R, T> {
        @Override
        @Nullable
        public T apply(R row) {
            return function.apply(row, arg);
        }
    }

    /**
     * Same binding for setters: the fixed argument sits between the row and the new value.
     */
    public record SetArg<A, R extends TCNRow, T>(TriFunction<R, A, T, Boolean> function, A arg) implements BiFunction<R, T, Boolean> {
        @Override
        public Boolean apply(R row, T value) {
            return function.apply(row, arg, value);
        }
    }

    private final CI ci;
    private final Type type;
    private final Class<T> clazz;
    private final String name;
    /**
     * Null means the column has no value, and get returns empty for every row.
     */
    @Nullable private Function<R, @Nullable T> getter;
    /**
     * Null means editability follows whether a setter is present.
     */
    @Nullable private Function<? super R, Boolean> editable;
    @Nullable
    private BiFunction<R, @NotNull T, Boolean> setter;
    @Nullable private String tooltip;
    @Nullable private Function<R, Optional<RS>> tooltipFunction;
    // Column TCE
    @Nullable private TableCellEditor tce;
    @Nullable private Function<? super R, TableCellEditor> tceSupplier;
    // Column TCR
    @Nullable private TableCellRenderer tcr;

    public TCNColumn<R, T> center() {
        return tcr(TCR.CENTER);
    }

    public TCNColumn<R, T> matchTypeAll() {
        return tcr(TCR.MATCH_TYPE_ALL);
    }

    public TCNColumn<R, T> matchTypeNone() {
        return tcr(TCR.MATCH_TYPE_NONE);
    }

    TCNColumn<R, T> editable(Function<? super R, Boolean> function) {
        editable = function;
        return this;
    }

    public <A> TCNColumn<R, T> editable(BiFunction<R, A, Boolean> function, A argument) {
        editable = new GetArg<>(function, argument);
        return this;
    }

    public TCNColumn<R, T> getter(Function<R, @Nullable T> function) {
        getter = function;
        return this;
    }

    public <A> TCNColumn<R, T> getter(BiFunction<R, A, @Nullable T> function, A argument) {
        getter = new GetArg<>(function, argument);
        return this;
    }

    public TCNColumn<R, T> setter(BiFunction<R, @NotNull T, Boolean> function) {
        setter = function;
        return this;
    }

    public <A> TCNColumn<R, T> setter(TriFunction<R, A, @NotNull T, Boolean> consumer, A arg) {
        setter = new SetArg<>(consumer, arg);
        return this;
    }

    /**
     * Sets the table cell editor for the cell.
     *
     * @param value  the table cell editor
     * @return  this instance, for chaining
     */
    public TCNColumn<R, T> tce(TableCellEditor value) {
        // Setting one editor form clears the other, so at most one of tce and tceSupplier is ever
        // non-null.
        tce = value;
        tceSupplier = null;
        return this;
    }

    /**
     * Sets the table cell editor function for the cell.
     *
     * @param value  the table cell editor
     * @return  this instance, for chaining
     */
    public TCNColumn<R, T> tce(Function<? super R, TableCellEditor> value) {
        tceSupplier = value;
        tce = null;
        return this;
    }

    /**
     * Sets the table cell renderer for the cell.
     *
     * @param value  the table cell renderer
     * @return  this instance, for chaining
     */
    public TCNColumn<R, T> tcr(TableCellRenderer value) {
        tcr = value;
        return this;
    }

    /**
     * Sets the tooltip text for this cell.
     *
     * @param value  the tooltip text
     * @return  this instance, for chaining
     */
    public TCNColumn<R, T> tooltip(RS value) {
        // The text is resolved once, here. The function form is evaluated per row on every
        // request.
        tooltip = value.to();
        tooltipFunction = null;
        return this;
    }

    /**
     * Sets the tooltip text for this cell.
     *
     * @param value  the tooltip text
     * @return  this instance, for chaining
     */
    public TCNColumn<R, T> tooltip(Function<R, Optional<RS>> value) {
        tooltip = null;
        tooltipFunction = value;
        return this;
    }

    Optional<T> get(R row) {
        if (getter != null) {
            // A getter returning null yields empty rather than an error.
            return Optional.ofNullable(getter.apply(row));
        }
        return Optional.empty();
    }

    boolean isEditable(R row) {
        if (editable != null) {
            // The Boolean is unboxed, so an editable function returning null throws
            // NullPointerException.
            return editable.apply(row).booleanValue();
        }

        // With no editable function, a column is editable exactly when it has a setter.
        return setter != null;
    }

    boolean set(@Nullable Object value, R row) {
        // Requires a setter; the check runs only with assertions enabled.
        assert setter != null;
        // Null is reported as a failed set. A value of another type makes clazz.cast throw
        // ClassCastException.
        return value != null && setter.apply(row, clazz.cast(value)).booleanValue();
    }

    Optional<TableCellEditor> tce(R row) {
        if (tceSupplier != null) {
            // The supplier is called on every request; it must not return null, or Optional.of
            // throws.
            return Optional.of(tceSupplier.apply(row));
        }
        return Optional.ofNullable(tce);
    }

    Optional<TableCellRenderer> tcr() {
        return Optional.ofNullable(tcr);
    }

    Optional<String> tooltip(R row) {
        // Only one of tooltip and tooltipFunction is set at a time, because each tooltip setter
        // clears the other.
        if (tooltip != null) {
            return Optional.of(tooltip);
        }
        if (tooltipFunction != null) {
            return tooltipFunction.apply(row).map(RS::to);
        }
        return Optional.empty();
    }

    /**
     * Package-private; TCNColumns assigns ci from the column's position in its list.
     */
    TCNColumn(CI ci, Type type, Class<T> clazz, String name) {
        this.ci = ci;
        this.type = type;
        this.clazz = clazz;
        this.name = name;
    }

    public final CI ci() {
        return ci;
    }

    final Type type() {
        return type;
    }

    final Class<T> clazz() {
        return clazz;
    }

    final String name() {
        return name;
    }
}
