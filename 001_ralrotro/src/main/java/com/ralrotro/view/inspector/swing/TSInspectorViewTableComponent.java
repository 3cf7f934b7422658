package com.ralrotro.view.inspector.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSContextImpl;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.datastructures.TSCacheMap;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.inspector.swing.celleditor.TSInspectorViewComboBoxTableCellEditorComponent;
import com.ralrotro.view.mapping.TSMapperException;
import com.ralrotro.view.util.swing.TSSwingUtils;
import com.ralrotro.view.util.swing.TSTableCellValueCache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JRootPane;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A subclass of JTable.
 *
 */
public class TSInspectorViewTableComponent extends JTable implements TSTableCellValueCache {

	private Map<Integer, TSCacheMap<Object, Object>> 	rowCache;
	
	private TSModelInspectorView                        inspectorView;
	private TableCellRenderer                    tableCellRenderer;
	private TableCellEditor                      tableCellEditor;
	
	/**
     * Set to true if you want the enter key in the table to call the default button of its root pane.
     */
    protected boolean callRootPaneDefaultButtonAction;

	/**
	 * Serializable value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The default row cache size.
	 */
	private static final int DEFAULT_ROW_CACHE_SIZE = 25;
	
	/**
	 * Constructor.
	 * 
	 * @param  inspectorView  The model inspector view.
	 */
	public TSInspectorViewTableComponent(TSSwingInspectorView inspectorView) {
		init(inspectorView);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param  tableModel     The inspector table model.
	 * @param  inspectorView  The default inspector view.
	 */
	public TSInspectorViewTableComponent(TSInspectorViewTableModel tableModel, TSSwingInspectorView inspectorView) {
		
		this.setModel(newInspectorViewTableModel(tableModel));
		init(inspectorView);
	}
	
	/**
	 * Overwrite this method to use your own table model.
	 * 
	 * @param  tableModel  The inspector table model.
	 * @return             The inspector Swing table model.
	 */
	public TableModel newInspectorViewTableModel(TSInspectorViewTableModel tableModel) {
		return new TSSwingInspectorViewTableModel(tableModel);
	}
	
	/**
	 * Overwrite this method to use your own table cell editor.
	 * 
	 * @param  inspectorView  The model inspector view.
	 * @return                A new table cell editor.
	 */
	protected TableCellEditor newInspectorViewTableCellEditor(TSSwingInspectorView inspectorView) {
		return new TSInspectorViewTableCellEditor(inspectorView);
	}

	/**
	 * Overwrite this method to use your own table cell renderer.
	 * 
	 * @return  A new table cell renderer.
	 */
	protected TableCellRenderer newInspectorViewTableRenderer() {
		return new TSInspectorViewTableCellRenderer();
	}
	

	/**
	 * Initializes the JTable.
	 * 
	 * @param  inspectorView  The model inspector view.
	 */
	private void init(TSSwingInspectorView inspectorView) {
		
        // Do not start editing automatically when a key is typed in the table.
        putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		
        this.inspectorView = inspectorView;

		tableCellEditor = newInspectorViewTableCellEditor(inspectorView);
		tableCellRenderer = newInspectorViewTableRenderer();
		
		// Hide the table header unless the view definition includes it.
		if (!inspectorView.getViewDefinition().isIncludesTableHeader()) {
			setTableHeader(null);
		}
		
		// Row height is the font height plus 3 pixels. For example, a 16 pixel font gives 19 pixel
		// rows.
		setRowHeight(getFontMetrics(getFont()).getHeight() + 3);
        setIntercellSpacing(new Dimension(0, 0));
        // The Enter and Space actions are only added when the action map already has a parent.
        // Without one, the keys stay bound to action names that have no action.
        registerCustomEnterKeyAction();
	}
	
    /**
     * Ensures that the custom code for when enter or space is pressed in the JTable is used instead of
     * having a JRootPane or the swing framework handling it.
     *
     */
    private void registerCustomEnterKeyAction() {
        
        // Key binds enter to start editing.
        String ENTER_ACTION = "TS_CustomEnterAction"; //$NON-NLS-1$
        
        // Key binds space to start editing.
        String SPACE_ACTION = "TS_CustomSpaceAction"; //$NON-NLS-1$
        
        // Get the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT InputMap from the table.
        InputMap inputMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The bindings go into the component's own map and shadow the look-and-feel entries for
        // these keys.

        // Set the custom action for the enter key.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
        // Shift+Enter uses the same action as Enter.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), ENTER_ACTION);
        
        // Set the custom action for the space key.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), SPACE_ACTION);

        // Get the ActionMap from the table.
        ActionMap actionMap = this.getActionMap();
        
        // Only add items to the actionMap if it has a parent.
        if (actionMap.getParent() != null) {
            
            // Tell the table which action to use for the enter key.
            actionMap.put(ENTER_ACTION, new EnterAction());
            
            // Tell the table which action to use for the space key.
            actionMap.put(SPACE_ACTION, new SpaceAction());
        }
    }

    /**
     * {@inheritDoc}}
     * 
     * @see javax.swing.table.JTable#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        
        boolean rc = false;
        
        // Key events with code VK_META or 65406 are dropped and reported as unhandled, so no
        // binding fires for them. All other keys go through the normal JTable processing.
        if (e.getKeyCode() != KeyEvent.VK_META && e.getKeyCode() != 65406) {
            rc = super.processKeyBinding(ks, e, condition, pressed);
        }
        
        return rc;
    }


    /**
	 * We override this to provide an extra check to support a proper exit to the
	 * editor when the escape key is pressed.
	 * 
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		
        boolean isEditing = false;
		
		// Escape never starts editing; false is returned without calling the superclass.
		if (e instanceof KeyEvent && ((KeyEvent)e).getKeyCode() == KeyEvent.VK_ESCAPE) {
			isEditing = false;
		} else {
			isEditing = super.editCellAt(row, column, e);
		}
		
		return isEditing;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.JTable#createDefaultDataModel()
	 */
	@Override
	protected TableModel createDefaultDataModel() {
		// This runs from the JTable super constructor, before init assigns the view, so
		// getInspectorView() is still null here. The two-argument constructor then replaces this
		// model with setModel.
		return new TSSwingInspectorViewTableModel(new TSInspectorViewTableModel(getInspectorView()));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.JTable#getCellEditor(int, int)
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// The same editor instance, created once in init, serves every cell. Per-row behavior
		// therefore has to come from the row data.
		return tableCellEditor;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Likewise, one shared renderer is used for all cells.
		return tableCellRenderer;
	}
	
	@Override
	public String getToolTipText(MouseEvent event) {
	
	    String tip = null;
	    
	    Point p = event.getPoint();
	    
	    // Locate the renderer under the event location.
	    int rowIndex = rowAtPoint(p);
	    int colIndex = columnAtPoint(p);
	    if (rowIndex < 0 || colIndex < 0)
	    	return null;
	    
	    TableCellRenderer renderer = getCellRenderer(rowIndex, colIndex);
	    Component comp = prepareRenderer(renderer, rowIndex, colIndex);
	   	    
		// A tooltip is shown only when the renderer needs at least the column's width, which is
		// when the text may be cut off. It then shows the model value's text.
		if (comp.getPreferredSize().getWidth() >= getColumnModel().getColumn(colIndex).getWidth()) {
			
			 // Get the value at the cell the mouse is at.
	        TableModel model = getModel();
	        // Return the tool tip text if we get one.
	        Object value = model.getValueAt(rowIndex, colIndex);
	        tip = value == null ? null : value.toString();

		}
	    
		return tip;
	}
	
    /**
     * Call back from the editor when the user is finished editing the value.
     * 
     */
	@Override
    public void editingStopped(ChangeEvent e) {
        
		boolean success = true;
	    
		if (e.getSource() instanceof CellEditor) {
			// Only editors that are CellEditor sources get the value check. Any other source keeps
			// success true and stops editing normally.
			success = editingStopped((CellEditor)e.getSource());
		}
		
		// If something went wrong with setting the value or validating the data
		// then cancel the editing.
		if (!success) {
			
			CellEditor editor = getCellEditor();
			
			if (editor != null) {
				// On failure the edited value is discarded and super.editingStopped is not called,
				// so listeners see a cancel, not a stop.
				editor.cancelCellEditing();
			}
						
		} else {
			// Everything is ok. Call any listeners and stop editor mode.
			super.editingStopped(e);
		}
    }
	
	protected boolean editingStopped(CellEditor editor) {
		
		JTable table = this;
		boolean success = true;
       
        //
        // Get the new edited value.
        //
        Object newEditorValue = null;
        
        try {
            newEditorValue = editor.getCellEditorValue();
		} catch (Exception exception) {
			TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), exception.getMessage(),
											"Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			// An exception from the editor value is shown to the user and blocks the update.
			success = false;
		}

	
		//
        // Update the model elements' values with the edited value.
        //
        if (success && table.getModel() instanceof TSSwingInspectorViewTableModel) {
        	
        	// Set the same value to all model elements unless the cell still holds different values.
        	if (!(newEditorValue instanceof TSDifferentValues)) {

        		// TSDifferentValues means the mixed value was left as it was, so nothing is
        		// written and the edit still counts as successful.
        		success = setValues(newEditorValue);
        	}
        }       
		
        return success;
	}
	
