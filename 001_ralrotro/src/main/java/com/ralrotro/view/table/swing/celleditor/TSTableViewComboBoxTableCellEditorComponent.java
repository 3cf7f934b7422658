package com.ralrotro.view.table.swing.celleditor;

import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSContextImpl;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSTableViewTableModel;
import com.ralrotro.view.table.swing.TSSwingTableViewTableModel;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;
import com.ralrotro.view.util.TSCellDataUtils;
import com.ralrotro.view.util.swing.celleditor.TSComboBoxTableCellEditorComponent;

import javax.swing.JTable;

/**
 * Table view flavor of the default combo box table cell editor component.
 * This combo box table cell editor component's choice list is determined either by
 * a static list or a dynamic list generated from an expression that is 
 * executed against the model element under edit when the cell is being edited.
 * Hence, the choice list is just a snapshot of the list of possible values that can 
 * be assigned to that cell.  
 * 
 * @see TSColumnData#setComboBoxChoices(Object)
 * @see TSColumnData#setComboBoxExpression(String)
 * 
 * @category Table
 */
public class TSTableViewComboBoxTableCellEditorComponent extends TSComboBoxTableCellEditorComponent
{

    /**
     * Choices come from the column's static list when one is set. Otherwise the column expression
     * is evaluated against the model element shown in this row. The result always goes through
     * prepareSortedComboBoxChoices, and it is still null when neither source applies.
     */
    @Override
    protected Object getComboBoxChoices( JTable table, int row, int column )
    {
        // This cast assumes the table's model is a TSSwingTableViewTableModel. Any other model
        // throws ClassCastException.
        TSTableViewTableModel tableViewTableModel = ( (TSSwingTableViewTableModel)table.getModel() ).getTableViewTableModel();
        TSColumnData columnData = tableViewTableModel.getColumn( column );
        
        // Check for a static combobox choice list
        Object choices = columnData.getComboBoxChoices();
        
        // If no static choices exist, then let's calculate the list by invoking the expression
        if( choices == null )
        {
            String expression = columnData.getComboBoxExpression();
            
            // The table itself must be a TSTableViewTableComponent, because the expression needs
            // its view for the mapper and the filter.
            TSModelTableView tableViewComponent = ( (TSTableViewTableComponent)table ).getTableView();
            
            TSAttributedObject attributedObject = tableViewComponent.getMapper().getModelElement( row );
            
            // With no expression, or no element for this row, choices stays null.
            if( expression != null && attributedObject != null )
            {
                try
                {
                    // Let's execute the expression to determine the choices
                    TSContext context = new TSContextImpl( 2, 1 );
                    
                    // The view's filter goes into a constant context attached to the evaluation
                    // context, so the expression can refer to it as "filter".
                    TSContext constantContext = new TSContextImpl( 2, 1 );
                    
                    constantContext.put( "filter", tableViewComponent.getFilter() );
                    
                    context.setConstantContext( constantContext );
                    
                    choices = TSModelEvaluatorManager.getInstance().evaluate( expression, attributedObject, context );
                }
                catch( TSEvaluationException exception )
                {
                    // Evaluation failures are logged and not rethrown. Choices stays null and
                    // editing still proceeds.
                    TSLogger.logException( getClass(), exception );
                }
            }
        }
        
        return TSCellDataUtils.prepareSortedComboBoxChoices( choices, columnData );
    }
    
}
