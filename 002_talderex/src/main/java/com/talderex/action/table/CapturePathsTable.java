/*
 * Edits the ordered list of directories in which files are captured. The list starts from the
 * entries that CapturePaths.of derives from the configuration. Only USER entries can have their
 * path changed, be moved or be deleted, and buttons in separate columns call the model's add,
 * delete and move handlers for the clicked row. Clicking the path column opens a directory chooser
 * that rejects directories already used by another row. userPaths returns the user rows whose path
 * exists as a directory.
 */
package com.talderex.action.table;

import com.talderex.base.CapturePaths;
import com.talderex.base.Configuration;
import com.talderex.base.RS;
import com.talderex.common.FS;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.Component;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Table of the entries for where files should be captured.
 * <p>
 *
 * See {@link CapturePaths}
 */
public final class CapturePathsTable extends TCNTable {

    /**
     * The ordinals match the order of the columns added in Columns: type, path, move down, move
     * up, delete, add.
     */
    private enum Index implements CI {
        TYPE, PATH, MOVE_DOWN, MOVE_UP, DELETE, ADD;

        @Override
        public int to() {
            return ordinal();
        }
    }

    private static final class Row extends TCNRow {

        /**
         * Adding is allowed on a user row, on the last row, or on a row directly followed by a
         * user row. For two non-user rows A then B, the button is enabled only on B, because B is
         * last.
         */
        private boolean canAdd() {
            if (isUser()) return true;
            if (rowIndex() == model.getRowCount() - 1) return true;
            return model.row(rowIndex() + 1).isUser();
        }

        private boolean canDelete() {
            return isUser();
        }

        /**
         * Moving down only needs a user row that is not last.
         */
        private boolean canMoveDown() {
            return isUser() && rowIndex() < model.getRowCount() - 1;
        }

        /**
         * Moving up needs the previous row to be able to move down, which means it must also be a
         * user row. A user row therefore never moves above a non-user row.
         */
        private boolean canMoveUp() {
            return isUser() && rowIndex() > 0 && model.row(rowIndex() - 1).canMoveDown();
        }

        private boolean isUser() {
            return type == CapturePaths.EntryType.USER;
        }

        /**
         * Invalid when the row has no path or the path is not an existing directory.
         */
        private boolean isValid() {
            return path().map(FS::isDirectory).orElse(false);
        }

        // statics

        private static Row of(final DataModel model) { return new Row(model, CapturePaths.EntryType.USER, null); }

        private static Row of(final DataModel model, final CapturePaths.Entry entry) {
            return new Row(model, entry.type(), entry.path());
        }

        private Optional<Path> path() { return Optional.ofNullable(path); }

        @Nullable
        private String pathString() {
            // Returns null for a row without a path.
            return path().map(Path::toString).orElse(null);
        }

        /**
         * Only user rows react. The chooser opens at the row's path, or at the configuration's
         * default capture directory when there is none. The choice is normalized and kept only if
         * it is a directory not used by another row; otherwise, or on cancel, the row stays
         * unchanged.
         */
        private void showPathDialog(final Component parent) {
            if (isUser()) {
                final Set<Path> usedPaths = model.usedPaths(rowIndex());
                final Path currentDirectory = path().orElseGet(model::defaultCaptureDirectory);
                final JFileChooser chooser = new JFileChooser(currentDirectory.toFile());
                chooser.setDialogTitle(RS.to("file.chooser.title.capture_path"));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    final Path selectedPath = FS.normalize(chooser.getSelectedFile().toPath());
                    if (FS.isDirectory(selectedPath) && !usedPaths.contains(selectedPath)) {
                        path = selectedPath;
                        model.fireTableRowUpdated(rowIndex());
                    }
                }
            }
        }

        private String type() {
            return RS.to(type);
        }

        // static

        private static List<Row> toRows(final DataModel model, final Configuration configuration) {
            // One row per entry, kept in the order that CapturePaths lists them.
            final CapturePaths paths = CapturePaths.of(configuration);
            return paths.entries().stream().map(entry -> Row.of(model, entry)).collect(Collectors.toList());
        }