	/**
	 * Set the edited values on the inspector view
	 * 
	 * @param newEditorValue
	 * @return
	 */
	protected boolean setValues(Object newEditorValue) {
		
		boolean success = true;
		JTable table = this;
		
		// Get the row data for the edited cell.
        TSRowData rowData = inspectorView.getTableModel().getActualRow(table.getEditingRow());
        
        if (rowData != null) {
        	
			// Iterate over all selected targets and set the new value.
        	Iterator<TSAttributedObject> iter = inspectorView.getSelectedAttributedObjects().iterator();
        	
        	// If the inspectors selected nodes and edges is empty,
        	// we want to use the the previously selected items.
        	if (inspectorView.getSelectedAttributedObjects().isEmpty() && inspectorView instanceof TSSwingInspectorView) {
				
        		TSSwingInspectorView swingInspectorView = (TSSwingInspectorView)inspectorView;
				
        		if (swingInspectorView.isSelectionChangeExternal() && swingInspectorView.getPrevSelectedAttributedObjects() != null) {
        			// Falls back to the previous selection only when the current one is empty and
        			// the selection change came from outside the view. Otherwise the iterator is
        			// empty and nothing is set.
        			iter = swingInspectorView.getPrevSelectedAttributedObjects().iterator();
        		}
			}
        	        	
        	// Turn on model event coalescing while the setValue commands are built.
    		TSModelEventManager eventManager = inspectorView.getModel().getEventManager();
    		// Coalescing stays on while the commands are built. The finally block restores the
    		// previous state even if building or transmitting throws.
    		boolean wasCoalesced = eventManager.isCoalesce();
    		eventManager.setCoalesce(true);
    		
    		// Perform all the value changes.
			try {
				
				TSGroupCommand setValueCommands = new TSGroupCommand(); 
				
	        	// The loop stops at the first failed element. Commands built so far are then
	        	// dropped, because the group is only transmitted on success, so an edit is applied
	        	// to all elements or to none.
	        	while (iter.hasNext() && success) {
	        		
	        		TSAttributedObject attributedObject = iter.next();
	        		
	        		// We only handle model elements.
	        		if (attributedObject instanceof TSModelElement) {
	        			
	        			TSModelElement element = (TSModelElement)attributedObject;
	        			
	                    // Get the element's attribute name.
	                    String attributeName = getAttributeName(element, rowData);
	
	        			// Elements with no attribute for this row are skipped and do not count as
	        			// a failure.
	        			if (attributeName != null) {
	        				success = setValue(element, attributeName, newEditorValue, rowData, setValueCommands);
	        			}
	        		}
	        	}
	        	
	        	// An empty group, for example when no element had a matching attribute, is never
	        	// transmitted.
	        	if (success && setValueCommands.getCommandList() != null && setValueCommands.getCommandList().size() > 0) {
	        		transmitCommand(setValueCommands);
	        	}

        	} finally {
	        	// Restore the previous coalescing state.
	        	eventManager.setCoalesce(wasCoalesced);
			}
        }

		return success;
	}
	
