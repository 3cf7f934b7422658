package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.swing.TSInspectorViewTableComponent;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Represents an abstract class for elements used to render values in a
 * {@link javax.swing.JTable} component.
 * <p>
 * Use <code>getSubComponents(...)</code> method to add or alter the sub
 * components that belongs to this panel. Those sub components will be set to
 * <code>GridBagLayout</code>, from left to right.
 */
public abstract class TSTableCellRendererComponent extends JPanel
        implements TableCellRenderer
{

    /**
     * Construct an instance of TSTableCellRendererComponent.
     */
    public TSTableCellRendererComponent()
    {
        // Sub components are laid out with GridBagLayout, left to right.
        super(new GridBagLayout());
        // Opaque so the panel paints the cell background behind non-opaque sub components.
        setOpaque(true);
        setBorder(null);

        // Keyed by component instance. An entry replaces the default constraints for that
        // component.
        overriddenConstraints = new TSHashMap<>(4);
    }

    /**
     * Implements <code>TableCellRenderer.getTableCellRendererComponent()</code>
     * by delegating to the row/column ordered variant.
     * <p>
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
    {

        // Only reorders the arguments.
        return getTableCellRendererComponent(table, row, column, value,
                isSelected, hasFocus);

    }

    /**
     * A different method for retrieving render table cell renderer components.
     * 
     * @param table
     *            the {@link JTable} that is asking the renderer to draw; can be
     *            <code>null</code>
     * @param row
     *            the row of the cell to render, where 0 is the first row
     * @param column
     *            the column of the cell to render, where 0 is the first column
     * @param value
     *            the value to assign to the cell at <code>[row, column]</code>
     * @param selected
     *            true if the cell is to be rendered with selection highlighting
     * @param hasFocus
     *            if true, render cell appropriately. For example, put a special
     *            border on the cell, if the cell can be edited, render in the
     *            color used to indicate editing.
     */
    public Component getTableCellRendererComponent(
            JTable table,
            int row,
            int column,
            Object value,
            boolean selected,
            boolean hasFocus)
    {
        //1: Clear sub components.
        removeAll();

        //2: Get the sub components.
        List<Component> subComponents;
        // removeAll above must run first: one panel renders every cell, so without it sub
        // components from earlier cells would pile up.
        try
        {
            subComponents = getSubComponents(table, row, column, value,
                    selected, hasFocus);
        }
        catch (Throwable t)
        {

            // Any Throwable from a subclass is logged. The cell is then rendered as plain text
            // with this panel's colours, border and font instead of the error propagating.
            TSLogger
                    .error(
                            getClass(),
                            "Error rendering table cell #0 at row #1, column #2. Using default renderer instead.",
                            t, value, row, column);

            //#: Use default string rendering
            TSStringTableCellRendererComponent defaultRenderer = new TSStringTableCellRendererComponent();
            defaultRenderer.setBackground(getBackground());
            defaultRenderer.setForeground(getForeground());
            defaultRenderer.setBorder(getBorder());
            defaultRenderer.setFont(getFont());

            subComponents = defaultRenderer.getSubComponents(table, row,
                    column, value, selected, hasFocus);

        }

        //3: Add sub components
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
                0d, 1d, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        for (Component component : subComponents)
        {
            // Only the last sub component gets weightx 1 and takes the extra width. Earlier ones
            // keep their preferred width. Example: with three components, gridx 0 and 1 get weight
            // 0 and gridx 2 gets weight 1.
            if (constraints.gridx == subComponents.size() - 1)
            {
                constraints.weightx = 1d;
            }

            // Overriding constraints are used as they are; the running gridx is not applied to
            // them.
            GridBagConstraints overriddenConstrains = overriddenConstraints
                    .get(component);
            if (overriddenConstrains == null)
            {
                add(component, constraints);
            }
            else
            {
                add(component, overriddenConstrains);
            }

            // Advanced for every component, overridden or not, so the default positions stay in
            // sequence. The one constraints object is reused because the layout keeps its own copy
            // of each constraint.
            constraints.gridx++;
        }

        //Invalidate the cell
        this.invalidate();

        //Return
        return this;
    }

    /**
     * Return the sub components that belongs to this renderer. Those sub
     * components will be set to <code>GridBagLayout</code>, from left to
     * right.
     */
    protected abstract List<Component> getSubComponents(
            JTable table,
            int row,
            int column,
            Object value,
            boolean selected,
            boolean hasFocus);

    /**
     * Apply Renderer's Background and Foreground colors to the JComponent
     * 
     * @param component
     */
    protected void applyRendererBgFgColors(JComponent component)
    {
        // Alpha is removed from the background before it is applied to the sub component.
        component.setForeground(getForeground());
        component.setBackground(TSTableCellRendererComponent
                .removeAlphaFromColor(getBackground()));
    }

    /**
     * In the inspector, column 0 always stays left and other columns use the row's alignment. In a
     * table view, the column's alignment is used. Any other table, or an unrecognised value, gives
     * left.
     */
    protected int getCellAlignment(
            JTable table,
            int row,
            int column)
    {
        int result = SwingConstants.LEFT;
        // An empty string matches none of the names below, so the result stays left.
        Object alignment = new String();

        if (table instanceof TSInspectorViewTableComponent)
        {
            TSModelInspectorView inspectorView = ((TSInspectorViewTableComponent) table)
                    .getInspectorView();
            if (column > 0)
                alignment = inspectorView.getTableModel().getActualRow(row)
                        .getTextAlignment();
        }
        else if (table instanceof TSTableViewTableComponent)
        {
            TSModelTableView tableView = ((TSTableViewTableComponent) table)
                    .getTableView();
            alignment = tableView.getViewDefinition().getColumn(column)
                    .getTextAlignment();
        }

        if ("Center".equals(alignment))
            result = SwingConstants.CENTER;
        else if ("Right".equals(alignment))
            result = SwingConstants.RIGHT;
        else if ("Left".equals(alignment))
            result = SwingConstants.LEFT;

        return result;
    }

    /**
     * Helper method allowing removing Alpha component from the Color
     * 
     * @param color
     *            from which to remove the alpha component
     * @return the color without an alpha component
     */
    protected static Color removeAlphaFromColor(
            Color color)
    {
        // Blends the colour toward white in proportion to its transparency; opaque colours are
        // returned unchanged. Example: (0,0,0,128) gives alpha = 1 - 128/255 ≈ 0.498, so each
        // channel becomes (int)(255 × 0.498) = 127, giving (127,127,127).
        if (color.getAlpha() < 255)
        {
            //Need to take out the alpha component
            double alpha = 1.0 - ((double) color.getAlpha() / 0xFF);
            int red = (int) (color.getRed() + ((255 - color.getRed()) * alpha));
            int green = (int) (color.getGreen() + ((255 - color.getGreen()) * alpha));
            int blue = (int) (color.getBlue() + ((255 - color.getBlue()) * alpha));
            color = new Color(red, green, blue);
        }

        return color;
    }

    /**
     * Constraints used in place of the default left-to-right constraints for specific sub
     * components.
     */
    protected Map<Component, GridBagConstraints> overriddenConstraints;

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

}