        private final DataModel                    model;
        private final CapturePaths.EntryType       type;
        /**
         * Null for a newly added user row until a directory is chosen.
         */
        private       @Nullable Path               path;

        public Row(final DataModel model, final CapturePaths.EntryType type, final @Nullable Path path) {
            this.model = model;
            this.type  = type;
            this.path  = path;
        }
    }

    private static final class Columns extends TCNColumns<Row> {
        private Columns() {
            add(String.class, RS.of("table.captured_path.column.type.text"), Row::type);
            add(String.class, RS.of("table.captured_path.column.path.text"), Row::pathString);
            addMoveDownButton(Row::canMoveDown);
            addMoveUpButton(Row::canMoveUp);
            addDeleteButton(Row::canDelete);
            addAddButton(Row::canAdd);
        }
    }

    private static final class DataModel extends TCNTableModel<Row> {

        private static final long serialVersionUID = -1647386665351988712L;

        private final Configuration configuration;

        private DataModel(final Configuration configuration) {
            super(new Columns());
            this.configuration = configuration;
            // Rows are set after the configuration field is assigned, and each row holds a
            // reference to this model.
            setRows(Row.toRows(this, configuration));
        }

        private Path defaultCaptureDirectory() { return configuration.defaultCaptureDirectory(); }

        // events

        private void onAdd(final int rowIndex) { add(rowIndex + 1, Row.of(this)); }

        /**
         * The move handlers swap the clicked row with its neighbour; canMoveDown and canMoveUp
         * keep both indexes inside the table.
         */
        private void onDelete(final int rowIndex) { removeRow(rowIndex); }

        private void onMoveDown(final int rowIndex) { swapRows(rowIndex, rowIndex + 1); }

        private void onMoveUp(final int rowIndex) { swapRows(rowIndex - 1, rowIndex); }

        /**
         * Collects the paths of every row except the given one. Re-choosing a row's own directory
         * is therefore accepted, while a directory held by any other row is refused.
         */
        private Set<Path> usedPaths(final int rowIndex) {
            final int rowCount = getRowCount();
            final Set<Path> result = new HashSet<>(rowCount);
            for (int i = 0; i < rowCount; ++i) {
                if (i != rowIndex) {
                    row(i).path().ifPresent(result::add);
                }
            }
            return result;
        }

        // getters

        private @UnmodifiableView List<Path> userPaths() {
            // Skips non-user rows, rows without a path and paths that are not directories, keeping
            // table order.
            return streamRows()
                .filter(Row::isUser)
                .filter(Row::isValid)
                .map(Row::path)
                .flatMap(Optional::stream)
                .toList();
        }
    }

    private static final long serialVersionUID = -2019275439724504950L;

    @Override
    protected void init() {
        super.init();
        // Keeps the path column at least 400 pixels wide so that long directories remain readable.
        getColumnModel().getColumn(Index.PATH.to()).setMinWidth(400);
        configureAddColumn(Index.ADD, model::onAdd);
        configureDeleteColumn(Index.DELETE, model::onDelete);
        configureMoveDownColumn(Index.MOVE_DOWN, model::onMoveDown);
        configureMoveUpColumn(Index.MOVE_UP, model::onMoveUp);
        // A click in the path column opens the directory chooser for the clicked row.
        addMouseListener(Index.PATH, this::onShowPathDialog);
    }

    private void onShowPathDialog(final int rowIndex) { model.row(rowIndex).showPathDialog(this); }

    // getters

    public @UnmodifiableView List<Path> userPaths() { return model.userPaths(); }

    // statics

    public static CapturePathsTable of(final Configuration configuration) {
        return setup(CapturePathsTable::new, DataModel::new, configuration);
    }

    private CapturePathsTable(final DataModel model) {
        super(model);
        this.model = model;
    }

    private final DataModel model;
}