	/** 
	 * Transmits the given setvalue command.
	 * 
	 * @param command
	 */
	protected void transmitCommand(TSCommandInterface command) {
		getInspectorView().getModel().getCommandManager().transmit(command);
	}
	
	protected boolean setValue(TSModelElement element, String attributeName, Object newValue, TSRowData rowData, 
							   TSGroupCommand grpoupCommand) {
		boolean rv;
		
		if (newValue instanceof TSNullValue) {

			// A null value is rejected only when the row defines a null value string and
			// isAllowNullValue() is false. With the default true, null is always accepted.
			if (rowData.getNullValueString() != null && !isAllowNullValue()) {
				TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), 
											   TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("THE_INPUT_STRING_IS_NOT_VALID"), //$NON-NLS-1$
											   TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("ERROR"),  //$NON-NLS-1$
											   JOptionPane.ERROR_MESSAGE);
				rv = false;
			} else {
				rv = setValue(grpoupCommand, element, attributeName, newValue);
			}			
		} else {
			rv = setValue(grpoupCommand, element, attributeName, newValue);
		}
		return rv;
	}

	/**
	 * Get the attribute name from the model element that will be set 
	 * 
	 * @param modelElement
	 * @param rowData
	 * @return
	 */
	protected String getAttributeName(TSModelElement modelElement, TSRowData rowData) {

		String attributeName;
		
        // Use the domain of the model element if the view definition has domains.
        if (!getInspectorView().getViewDefinition().getDomainNames().isEmpty()) {
        	
        	// Cycle through the domains and find the domain of the model element that was selected
        	String domainName = getInspectorView().getViewDefinition().getModelElementDomain(modelElement, 
        							getInspectorView().getViewDefinition().getDomainNamesReversed(
        									getInspectorView().getModule()), getInspectorView().getModule());
        	
        	// An element that belongs to no domain yields null, and the caller skips it.
        	if (domainName == null) {
        		attributeName = null;
        	} else {
            	attributeName = rowData.getDomainAttributeName(domainName);
            }
		} else { 
			// Without domains, the element's type name serves as the domain key for the row.
			attributeName = rowData.getDomainAttributeName(modelElement.getTypeName());
		}
        
        return attributeName;
	}
    /**
     * Set the value.
     * 
     * @param groupCommand
     * @param element
     * @param attributeName
     * @param newAttributeValue
     * @return
     */
    private boolean setValue(TSGroupCommand groupCommand, TSModelElement element, String attributeName, Object newAttributeValue) {
    	
    	boolean success = true;
    	
    	// Set the value here and handle any conversion exception.
        try {
        	TSCommandInterface setValueCommand = getInspectorView().getSetValueCommand(newAttributeValue, element, attributeName);
        	// A null command adds nothing but is still a success.
        	if (setValueCommand != null) {
            	groupCommand.add(setValueCommand);        		
        	}
        } catch (TSConverterException | TSMapperException e) {
            // A failure here stops the caller's loop over the selected elements.
            TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            success = false;
        } 

        return success;
    }
  
    /**
	 * Accessor method.
	 * @return A reference to the model inspector view.
	 */
	public TSModelInspectorView getInspectorView() {
        return inspectorView;
    }
    
	/**
	 * {@inheritDoc}}
	 * 
	 * @see com.ralrotro.view.util.swing.TSTableCellValueCache#getValueCache(int, int)
	 */
	@Override
	public TSCacheMap<Object, Object> getValueCache(int rowIndex, int columnIndex) {
		
		TSModelInspectorView inspectorView = getInspectorView();
		
		// Created on first use, with its initial size taken from the row count at that moment.
		if (rowCache == null) {
			int count = inspectorView.getTableModel().getRowCount();
			
			rowCache = new TSHashMap<Integer, TSCacheMap<Object, Object>>(count);
		}
		
		if (!rowCache.containsKey(rowIndex)) {
			// One cache per row, shared by all columns of that row, each holding up to
			// DEFAULT_ROW_CACHE_SIZE (25) entries.
			rowCache.put(rowIndex, new TSCacheMap<Object, Object>(DEFAULT_ROW_CACHE_SIZE));
		}
		
		return rowCache.get(rowIndex);
	}

	/**
     * {@inheritDoc}
     * 
     * @see javax.swing.JTable#isCellEditable(int, int)
     */
	@Override
    public boolean isCellEditable(int row, int column) {

		// Assumes the model is a TSSwingInspectorViewTableModel; any other model throws
		// ClassCastException.
		TSInspectorViewTableModel model = ((TSSwingInspectorViewTableModel)getModel()).getTableModel();
		
	    // Only the value column is editable, and only while something is selected.
	    boolean rc = (column == model.getValueColumn() && 
       		          model.isSelectionExists());
		
		// Now ensure that the particular cell does not state that it is not editable.
		if (rc) {
			
			// Get row data
	        TSRowData rowData = model.getActualRow(row);
	        
	        if (rowData != null) {
			
				// This now asks the model. The model could be delegating this to the cell renderer..
				rc = model.isCellEditable(row, model.getValueColumn());
				
				// If the model said ok proceed to see if we need to special case the combo box.
				if (rc && rowData.getCellEditor() instanceof TSInspectorViewComboBoxTableCellEditorComponent
						&& rowData.getComboBoxExpression() != null) {

					// A combo box cell driven by an expression is editable only when the
					// expression gives equal lists for every inspected element.
					rc = expressionReturnsSameValue(rowData.getComboBoxExpression());
				}
	        }
		}
		
		return rc;
    }

	/**
	 * Indicates whether or not the expression returns the same value for each
	 * model element that is inspected.
	 * 
	 * @param expression
	 *            The expression to use for determining the value.
	 * @return True if it does, false otherwise. If this call results in an
	 *         exception, the result of this call would be false.
	 */
	private boolean expressionReturnsSameValue(String expression) {

		// Stays true when nothing is inspected or no inspected object is a model element.
		boolean rc = true;

		Iterator<TSAttributedObject> selectedAttributedObjects = inspectorView.getSelectedAttributedObjects().iterator();

		// List that is the evaluation of the expression for each model element
		// that is being inspected.
		List<?> value = null;

		// We assume that it will be TRUE, then prove it TRUE.
		// The idea is that if there were no model elements being inspected, then
		// evaluation result should be TRUE!
		boolean firstTime = true;

		// Continue until there are no more elements to inspect or until we
		// discover that the result is different.
		while (selectedAttributedObjects.hasNext()) {

			TSAttributedObject attributedObject = selectedAttributedObjects.next();

			// Only model elements are considered.
			if (!(attributedObject instanceof TSModelElement)) {
				continue;
			}

			TSModelElement modelElement = (TSModelElement) attributedObject;

			try {

				// A fresh context is built for each element. The constant context exposes the view
				// definition's filter under the name "filter".
				TSContext context = new TSContextImpl(2, 1);
				TSContext constantContext = new TSContextImpl(2, 1);

				constantContext.put("filter", inspectorView.getViewDefinition().getFilter()); //$NON-NLS-1$
				context.setConstantContext(constantContext);

				// Get the current result of the expression being evaluated.
				List<?> currentValue = TSModelEvaluatorManager.getInstance().evaluateAsList(expression, modelElement, context);

				// If the result is not empty then ...
				// Else a null result indicates that it is different, so stop
				// iterating over the model elements and return false.
				if (currentValue != null) {

					// Simply store the value for later iterations.
					if (firstTime) {

						value = currentValue;
						firstTime = false;
						continue;

					} else {

						// The exceptional case ...
						if (value.size() == currentValue.size()) {

							Iterator<?> valueIter = value.iterator();
							Iterator<?> currentValueIter = currentValue.iterator();

							boolean sameList = true;

							// Iterate over the lists to ensure that the returned
							// items are the same.
							while (valueIter.hasNext()) {
								
								// If the values are not the same then immediate exit with result false.
								if (!TSSystem.equals(valueIter.next(), currentValueIter.next())) {

									sameList = false;
									break;
								}
							}

							// If the result was the same then we don't need to
							// set the result. Otherwise, return false and
							// break out.
							if (!sameList) {

								rc = false;
								break;
							}

						} else {
							rc = false;
							break;
						}
					}
				} else {
					// A null result or an evaluation exception ends the check with false, which
					// makes the cell read-only.
					rc = false;
					break;
				}

			} catch (TSEvaluationException e) {
				rc = false;
				break;
			}
		}

		return rc;
	}

    /**
     * Checks if is call root pane default button action.
     * 
     * @return true, if is call root pane default button action
     */
    public boolean isCallRootPaneDefaultButtonAction() {
        return callRootPaneDefaultButtonAction;
    }

    /**
     * Call this method to set if you want JTable to call the default button of its root pane when you hit enter in the table.
     * 
     * @param callDefaultAction
     *            the call default action
     */
    public void setCallRootPaneDefaultButtonAction(boolean callDefaultAction) {
        this.callRootPaneDefaultButtonAction = callDefaultAction;
    }


    /**
     * Always true here, so the null-value rejection in setValue is reached only when a subclass
     * overrides this.
     */
    public boolean isAllowNullValue() {
		return true;
	}


	/**
     * The action that handles enter key press on the TS table components.
     * 
     */
    private static class EnterAction extends AbstractAction {

        /**
         * Serializable value.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         */
        public EnterAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTable table = (JTable) e.getSource();
            int selectedRow = table.getSelectedRow();

            if (table.isEditing()) {
                // While editing, Enter commits the value through the normal editingStopped path.
                table.getCellEditor().stopCellEditing();
            } else {
                // Start editing.
                
                if (table instanceof TSInspectorViewTableComponent) {
                    
                    TSInspectorViewTableComponent inspector = (TSInspectorViewTableComponent) table;
                    
                    JRootPane root = table.getRootPane();
                    
                    // If need the root pane and it's default button is not null.
                    if (root != null && 
                        inspector.isCallRootPaneDefaultButtonAction() &&
                        root.getDefaultButton() != null) {
                        
                        // Run the default button.
                        root.getDefaultButton().doClick();
                    } else {
                        // Enter starts editing only on this table class. On any other JTable it
                        // does nothing except restore the selection.
                        table.editCellAt(selectedRow, table.getSelectedColumn());
                    }
                }
            }


            // Restore the selection to the previously selected row if it still exists.
            if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
                // Puts back the row captured before the action. Skipped when that index is -1 or
                // beyond the current row count.
                table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            }
        }
    }


    /**
     * The space action that makes it so that when you hit the space key in the TS table components it will go into edit mode.
     * 
     *
     */
    private class SpaceAction extends AbstractAction {

        /**
         * Serializable value.
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * Constructor.
         */
        public SpaceAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTable table = (JTable) e.getSource();

            if (!table.isEditing()) {
                // Uses the lead selection index so the focused row is edited. While a cell is
                // already being edited, Space is left to the editor.
                int selectedRow = table.getSelectionModel().getLeadSelectionIndex();
                table.editCellAt(selectedRow, table.getSelectedColumn());
            }
        }
    }
    
	
}
