package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.TSEntities;
import com.ralrotro.util.datastructures.TSCacheMap;
import com.ralrotro.view.inspector.TSDifferentImageValues;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.inspector.swing.TSSwingInspectorViewTableModel;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;
import com.ralrotro.view.util.swing.TSSwingUtils;
import com.ralrotro.view.util.swing.TSTableCellValueCache;
import com.ralrotro.view.util.swing.celleditor.TSHandlesDifferentValues;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Renders images in a table cell. The images are given either as {@link TSEImage} instances or by their
 * HTML source in the cell's value; values that cannot be turned into an image are shown as text.
 */
public class TSImageTableCellRendererComponent extends TSTableCellRendererComponent implements TSHandlesDifferentValues{
	private JLabel imageLabel = new JLabel();
    private static final long serialVersionUID = 1L;
	
	@Override
	protected List<Component> getSubComponents(final JTable table, final int row, final int column, Object value, boolean isSelected, boolean hasFocus) {
		// Copies this renderer's current colors to the shared label.
		imageLabel.setForeground(getForeground());
		imageLabel.setBackground(getBackground());
		// Non-null only for tables implementing TSTableCellValueCache. Without a cache, the icon
		// is scaled synchronously on every render.
		final TSCacheMap<Object,Object> valueCache = getValueCache(table, row, column);
		Icon icon = null;
		int horizontalAlignment = SwingConstants.LEADING;
		String text = null;
		if (value!=null){
			//this code prevents us from hitting the column model every time a table cell is rendered
			if (valueCache !=null){
				Object imageKey;
				//we use either TSEImage or its string value as the key, to maintain uniqueness
				if(value instanceof TSEImage) {
					imageKey = ((TSEImage)value).getImage();
				} else {
					imageKey = value.toString();
				}
				// containsKey is used rather than get because a key mapped to null means loading
				// has started or found no image. Text is shown meanwhile and no second thread is
				// started.
				if(valueCache.containsKey(imageKey)) {
					icon = (Icon)valueCache.get(imageKey);
				} else {
					// Puts the row back to the table's default height before the icon is loaded.
					table.setRowHeight(row, table.getRowHeight());
					// The null entry marks the key as pending, so later renders of the same key do
					// not start another thread.
					valueCache.put(imageKey, null);
					getImageCreateThread(table, row, column, value, imageKey).start();
				}					
			}else{
				//this creates an Icon out of an Image and scales it accordingly
				icon = getScaledIcon(table, row, column, value); 
			}
		}
		// Text stands in while an icon is pending, when the value is not an image, or when it
		// cannot be parsed as one.
		if(icon == null && value != null) {
			text = value.toString();
		}
		updateRowHeight(table, row, column, icon);
		imageLabel.setText(text);
		imageLabel.setIcon(icon);
		imageLabel.setHorizontalAlignment(horizontalAlignment);
		return Collections.<Component>singletonList(imageLabel);
	}
	
