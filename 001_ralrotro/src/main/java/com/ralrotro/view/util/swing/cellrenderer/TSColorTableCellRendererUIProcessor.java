package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.swing.TSTableViewTableCellRenderer;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Helper for setting UI colors of the cell.
 */
public class TSColorTableCellRendererUIProcessor {
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border normalBorder;
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border alternatedBorder;
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border selectedBorder;
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border focusBorder;
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border selectedFocusBorder;
	/**
	 * Created lazily by {@link #createBorders(JTable, int)}
	 */
	protected Border highlightedBorder;

	/**
	 * 
	 * Applies colors and borders to the <code>rendererComponent</code>
	 * 
	 * @param rendererComponent renderer component
	 * @param table the <code>JTable</code> 
	 * @param row the value of row to render
	 * @param column the value of column to render
	 * @param color the color to render
	 * @param isSelected whether the cell is selected
	 * @param hasFocus if true, render cell appropriately.
	 * @return <code>true</code> if a color constant detected and the cell colors were set
	 */
	public boolean applyBordersAndColors(TSTableCellRendererComponent rendererComponent, JTable table, int row,
			int column, TSEColor color, boolean isSelected, boolean hasFocus) {
		// The cell counts as a color swatch only when both the TSEColor and its AWT color are
		// non-null. Otherwise the border is cleared so the text path draws normally.
		boolean hasColorConstant;
		if( color==null || color.getColor()==null) {
			hasColorConstant=false;
		    rendererComponent.setBorder(null);
		}else{
			hasColorConstant=true;
			// Borders are built only once, from the colors of the first table and column seen.
			// Later calls reuse them, even for other columns.
			createBorders(table, column);
			
			// Order decides precedence. Highlight wins over focus only for unselected rows.
			// Selection with focus is checked before selection alone. The alternate-row border
			// applies only when no other state does.
			if (!isSelected && isHighlightedRow(table, row)) {
				rendererComponent.setBorder(highlightedBorder);
			} else if (isSelected&& hasFocus) {
	        	rendererComponent.setBorder(selectedFocusBorder);
	        	
	        } else if (isSelected){
	        	rendererComponent.setBorder(selectedBorder);
	        	
	        } else if (hasFocus) {
	        	rendererComponent.setBorder(focusBorder);
	        	
			} else if(isAlternatedRow(table, row)){
				rendererComponent.setBorder(alternatedBorder);
			} else {			
				rendererComponent.setBorder(normalBorder);
			} 

			// The value's color fills the cell, and the border around it shows the row state.
			rendererComponent.setBackground(color.getColor());
		}
		return hasColorConstant;
	}

	/**
	 * @param table the <code>JTable</code>  
	 * @param row the value of row to render, used when <code>table</code> is {@link TSTableViewTableComponent}
	 * @return <code>true</code> if the <code>row</code> is highlighted
	 */
	protected boolean isHighlightedRow(JTable table, int row) {
		boolean res =false;
		if(table instanceof TSTableViewTableComponent){
			res = ((TSTableViewTableComponent) table).getTableView().getTableModel().isHighlighted(row);
		}
		return res;
	}

	/**
	 * @param table the <code>JTable</code>  
	 * @param row the value of row to render
	 * @return true if the <code>row</code> is alternated
	 */
	protected boolean isAlternatedRow(JTable table, int row) {
		// Alternation applies only to TSTableViewTableComponent tables with alternate row colors
		// enabled, and only on odd row indexes.
		return (table instanceof TSTableViewTableComponent) &&
			((TSTableViewTableComponent)table).getTableView().getViewDefinition().isAlternateRowColors() &&
			TSSharedUtils.isOdd(row);
	}

	/**
	 * Instantiates various borders if they not initialized yet.
	 * @param table the <code>JTable</code> 
	 * @param column the column of interest
	 */
	protected void createBorders(JTable table, int column) {
		Color background;
		Color foreground;
		Color selectedBg;
		Color selectedFg;
		Color highlightBg;
		if(table instanceof TSTableViewTableComponent){
			TSTableViewTableComponent tstable = (TSTableViewTableComponent)table;
			TSColumnData column2 = tstable.getTableView().getTableModel().getColumn(column);
			background = TSTableViewTableCellRenderer.getBackgroundNonSelectionColor(column2);
			foreground = TSTableViewTableCellRenderer.getTextNonSelectionColor(column2);
			selectedBg = TSTableViewTableCellRenderer.getBackgroundSelectionColor(column2);
			selectedFg = TSTableViewTableCellRenderer.getTextSelectionColor(column2);
			highlightBg = tstable.getTableView().getViewDefinition().getHighlightColor().getColor();
		}else{
			background = table.getBackground();
			foreground =  table.getForeground();
			selectedBg = table.getSelectionBackground();
			selectedFg =  table.getSelectionForeground();
			// A plain JTable has no highlight color, so the selection background is used instead.
			highlightBg= selectedBg;
		}

		// Each border is an outer ring in the state's background and an inner ring in its text
		// color. Here that is 3 + 1 = 4 px, and the focus variants use 2 + 2 = 4 px, so the swatch
		// keeps the same inset in every state.
		if (normalBorder == null) {
			normalBorder = BorderFactory.createCompoundBorder(
					// outer border
					createLineBorder(background, 3),
					// inner border
					createLineBorder(foreground, 1)
					);
		}

		if (alternatedBorder == null) {
			// The alternate color is kept in its own local, so borders created later in the same
			// call, such as focusBorder, still use the normal background as their outer ring.
			Color alternateBg=TSTableViewTableCellRenderer.getAlternateColor(background);
			alternatedBorder = BorderFactory.createCompoundBorder(
					// outer border
					createLineBorder(alternateBg, 3),
					// inner border
					createLineBorder(foreground, 1)
					);
		}

		if (highlightedBorder == null) {
			highlightedBorder = BorderFactory.createCompoundBorder(
					//outer border
					createLineBorder(highlightBg, 3),
					//inner border
					createLineBorder(foreground, 1)
					);
		}
		
		if(selectedBorder ==null){
			selectedBorder = BorderFactory.createCompoundBorder(
					// outer border
					createLineBorder(selectedBg, 3),
					// inner border
					createLineBorder(selectedFg, 1)
					);			
		}
		
		if (focusBorder == null) {
			focusBorder = BorderFactory.createCompoundBorder(
					//outer border
					createLineBorder(background, 2),
					//inner border
					createLineBorder(foreground, 2)
					);
		}
		if(selectedFocusBorder ==null){
			selectedFocusBorder = BorderFactory.createCompoundBorder(
					//outer border
					createLineBorder(selectedBg, 2),
					//inner border
					createLineBorder(selectedFg, 2)
					);			
		}
	}
    
    /**
     * Line borders are drawn with the color's alpha removed.
     */
    protected Border createLineBorder(Color color, int thickness) { 
    	return BorderFactory.createLineBorder(TSTableCellRendererComponent.removeAlphaFromColor(color), thickness);
    } 

}
