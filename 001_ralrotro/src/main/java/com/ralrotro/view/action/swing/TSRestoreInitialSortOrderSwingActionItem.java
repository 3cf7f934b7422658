package com.ralrotro.view.action.swing;

import com.ralrotro.project.TSModule;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.action.TSTableViewActionItemDefinition;
import com.ralrotro.view.manager.TSModelViewManager;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.table.swing.TSSwingTableView;

/**
 * Action item for restoring the initial sort order of a table view.
 * 
 * 
 */
public class TSRestoreInitialSortOrderSwingActionItem
    extends TSSwingTableViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition	Definition of this action item.
     */
    public TSRestoreInitialSortOrderSwingActionItem(TSTableViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    public void onAction() {
        TSSwingTableView tableView = getTableView();

        // find definition of this unmodified view by looking into module.
        TSModule module = tableView.getModule();
        TSModelTableViewDefinition tableDefinition = tableView.getViewDefinition();
        // The module holds the definition as originally loaded, looked up by the view's name. The
        // view's own definition carries the user's changes. If the name maps to nothing, or to
        // something that is not a table definition, nothing is restored or refreshed.
        TSModelViewDefinition viewDefinition = module.getViewDefinition(tableDefinition.getName());

        if (viewDefinition instanceof TSModelTableViewDefinition) {
            TSModelTableViewDefinition originalDefinition = (TSModelTableViewDefinition) viewDefinition;
            // Sort types other than 0 to 3 leave the current sort unchanged, but the view is still
            // refreshed.
            int sortType = originalDefinition.getSortType();

            // sort types: 0 none, 1 by attribute, 2 by column, 3 by multiple columns.
            if (sortType == 0) {
                // Only the "none" case sets the type alone. The other setters also carry the
                // attribute or column and the direction.
                tableDefinition.setSortType(0);
            }
            else if (sortType == 1) {
                tableDefinition.setSortByAttribute(
                        originalDefinition.getSortByAttribute(),
                        originalDefinition.isAscendingSort());
            }
            else if (sortType == 2) {
                tableDefinition.setSortByColumn(
                        originalDefinition.getSortByColumn(),
                        originalDefinition.isAscendingSort());
            }
            else if (sortType == 3) {
                // No ascending flag is passed for a multiple-column sort; only the column list is
                // copied.
                tableDefinition.setSortByMultipleColumns(originalDefinition.getSortByColumnList());
            }

            // update view.
            TSModelViewManager.getInstance().updateView(tableView, true);
        }
    }
}
