/*
 * Renders a cell value as a check box. Boolean TRUE, or the strings "true" or "yes", tick the box,
 * and every other value leaves it clear. One check box instance is reused for all cells, so each
 * call resets its colors, selection and alignment before returning it.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Table view's Boolean column cell renderer component.
 */
public class TSBooleanTableCellRendererComponent extends
        TSTableCellRendererComponent {

    /**
     * The check box. 
     */
    protected JCheckBox checkbox=new JCheckBox();
    
    protected static final String TRUE = "true";
    protected static final String YES = "yes";
    
    @Override
    protected List<Component> getSubComponents(JTable table, int row, int column, Object value, boolean isSelected,
            boolean hasFocus) {
		Boolean checkboxSelectedFlag = getBoolean(value);
        applyRendererBgFgColors(checkbox);
		checkbox.setSelected(checkboxSelectedFlag);
		checkbox.setHorizontalAlignment(getCellAlignment(table, row, column));
        return Collections.<Component>singletonList(checkbox);
    }

	private static Boolean getBoolean(Object value) {
		boolean checkboxSelectedFlag;
		if(value instanceof Boolean) {
			checkboxSelectedFlag=Boolean.TRUE.equals(value);
		}else if(value instanceof String) {
			// The match ignores case, so "YES" and "True" also tick the box.
			checkboxSelectedFlag=TRUE.equalsIgnoreCase((String)value) || YES.equalsIgnoreCase((String)value);
		}else {
			// Null and any other type, such as the Integer 1, land here and render unchecked.
			checkboxSelectedFlag=Boolean.FALSE;
		}
		return checkboxSelectedFlag;
	}

    private static final long serialVersionUID = 1L;

}
