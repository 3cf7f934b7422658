/*
 * Supplies the choice list for a combo-box cell in a rest view table. Row data comes from the rest
 * view table model behind the Swing model, and its fixed choices are used if set. Otherwise the
 * row's combo-box expression is evaluated against the first selected attributed object, with the
 * view definition's filter placed in a constant context under "filter". The result, null included,
 * passes through TSCellDataUtils before it is returned.
 */
package com.ralrotro.view.rest.swing;

import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSContextImpl;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.rest.TSModelRestView;
import com.ralrotro.view.rest.TSRestViewTableModel;
import com.ralrotro.view.rest.TSRowData;
import com.ralrotro.view.util.TSCellDataUtils;
import com.ralrotro.view.util.swing.celleditor.TSComboBoxTableCellEditorComponent;

import java.util.List;

import javax.swing.JTable;

/**
 * Editor component for combo-box table cells in a rest view.
 */
public class TSRestViewComboBoxTableCellEditorComponent extends TSComboBoxTableCellEditorComponent
{

    /**
     * Gets sorted choices for combo box in a rest view
     * @param table table to be inspected
     * @param row row index
     * @param column column index
     * @return sorted combo Box choices
     */
    @Override
    protected Object getComboBoxChoices(JTable table, int row, int column)
    {
        // The cast requires a TSSwingRestViewTableModel, and the row index is then resolved by the
        // underlying rest view model.
        TSRestViewTableModel tableModel = ((TSSwingRestViewTableModel) table.getModel()).getTableModel();
        TSRowData rowData = tableModel.getActualRow(row);
        Object choices = rowData.getComboBoxChoices();
        if (choices == null)
        {
            // obtain via expression evaluation
            String expression = rowData.getComboBoxExpression();
            // This cast requires the table to be a TSRestViewTableComponent.
            TSModelRestView view = ((TSRestViewTableComponent) table).getRestView();
            List<TSAttributedObject> attributedObjects = view.getSelectedAttributedObjects();
            // Without an expression or a selected object, choices stays null.
            if (expression != null && !attributedObjects.isEmpty())
            {
                TSAttributedObject attributedObject = attributedObjects.get(0);
                try
                {
                    TSContext context = new TSContextImpl(2, 1);
                    TSContext constantContext = new TSContextImpl(2, 1);
                    constantContext.put("filter", view.getViewDefinition().getFilter());
                    context.setConstantContext(constantContext);
                    choices = TSModelEvaluatorManager.getInstance().evaluate(expression, attributedObject, context);
                }
                catch (TSEvaluationException e)
                {
                    // A failed evaluation is logged and choices stays null.
                    TSLogger.logException(getClass(), e);
                }
            }
        }
        choices = TSCellDataUtils.prepareSortedComboBoxChoices(choices);
        return choices;
    }

}
