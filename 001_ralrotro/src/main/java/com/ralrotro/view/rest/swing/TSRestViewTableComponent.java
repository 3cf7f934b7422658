package com.ralrotro.view.rest.swing;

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
import com.ralrotro.view.mapping.TSMapperException;
import com.ralrotro.view.rest.TSModelRestView;
import com.ralrotro.view.rest.TSNullValue;
import com.ralrotro.view.rest.TSRestViewTableModel;
import com.ralrotro.view.rest.TSRowData;
import com.ralrotro.view.util.swing.TSSwingUtils;
import com.ralrotro.view.util.swing.TSTableCellValueCache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Swing implementation for the table component used by the {@link TSSwingRestView}.
 * <p>
 * Implements {@link TSTableCellValueCache} interface.
 */
public class TSRestViewTableComponent extends JTable implements TSTableCellValueCache {

	/**
	 * A map (indexed by row index) of cells.
	 */
	private Map<Integer, TSCacheMap<Object, Object>> rowCache;

	/**
	 * The view this table is associated to.
	 */
	private TSModelRestView restView;

	/**
	 * The TableCellRenderer set to the table.
	 */
	private TableCellRenderer tableCellRenderer;

	/**
	 * The TableCellEditor set to the table.
	 */
	private TableCellEditor tableCellEditor;

	/**
	 * Whether pressing Enter while the table is not editing clicks the root pane's default button
	 * instead of starting to edit the selected cell.
	 */
	protected boolean callRootPaneDefaultButtonAction;

	private static final long serialVersionUID = 1L;

	/**
   * Constructor.
   * <p>
   * Create a table component for the parameter <i>view</i>.
   *
	 * @param restView -
   *          The TSSwingRestView view.
   */
	public TSRestViewTableComponent(TSSwingRestView restView) {
		super();
		init(restView);
	}

	/**
	 * Constructor.
	 * <p>
	 * Create a table component for the parameter <i>view</i>.
	 *
	 * @param restView
	 *            - The TSSwingRestView view.
	 * @param tableModel
	 *            - the current table model used by the view
	 */
	public TSRestViewTableComponent(final TSRestViewTableModel tableModel, final TSSwingRestView restView) {
		super();
		// This replaces the default model that super() created with a wrapper around the given
		// table model.
		setModel(newRestViewTableModel(tableModel));
		init(restView);
	}

  /**
   * New table model to be used by the table component.
   *
   * @param tableModel - model to be used by the table.
   * @return a table model that will be used by the table component.
   */
  public TableModel newRestViewTableModel(final TSRestViewTableModel tableModel) {
    return new TSSwingRestViewTableModel(tableModel);
  }

  /**
   * New instance of a table cell editor to be used by the table component.
   *
   * @param restView - view whose component we are creating.
   * @return new instance of a table cell editor.
   */
  protected TableCellEditor newRestViewTableCellEditor(final TSSwingRestView restView) {
    return new TSRestViewTableCellEditor(restView);
  }

  /**
   * New instance of a table cell renderer to be used by the table component.
   *
   * @return new instance of a table cell renderer.
   */
  protected TableCellRenderer newRestViewTableRenderer() {
    return new TSRestViewTableCellRenderer();
  }

  /**
   * Init called in constructors. We create the custom cell editor, renderer instances.
   *
	 * @param restView -
   *          view for which we create this table
   */
  private void init(final TSSwingRestView restView) {

  	// Typing into a focused cell must not start an edit; editing starts only through the Enter and
  	// Space actions below or the mouse.
  	this.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

    this.restView = restView;
  	this.tableCellEditor = newRestViewTableCellEditor(restView);
		this.tableCellRenderer = newRestViewTableRenderer();
		// The row is three pixels taller than the font, e.g. a font height of 16 gives 19-pixel
		// rows.
		this.setRowHeight(getFontMetrics(getFont()).getHeight() + 3);
		// Cells touch with no gap between them.
		this.setIntercellSpacing(new Dimension(0, 0));

		/*
		 * Register custom Enter and Space actions so that the user can start and commit
		 * editing with the keyboard.
		 */
		registerCustomEnterKeyAction();
	}

