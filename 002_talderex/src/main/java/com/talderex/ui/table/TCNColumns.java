package com.talderex.ui.table;

import com.talderex.base.RI;
import com.talderex.base.RS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.table.TableCellRenderer;

/**
 * {@link TCNColumn} - Common initialization for {@link TCNTableModel}.
 */

public abstract class TCNColumns<R extends TCNRow> {
    /**
     * Shared name for columns that show no header text.
     */
    private static final String NO_NAME = "";

    /**
     * Adapts a setter that returns nothing so it always reports success.
     */
    private record TrueFunction<R1, T1>(BiConsumer<R1, T1> setter) implements BiFunction<R1, T1, Boolean> {
        @Override
        public Boolean apply(R1 row, T1 value) {
            setter.accept(row, value);
            return true;
        }
    }

    enum WidthType {
        MAX_HEADER_WIDTH
    }

    /**
     * Columns sized together; members holds the column objects, not their indexes.
     */
    private record Group(WidthType widthType, Set<TCNColumn<?, ?>> members) {
    }

    /**
     * A column's ci.to() always equals its position here, because columns are only ever appended.
     */
    private final List<TCNColumn<R, ?>> columns = new ArrayList<>(20);
    private final Collection<Group> groups = new ArrayList<>(3);

    /**
     * Adds a new column to the table model.
     *
     * @param type  the column type
     * @param name  the column name
     * @return  the new column
     */
    private <S> TCNColumn<R, S> add(TCNColumn.Type type, Class<S> clazz, String name) {
        // Taking the size before appending makes the first column index 0, the next 1, and so on.
        // column(ci) depends on this.
        final var ci = ColumnIndex.of(columns.size());
        final var column = new TCNColumn<R, S>(ci, type, clazz, name);
        columns.add(column);
        return column;
    }

    /**
     * Adds a new column to the table model.
     *
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addBoolean(RS name) {
        return add(TCNColumn.Type.OTHER, Boolean.class, name.to());
    }

    /**
     * Adds a new column to the table model.  The column is intended to be displayed as a checkbox.
     *
     * @param name  the column name
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(String name) {
        // Checkbox columns always get the CHECKBOX renderer. A later tcr call replaces it.
        return add(TCNColumn.Type.CHECKBOX, Boolean.class, name).tcr(TCR.CHECKBOX);
    }

    /**
     * Adds a new column to the table model.  The column is intended be displayed as an add button.
     *
     * @param getter  the data getter
     */
    protected final void addAddButton(Function<R, Boolean> getter) {
        // The column is not returned. With no setter it reports as non-editable unless it is
        // configured later through column().
        addButton("", getter, TCR.ADD);
    }

    /**
     * Adds a new column to the table model.
     *
     * @return  the new column
     */
    protected final TCNColumn<R, Integer> addInteger(String name) {
        return add(TCNColumn.Type.OTHER, Integer.class, name);
    }

    /**
     * Adds a new column to the table model. The column is intended to be displayed as an image/icon.
     *
     * @return  the new column
     */
    protected final TCNColumn<R, RI> addIcon() {
        return add(TCNColumn.Type.ICON, RI.class, NO_NAME);
    }

    /**
     * Adds a new column to the table model.
     *
     * @param clazz  the column datatype
     * @return  the new column
     */
    protected final <T> TCNColumn<R, T> add(Class<T> clazz) {
        return add(TCNColumn.Type.OTHER, clazz, NO_NAME);
    }

    /**
     * Adds a new column to the table model.
     *
     * @param clazz  the column datatype
     * @param getter  the data getter
     * @return  the new column
     */
    protected final <T> TCNColumn<R, T> add(Class<T> clazz, Function<R, T> getter) {
        return add(clazz).getter(getter);
    }

    /**
     * Adds a new column to the table model.
     *
     * @param clazz  the column datatype
     * @param name  the column name
     * @param getter  the data getter
     * @return  the new column
     */
    protected final <T> TCNColumn<R, T> add(Class<T> clazz, RS name, Function<R, T> getter) {
        return add(TCNColumn.Type.OTHER, clazz, name.to()).getter(getter);
    }

    /**
     * Adds a new editable column to the table model.
     *
     * @param clazz  the column datatype
     * @param name  the column name
     * @param getter  the data getter
     * @param setter  the data setter
     * @return  the new column
     */
    protected final <T> TCNColumn<R, T> add(Class<T> clazz, RS name, Function<R, T> getter, BiFunction<R, T, Boolean> setter) {
        return add(clazz, name, getter).setter(setter);
    }

    /**
     * Adds a new column to the table model.
     *
     * @param clazz  the column datatype
     * @param name  the column name
     * @param getter  the data getter
     * @param setter  the data setter
     * @param editable  determines if the cell is editable
     * @return  the new column
     */
    protected final <T> TCNColumn<R, T> add(Class<T> clazz, RS name, Function<R, T> getter, BiFunction<R, T, Boolean> setter, Function<? super R, Boolean> editable) {
        return add(clazz, name, getter, setter).editable(editable);
    }