	/**
	 * Runs on the thread from getImageCreateThread. It scales the icon there, then on the event
	 * dispatch thread stores it under the key and either grows the row or repaints the table.
	 * Setting a row height triggers its own repaint.
	 */
	protected Runnable getImageCreateRunnable(final JTable table, final int row, final int column, final Object value, final Object imageKey) {
		return new Runnable(){
			@Override
			public void run(){
				final TSCacheMap<Object, Object> valueCache = getValueCache(table, row, column);
				if (valueCache != null){
					final Icon icon = getScaledIcon(table, row, column, value);
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							valueCache.put(imageKey, icon);	
							if(updateRowHeight(table, row, column, icon)) { return; }
							table.repaint();
						}
					});
				}
			}
		};
	}
	
	/**
	 * One new thread per uncached key. Override this to change how loading is run.
	 */
	protected Thread getImageCreateThread(final JTable table, final int row, final int column, final Object value, final Object imageKey) {
		return new Thread(getImageCreateRunnable(table, row, column, value, imageKey));
	}
	
	/**
	 * Creates an {@link ImageIcon} from the given value and scales it to the maximum image size of the cell.
	 * @param table the table containing the cell
	 * @param row the row we should care about
	 * @param column the column we should care about
	 * @param value the image or its HTML source
	 * @return the scaled icon, or <code>null</code> if no image could be obtained
	 */
	protected Icon getScaledIcon(JTable table, int row, int column, Object value) {

		// Bounds come from the column definition, the inspector row, or the 64 x 16 defaults.
		int height = getMaximumImageHeight(table, row, column);
		int width = getMaximumImageWidth(table, row, column);
		Icon rv;
		
		TSEImage image;
		if (value instanceof TSEImage){
			image = (TSEImage)value;
		}else if(value instanceof TSDifferentImageValues){
			image = ((TSDifferentImageValues)value).getDecorativeImage();
		}else if(value != null){
			// Any other value is treated as HTML-escaped image source, which is unescaped before
			// parsing.
			image = TSEImage.getFromString(TSEntities.HTML32.unescape(value.toString()));
		}else{
			image = null;
		}

		// An image without an AWT image gives null, so the value's text is shown instead.
		if (image !=null && image.getImage() !=null){
			ImageIcon icon = new ImageIcon(image.getImage());
			rv = TSSwingUtils.getScaledImageIcon(icon, width, height);
		}else{
			rv=null;
		}
		return rv;
	}

	/**
	 * Rows only ever grow. For example, a row of 16 with an icon of 24 becomes 24 and returns
	 * true. An icon of 12, or a null icon, leaves the row unchanged and returns false.
	 */
	protected boolean updateRowHeight(JTable table, int row, int column, Icon targetIcon)
	{
		int iconHeight = table.getRowHeight(row);
		Number rowHeight = targetIcon!=null ? Integer.valueOf(targetIcon.getIconHeight()) : Integer.valueOf(0);
		int preferredHeight = Math.max(iconHeight, rowHeight.intValue());
		if (preferredHeight > iconHeight)
		{
			table.setRowHeight(row, preferredHeight);
			return true;
		}
		return false;
	}

	/**
	 * @param table the table to query for a {@link TSTableCellValueCache} 
	 * @param row the row to pass to the cache
	 * @param column the column to pass to the cache
	 * @return the value cache of <code>table</code> if it is a {@link TSTableCellValueCache}. Returns null otherwise
	 */
	protected TSCacheMap<Object, Object> getValueCache(JTable table, int row, int column)
	{
		return table instanceof TSTableCellValueCache ? ((TSTableCellValueCache)table).getValueCache(row, column) : null;
	}

	/**
	 * @param table extract the model view from here
	 * @param row slice row
	 * @param column slice column
	 * @return the height of images in table, 16 by default
	 */
	protected int getMaximumImageHeight(JTable table, int row, int column)
	{
		int height;
		if (table instanceof TSTableViewTableComponent)
		{
			TSModelTableView view = ((TSTableViewTableComponent)table).getTableView();
			height = view.getViewDefinition().getColumn(column).getImageMaxHeight();
		}
		else if (table.getModel() instanceof TSSwingInspectorViewTableModel)
		{
			TSSwingInspectorViewTableModel model = (TSSwingInspectorViewTableModel)table.getModel();
			TSInspectorViewTableModel tableModel = model.getTableModel();
			TSRowData rowData = tableModel.getActualRow(row);
			height = rowData.getImageMaxHeight();
		}
		else
		{
			// Used when the table is neither a table view nor an inspector table.
			height = 16; //standard value
		}
		return height;
	}
	
	/**
	 * @param table extract the model view from here
	 * @param row slice row
	 * @param column slice column
	 * @return the width of images in table, 64 by default
	 */
	protected int getMaximumImageWidth(JTable table, int row, int column)
	{
		int width;
		if (table instanceof TSTableViewTableComponent)
		{
			TSModelTableView view = ((TSTableViewTableComponent)table).getTableView();
			width = view.getViewDefinition().getColumn(column).getImageMaxWidth();
		}
		else if (table.getModel() instanceof TSSwingInspectorViewTableModel)
		{
			TSSwingInspectorViewTableModel model = (TSSwingInspectorViewTableModel)table.getModel();
			TSInspectorViewTableModel tableModel = model.getTableModel();
			TSRowData rowData = tableModel.getActualRow(row);
			width = rowData.getImageMaxWidth();
		}
		else
		{
			// Used when the table is neither a table view nor an inspector table.
			width = 64; //standard value
		}
		return width;		
	}
}
