package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Table view's Color column cell renderer component.
 */
public class TSColorTableCellRendererComponent extends TSTableCellRendererComponent {
    private static final long serialVersionUID = 1L;
	
	/**
	 * Creates an instance of this class
	 */
	public TSColorTableCellRendererComponent() {
		super();
		// Opaque so that the background set to the value's color is actually painted.
		setOpaque(true);
	}
	
	@Override
	protected List<Component> getSubComponents(JTable table, int row, int column,
			Object value, boolean isSelected, boolean hasFocus) {
		// set special cell highlighting, if desired
		boolean hasColorConstant = getUiProcessor().applyBordersAndColors(this, table, row, column, 
				getColor(value),
				isSelected, hasFocus);

		List<Component> result;
        if(hasColorConstant){
        	// no sub-components 
        	result=Collections.emptyList();
        }else{ 
			createLabel();
			applyRendererBgFgColors(stringLabel);
			// A null value shows as an empty label.
			String text = "";
			if (value instanceof TSNullValue || value instanceof TSDifferentValues) {
				text = value.toString();
			} else if (value != null) {
				text = value.toString();
			}
			stringLabel.setText(text);
			result = Collections.<Component>singletonList(stringLabel);
        }
        return result;        
	}

	/**
	 * Creates the display label 
	 */
	protected void createLabel() {
		// One label is created and reused for every cell. It is not opaque, so the renderer's own
		// background shows through.
		if (stringLabel == null) { 
			stringLabel = new JLabel(); 
			stringLabel.setOpaque(false); 
		} 
	}

	/**
	 * label for displaying the value as text when it is not a color
	 */
	protected JLabel stringLabel;
	
	/**
	 * Helper for setting UI colors of the cell.
	 */
	protected TSColorTableCellRendererUIProcessor uiProcessor;
	/**
	 * @return helper for setting UI colors of the cell.
	 */
	protected TSColorTableCellRendererUIProcessor getUiProcessor() {
		// Created on first use. A subclass may assign its own processor before that.
		if (uiProcessor==null){
			uiProcessor = new TSColorTableCellRendererUIProcessor();
		}
		return uiProcessor;
	}
	
    /**
     * Converts the given <code>possibleColor</code> argument into a
     * {@link com.ralrotro.graphicaldrawing.awt.TSEColor} instance and returns it.
     *
     * @param possibleColor Any value that possibly represents a color.
     * @return The {@link com.ralrotro.graphicaldrawing.awt.TSEColor} instance, or <code>null</code> if the
     * argument could not be parsed as a color.
     */
    public static TSEColor getColor(Object possibleColor){
        TSEColor color;
        if(possibleColor instanceof TSEColor){
            color = (TSEColor) possibleColor;
        }else{
            // Any other value is turned into a string and parsed. Any exception means the value is
            // not a color and yields null.
            try {
                color = new TSEColor(TSEColor.parseColor(TSSharedUtils.toString(possibleColor)));
            } catch(Exception parsexpt) {
                color = null;
            }
        }
        return color;
    }
}