  /**
   * Register enter and space key press events into the input and actions map to be able to commit
   * values set by the table cell editor.
   */
  private void registerCustomEnterKeyAction() {
		final String ENTER_ACTION = "TS_CustomEnterAction";
		final String SPACE_ACTION = "TS_CustomSpaceAction";

		// 1. Register enter processing into the input map.
		//
		InputMap inputMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The bindings go into the component's own map and shadow the parent's Enter and Space
		// bindings.

		// ENTER
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
		// Shift+Enter runs the same action, so it does not move the selection.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), ENTER_ACTION);

		// SPACE
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), SPACE_ACTION);

		// 2. Register enter processing action into the action map.
		//
		ActionMap actionMap = this.getActionMap();
		// Actions go into the component's own action map, and only when it has a parent. Entries
		// here take precedence over the parent's.
		if (actionMap.getParent() != null) {

			// Setup the enter action
			final class EnterAction extends AbstractAction {

				private static final long serialVersionUID = 1L;

			  @Override
        public void actionPerformed(ActionEvent e) {
					JTable table = (JTable) e.getSource();

					// Taken before committing or starting an edit so the selection can be restored
					// afterwards. It is -1 when no row is selected.
					int selectedRow = table.getSelectedRow();

					if (table.isEditing()) {

						// We are currently editing, we will stop editing. This calls the editingStopped callback
						// which commits the editor value.
						//
						table.getCellEditor().stopCellEditing();

					} else if (table instanceof TSRestViewTableComponent) {

						TSRestViewTableComponent inspector = (TSRestViewTableComponent) table;
						JRootPane root = table.getRootPane();

						// This calls the method on the table instance, so a subclass override
						// takes effect, such as the one in TSSwingRestView that reads the view's
						// flag.
						if (root != null && inspector.isCallRootPaneDefaultButtonAction() && root.getDefaultButton() != null) { // A default button exists, click it!
							root.getDefaultButton().doClick();
						} else {
							// With no selection, row and column are -1, and editCellAt returns
							// false without editing.
							table.editCellAt(selectedRow, table.getSelectedColumn());
						}

					}

					// Keep the row that was selected when Enter was pressed as the only selected row.
					if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
						// The bounds check skips this when no row was selected or the row count
						// shrank while the value was committed.
						table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
					}
				}
			}

			/*
			 * Start editing the lead selected cell if the table is not editing yet.
			 */
			class SpaceAction extends AbstractAction {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					JTable table = (JTable) e.getSource();

					// Not currently editing, edit the cell.
					if (!table.isEditing()) {
						// This uses the lead index, while Enter uses getSelectedRow; with single
						// selection they agree. While editing, Space neither commits nor restarts
						// the edit.
						int selectedRow = table.getSelectionModel().getLeadSelectionIndex();
						table.editCellAt(selectedRow, table.getSelectedColumn());
					}
				}
			}

			// The action map to which we register the enter and space actions.
			actionMap.put(ENTER_ACTION, new EnterAction());
			actionMap.put(SPACE_ACTION, new SpaceAction());
		}
	}

  /**
   * Override to ignore key bindings for the Meta and AltGraph keys.
   * <p>
   * {@inheritDoc}
   */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		boolean rc = false;

		// Process it if it's not the Meta or AltGraph key.
		if (e.getKeyCode() != KeyEvent.VK_META && e.getKeyCode() != KeyEvent.VK_ALT_GRAPH) {
			// Process the rest.
			rc = super.processKeyBinding(ks, e, condition, pressed);
		}

    return rc;
	}

  /**
   * Override to not start editing when the user presses the escape key.
   *
   * <p>
   * {@inheritDoc}
   */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		boolean isEditing = false;
		// An Escape key event never starts an edit. JTable's two-argument editCellAt passes a null
		// event, so the Enter and Space actions reach super.
		if (e instanceof KeyEvent && ((KeyEvent)e).getKeyCode() == KeyEvent.VK_ESCAPE) {
			isEditing = false;
		} else {
			isEditing = super.editCellAt(row, column, e);
		}
		return isEditing;
	}

  @Override
	protected TableModel createDefaultDataModel() {
		// JTable's no-argument constructor calls this before init has set restView. The default
		// model therefore wraps a table model built with a null view. The two-argument constructor
		// replaces it.
		return new TSSwingRestViewTableModel(new TSRestViewTableModel(getRestView()));
	}

  /**
   * Return the same editor instance for all rows/columns.
   * <p>
   * {@inheritDoc}
   */
  @Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Every cell shares one editor instance, so it has to configure itself for each cell when
		// it builds its component.
		return tableCellEditor;
	}

  /**
   * Return the same renderer instance for all rows/columns.
   * <p>
   * {@inheritDoc}
   */
  @Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Every cell shares one renderer instance.
		return tableCellRenderer;
	}

  /**
   * Overridden to provide a tool tip.
   * <p>
   * {@inheritDoc}
   */
  @Override
	public String getToolTipText(MouseEvent event) {
		String tip = null;
		Point p = event.getPoint();
	  int rowIndex = rowAtPoint(p);
	  int colIndex = columnAtPoint(p);
	  if (rowIndex < 0 || colIndex < 0)
	  	return null;
	  // The renderer is prepared for this very cell, so its preferred size reflects the cell's
	  // content.
	  Component cell = prepareRenderer(this.getCellRenderer(rowIndex, colIndex), rowIndex, colIndex);
	  // A tip is shown only when the content does not fit, e.g. a preferred width of 140 in a
	  // 120-pixel column.
	  if (cell.getPreferredSize().getWidth() >= this.getColumnModel().getColumn(colIndex).getWidth()) {
	  	TableModel model = this.getModel();
			Object value = model.getValueAt(rowIndex, colIndex);
			tip = value == null ? null : value.toString();
	  }
		return tip;
	}

  @Override
	public void editingStopped(ChangeEvent e) {
 		boolean success = true;
    // Only CellEditor sources are checked. On success, JTable's handling follows: it writes the
    // value through the model's setValueAt and removes the editor.
    if (e.getSource() instanceof CellEditor)
      success = editingStopped((CellEditor) e.getSource());
    if (!success) {
      CellEditor editor = getCellEditor();
      if (editor != null) {
        // A failed commit discards the typed value and ends editing instead of keeping the editor
        // open.
        editor.cancelCellEditing();
      }
    } else {
    	super.editingStopped(e);
    }
  }

  /**
   * Check the editor value and set it to the attribute being edited.
   *
   * @param editor - the editor whose value is committed.
   * @return true if the value to the attribute(s) was set.
   */
  protected boolean editingStopped(final CellEditor editor) {

  	JTable table = this;
  	boolean success = true;

		Object newEditorValue = null;
		try {
			// Any exception from reading the editor value is shown as its message and counts as
			// failure, so nothing is written.
			newEditorValue = editor.getCellEditorValue();
    }
    catch (Exception err) {
      TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), err.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			success = false;
    }

    if (success) {
    	TableModel model = table.getModel();
      // Other model types succeed without anything being set here.
      if (model instanceof TSSwingRestViewTableModel) {
      	success = setValues(newEditorValue);
      }
    }

    return success;

  }

  /**
   * Set the new editor value to all selected objects/records associated to the attribute the user is
   * trying to set a value.
   *
   * @param newEditorValue - the new object value to set to all selected attributed objects.
   * @return <code>true</code>, if the value can be set.
   */
	protected boolean setValues(final Object newEditorValue) {
		boolean success = true;

		TSRestViewTableComponent table = this;

		// A null row means nothing is set and true is returned.
		TSRowData rowData = restView.getTableModel().getActualRow(table.getEditingRow());
		if (rowData != null) {
			List<TSAttributedObject> attributedObjects = restView.getSelectedAttributedObjects();
			Iterator<TSAttributedObject> iter = attributedObjects.iterator();

			// With an empty selection and no external change, the iterator stays empty, nothing is
			// set, and the result is true.
			if (attributedObjects.isEmpty()) {

				// When the selection was changed externally, use the previously selected objects.
				if (restView instanceof TSSwingRestView) {
					TSSwingRestView swingRestView = (TSSwingRestView) restView;
					if (swingRestView.isSelectionChangeExternal() && swingRestView.getPrevSelectedAttributedObjects() != null) {
						iter = swingRestView.getPrevSelectedAttributedObjects().iterator();
					}
				}
			}

			TSModelEventManager eventManager = restView.getModel().getEventManager();
			boolean wasCoalesced = eventManager.isCoalesce();
			// Events are coalesced while the commands are built. The finally block restores the
			// previous setting even when a set fails or throws.
			eventManager.setCoalesce(true);
			try {

				// The set-value commands for all selected objects are transmitted together as one
				// group.
				TSGroupCommand setValueCommands = new TSGroupCommand();

				// The loop stops at the first failure, and no commands are transmitted, so the
				// change applies to all objects or none.
				while (iter.hasNext() && success) {

					TSAttributedObject attributedObject = iter.next();

					if (attributedObject instanceof TSModelElement) {
						TSModelElement modelElement = (TSModelElement) attributedObject;
						// The attribute name depends on the element's type. Elements whose type
						// has no attribute for this row are skipped without failing.
						String attributeName = rowData.getAttributeName(modelElement.getTypeName());
						if (attributeName != null) {

							// Check whether the value is a TSNullValue
							if (newEditorValue instanceof TSNullValue) {
								// Fail if the null value is not allowed.
								if (rowData.getNullValueString() == null || isAllowNullValue()) {
									success = setValue(setValueCommands, modelElement, attributeName, newEditorValue);
								} else {
									TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("THE_INPUT_STRING_IS_NOT_VALID"), TSPResourceBundleWrapper.getMessagesBundle().getStringSafely("ERROR"), JOptionPane.ERROR_MESSAGE);
									success = false;
								}
							} else {
								success = setValue(setValueCommands, modelElement, attributeName, newEditorValue);
							}
						}
					}

				}

				// If group commands exist, transmit all of them to the model command manager.
				if (success && setValueCommands.getCommandList() != null && setValueCommands.getCommandList().size() > 0) {
					// An empty group is never transmitted.
					restView.getModel().getCommandManager().transmit(setValueCommands);
				}

			} finally {
				eventManager.setCoalesce(wasCoalesced);
			}

		}

		return success;
	}

	/**
	 * Set the value on the modelElement by using the getSetValueCommand API offered by the TSRestView view.
	 *
	 * @param groupCommand - the group command the set value command is added to.
	 * @param modelElement - the element whose attribute is set.
	 * @param columnName - the name of the attribute to set.
	 * @param newAttributeValue - the new value of the attribute.
	 * @return true if the value was set.
	 */
	private boolean setValue(final TSGroupCommand groupCommand, final TSModelElement modelElement, final String columnName, final Object newAttributeValue) {
	  boolean success = true;
		try {
	    TSCommandInterface setValueCommand;
	    // Make command for setting the attribute value.
			setValueCommand = getRestView().getSetValueCommand(newAttributeValue, modelElement, columnName);
			// A null command adds nothing but still counts as success. Exceptions other than the
			// two caught below propagate to the caller.
			if (setValueCommand != null) {
				groupCommand.add(setValueCommand);
			}
		} catch (TSConverterException e) {
  		TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
  		success = false;
    } catch (TSMapperException e) {
    	TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
  		success = false;
		}
		return success;
  }
  /**
   * Return the view this table is associated to.
   *
   * @return the view this table is associated to.
   */
  public TSModelRestView getRestView() {
  	return restView;
  }

	@Override
	public TSCacheMap<Object, Object> getValueCache(final int rowIndex, int columnIndex) {
		TSCacheMap<Object, Object> map = null;
		final int DEFAULT_ROW_CACHE_SIZE = 25;

    TSModelRestView restView = getRestView();

	  if (rowCache == null)
	  {
	  	// The map's initial capacity is the row count at the first call, e.g. 40. Each row's cache
	  	// is created lazily with room for 25 entries.
	  	int count = restView.getTableModel().getRowCount();
	  	rowCache = new TSHashMap<Integer, TSCacheMap<Object, Object>>(count);
	  }
	  if (!rowCache.containsKey(rowIndex)) {
	  	rowCache.put(rowIndex, new TSCacheMap<Object, Object>(DEFAULT_ROW_CACHE_SIZE));
	  }

  	map = rowCache.get(rowIndex);

		return map;
	}

	@Override
        /**
         * Override so that a cell is only editable in the value column when a selection
         * exists, the table model allows editing it and, for combo box editors with an
         * expression, the expression returns the same values for all selected objects.
         */
        public boolean isCellEditable(int row, int column)
        {
        	TSRestViewTableModel model = ((TSSwingRestViewTableModel)getModel()).getTableModel();
        	// Only the value column can be edited, and only while a selection exists.
        	boolean rc = (column == model.getValueColumn() && model.isSelectionExists());

        	if (rc) {
        		TSRowData rowData = model.getActualRow(row);
        		if (rowData != null) {
        			rc = model.isCellEditable(row, model.getValueColumn());

        			/*
        			 * An additional requirement for ComboBox type editor: it has an option
        			 * of specifying an expression, the value returned by the expression
        			 * has to be the same for all the objects associated to this inspector.
        			 */
        			if (rc &&
        					rowData.getCellEditor() instanceof TSRestViewComboBoxTableCellEditorComponent &&
        					rowData.getComboBoxExpression() != null) {
        				rc = expressionReturnsSameValue(rowData.getComboBoxExpression());
        			}
        		}
        	}

        	return rc;
        }

        /**
         * Verifies if the provided expression return the same values for
         * all objects.
         *
         * @param expression The expression to evaluate
         * @return <code>true</code> if it returned the same values
         * for all objects,
         * <code>false</code>, otherwise.
         */
        private boolean expressionReturnsSameValue(String expression) {
        	boolean rc = true;

        	Iterator<TSAttributedObject> selectedAttributedObjects = restView.getSelectedAttributedObjects().iterator();
        	List<?> value = null;
        	boolean firstTime = true;
        	while (selectedAttributedObjects.hasNext()) {
        		TSAttributedObject attributedObject = selectedAttributedObjects.next();

        		// Selected objects that are not model elements take no part in the comparison.
        		if (!(attributedObject instanceof TSModelElement))
        		  continue;

        		TSModelElement modelElement = (TSModelElement)attributedObject;

        		try {
	        		// Fresh contexts are made for each element; the view definition's filter is
	        		// visible to the expression as the constant "filter".
	        		TSContext context = new TSContextImpl(2, 1);
	        		TSContext constantContext = new TSContextImpl(2, 1);
	        		constantContext.put("filter", restView.getViewDefinition().getFilter());
	        		context.setConstantContext(constantContext);
	        		List<?> currentValue = TSModelEvaluatorManager.getInstance().evaluateAsList(expression, modelElement, context);

	        		// A null result or an evaluation exception makes the cell not editable. An
	        		// empty selection leaves it editable.
	        		if (currentValue != null) {
		        		if (firstTime) {
		        			value = currentValue;
		        			firstTime = false;
		        		}
		        		else {
		        			// Sizes are checked first, so the paired iterators advance together.
		        			// The order of elements matters, e.g. [a, b] and [b, a] differ.
		        			if (value.size() == currentValue.size()) {

		        				Iterator<?> valueIter = value.iterator();
		        				Iterator<?> currentValueIter = currentValue.iterator();
		        				boolean sameList = true;
		        				while (valueIter.hasNext()) {
		        					if (!TSSystem.equals(valueIter.next(), currentValueIter.next())) {
		        						sameList = false;
		        						break;
		        					}
		        				}
		        				if (!sameList) {
		        					rc = false;
		        					break;
		        				}
		        			}
		        			else {
		        				rc = false;
		        				break;
		        			}
		        		}
            } else {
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
	 * Tells whether pressing Enter while the table is not editing clicks the root pane's default button.
	 * See {@link #callRootPaneDefaultButtonAction}.
	 *
	 * @return true, if the default action of root pane will be called.
	 */
	public boolean isCallRootPaneDefaultButtonAction() {
    return callRootPaneDefaultButtonAction;
  }

	/**
	 * See {@link #isCallRootPaneDefaultButtonAction()}.
	 *
	 * @param callDefaultAction - argument indicating whether we want the component to call root pane's default action
	 * or start editing the selected cell when Enter is pressed.
	 */
	public void setCallRootPaneDefaultButtonAction(final boolean callDefaultAction) {
		this.callRootPaneDefaultButtonAction = callDefaultAction;
  }

	/**
	 * Tells whether it is acceptable to have the null value set for an attribute.
	 * <p>
	 * Overridden if needed.
	 *
	 * @return true if it is acceptable to have the null value set for an attribute.
	 */
	public boolean isAllowNullValue() {
		// Subclasses return true to accept TSNullValue for rows that define a null value string.
		return false;
	}
}
