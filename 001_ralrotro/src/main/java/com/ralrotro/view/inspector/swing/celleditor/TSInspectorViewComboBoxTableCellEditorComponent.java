/*
 * Supplies the choice list for a combo-box cell in an inspector table. The row is resolved through
 * the Swing table model to its row data, and the row's fixed choices are used when present.
 * Otherwise the row's combo-box expression is evaluated against the first selected attributed
 * object, with the view definition's filter available as the constant "filter". Whatever results,
 * null included, passes through TSCellDataUtils together with the row data before it is returned.
 * The table must be a TSInspectorViewTableComponent backed by a TSSwingInspectorViewTableModel,
 * since both are cast without checks.
 */
package com.ralrotro.view.inspector.swing.celleditor;

import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSContextImpl;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.inspector.swing.TSInspectorViewTableComponent;
import com.ralrotro.view.inspector.swing.TSSwingInspectorViewTableModel;
import com.ralrotro.view.util.TSCellDataUtils;
import com.ralrotro.view.util.swing.celleditor.TSComboBoxTableCellEditorComponent;

import java.util.List;

import javax.swing.JTable;

/**
 * Extends TSComboBoxTableCellEditorComponent
 */
public class TSInspectorViewComboBoxTableCellEditorComponent extends TSComboBoxTableCellEditorComponent
{

    /**
     * Gets choices for combo box in an object inspector view
     * @param table table to be inspected
     * @param row row index
     * @param column column index
     * @return sorted combo Box choices
     */
    @Override
    protected Object getComboBoxChoices(JTable table, int row, int column)
    {
        TSSwingInspectorViewTableModel swingTableModel = (TSSwingInspectorViewTableModel)table.getModel();
        TSInspectorViewTableModel tableModel = swingTableModel.getTableModel();
        // The table's row index is resolved through the underlying inspector model, not the Swing
        // model.
        TSRowData rowData = tableModel.getActualRow(row);

        Object choices = rowData.getComboBoxChoices();

        if ( choices == null )
        {
            // obtain via expression evaluation 
            String expression = rowData.getComboBoxExpression();
            
            TSModelInspectorView view = 
                ( (TSInspectorViewTableComponent)table ).getInspectorView();
            
            List<TSAttributedObject> attributedObjects = view.getSelectedAttributedObjects();
            
            // With no expression or no selected object, choices stays null and still reaches the
            // preparation step below.
            if ( expression != null && !attributedObjects.isEmpty() )
            {
                // Only the first selected object is the evaluation target, even when several are
                // selected.
                TSAttributedObject attributedObject = attributedObjects.get( 0 );
            
                try 
                {
                    TSContext context = new TSContextImpl( 2, 1 );
                    TSContext constantContext = new TSContextImpl( 2, 1 );
                    constantContext.put( "filter", view.getViewDefinition().getFilter() );
                    context.setConstantContext( constantContext );
                    choices = TSModelEvaluatorManager.getInstance().evaluate( expression, attributedObject, context );
                }
                catch ( TSEvaluationException e )
                {
                    // An evaluation failure is logged and leaves choices null, so the edit goes on
                    // with whatever the preparation step makes of null.
                    TSLogger.logException( getClass(), e );
                }
            }            
        }
        choices = TSCellDataUtils.prepareSortedComboBoxChoices( choices, rowData );
        return choices;

    }    

    
    
}