    /**
     * Adds a new editable checkbox column to the table model.
     *
     * @param getter  the data getter
     * @param setter  the data setter
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(Function<R, Boolean> getter, BiFunction<R, Boolean, Boolean> setter) {
        return addCheckbox(NO_NAME).getter(getter).setter(setter);
    }

    /**
     * Adds a new checkbox column to the table model.
     *
     * @param getter  the data getter
     * @param setter  the data setter
     * @param editable  determines if the column is editable
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(Function<R, Boolean> getter, BiFunction<R, Boolean, Boolean> setter, Function<? super R, Boolean> editable) {
        return addCheckbox(getter, setter).editable(editable);
    }

    /**
     * Adds a new non-editable checkbox column to the table model.
     *
     * @param name  the column name
     * @param getter  the data getter
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(RS name, Function<R, Boolean> getter) {
        return addCheckbox(name.to()).getter(getter);
    }

    /**
     * Adds a new editable checkbox column to the table model.
     *
     * @param name  the column name
     * @param getter  the data getter
     * @param setter  the data setter
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(RS name, Function<R, Boolean> getter, BiFunction<R, Boolean, Boolean> setter) {
        return addCheckbox(name, getter).setter(setter);
    }

    /**
     * Adds a new checkbox column to the table model.
     *
     * @param name  the column name
     * @param getter  the data getter
     * @param setter  the data setter
     * @param editable  determines if the column is editable
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addCheckbox(RS name, Function<R, Boolean> getter, BiFunction<R, Boolean, Boolean> setter, Function<? super R, Boolean> editable) {
        return addCheckbox(name, getter, setter).editable(editable);
    }

    /**
     * Button columns get a getter and a renderer but no setter.
     */
    private TCNColumn<R, Boolean> addButton(String name, Function<R, Boolean> getter, TableCellRenderer tcr) {
        return add(TCNColumn.Type.OTHER, Boolean.class, name).getter(getter).tcr(tcr);
    }

    /**
     * Adds a new column to the table model.  The column is intended to be displayed as a delete button.
     *
     * @param getter  the data getter
     */
    protected final void addDeleteButton(Function<R, Boolean> getter) {
        addButton("", getter, TCR.DELETE);
    }

    /**
     * Adds a new column to the table model.  The column is intended to be displayed as an edit button.
     *
     * @param name  the column name
     * @param getter  the data getter
     * @return  the new column
     */
    protected final TCNColumn<R, Boolean> addEditButton(RS name, Function<R, Boolean> getter) {
        return addButton(name.to(), getter, TCR.EDIT);
    }

    /**
     * Adds a new column to the table model.  The column is intended to be displayed as a move down button.
     *
     * @param getter  the data getter
     */
    protected final void addMoveDownButton(Function<R, Boolean> getter) {
        addButton("", getter, TCR.DOWN);
    }

    /**
     * Adds a new column to the table model.  The column is intended to be displayed as a move up button.
     *
     * @param getter  the data getter
     */
    protected final void addMoveUpButton(Function<R, Boolean> getter) {
        addButton("", getter, TCR.UP);
    }

    protected final void addMaxHeaderGroup(Set<? extends CI> members) {
        // A group must have at least one member. No column may belong to two groups. Both are
        // checked only with assertions enabled.
        assert !members.isEmpty();
        // Compared by to() values, so a member index of any CI type matches the stored column's ci.
        assert groups.stream().map(Group::members).flatMap(Collection::stream).map(TCNColumn::ci).map(CI::to).noneMatch(members.stream().map(CI::to).toList()::contains);
        // column(CI) throws for an index not yet added, so a group must be declared after all of
        // its columns.
        groups.add(new Group(WidthType.MAX_HEADER_WIDTH, members.stream().map(this::column).collect(Collectors.toSet())));
    }

    public final TCNColumn<R, ?> column(CI ci) {
        // ci.to() must be below columnCount(); otherwise List.get throws
        // IndexOutOfBoundsException.
        return columns.get(ci.to());
    }

    /**
     * Returns the number of columns.
     *
     * @return  the number of columns
     */
    final int columnCount() {
        return columns.size();
    }

    final void init(Consumer<? super TCNColumn<R, ?>> consumer) {
        // Visits columns in index order, 0 first.
        columns.forEach(consumer);
    }

    final void initGroups(BiConsumer<? super WidthType, ? super Set<TCNColumn<?, ?>>> consumer) {
        groups.forEach(group -> consumer.accept(group.widthType(), group.members()));
    }

    final boolean inGroup(TCNColumn<?, ?> column) {
        // TCNColumn does not override equals, so this compares column identity.
        return groups.stream().map(Group::members).flatMap(Collection::stream).anyMatch(column::equals);
    }

    protected static <R, T> BiFunction<R, T, Boolean> t(BiConsumer<R, T> consumer) {
        // Lets a setter be written as a BiConsumer where a Boolean result is required; the result
        // is always true.
        return new TrueFunction<>(consumer);
    }

    protected TCNColumns() {
        // Only created by subclasses.
    }
}
