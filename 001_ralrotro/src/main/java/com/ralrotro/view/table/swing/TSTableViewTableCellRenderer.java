package com.ralrotro.view.table.swing;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.util.TSPerspectivesUtils;
import com.ralrotro.view.util.swing.celleditor.TSHandlesDifferentValues;
import com.ralrotro.view.util.swing.celleditor.TSHandlesNullValue;
import com.ralrotro.view.util.swing.cellrenderer.TSStringTableCellRendererComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A TSTable's internal cell renderer for rendering cells within the
 * internal table.
 * 
 * 
 */
public class TSTableViewTableCellRenderer implements TableCellRenderer
{
    /**
     * Returns a component that will be rendered into the table on top of each cell.
     * 
     * @param table the table.
     * @param value the cell value.
     * @param isSelected true if the cell is selected; false otherwise.
     * @param hasFocus true if the cell has the focus; false otherwise.
     * @param row the row of the cell.
     * @param column the column of the cell.
     * @return Component that will be rendered into the table on top of each cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column)
    {

        // Both casts fail unless this renderer is installed on a TSTableViewTableComponent whose
        // model is a TSSwingTableViewTableModel.
        TSTableViewTableComponent tableComponent = (TSTableViewTableComponent)table;
        TSSwingTableViewTableModel tableModel = (TSSwingTableViewTableModel)table.getModel();
        TSModelTableView view = tableComponent.getTableView();
        TSModelTableViewDefinition viewDef = view.getViewDefinition();
        TSColumnData column_data = viewDef.getColumn(column);

        TSTableCellRendererComponent rendererComponent = (TSTableCellRendererComponent)
            (tableModel.getTableViewTableModel().getCellRendererDefinition(row, table.convertColumnIndexToModel(column)).getDesktopTableCellRenderer(TSUserAgent.Swing));

        /*
         * Check if the value is null; if it is and if null string is present
         * in The column properties, use that to fill in the value.
         */
        if(value == null || "".equals(value))
        {
           // Both null and the empty string are shown as the column's null-value string, which may
           // itself be null.
           value = column_data.getNullValueString();
        }
        else
            if(value instanceof TSNullValue)
            {
                // A placeholder value falls back to a new plain string renderer per call, unless
                // the cell's renderer declares it handles that placeholder.
                if (!(rendererComponent instanceof TSHandlesNullValue))
                    rendererComponent = new TSStringTableCellRendererComponent();
            }
            else
                if(value instanceof TSDifferentValues)
                {
                    if (!(rendererComponent instanceof TSHandlesDifferentValues))
                        rendererComponent = new TSStringTableCellRendererComponent();
                }

        Color colorOfBackground = null;
        Color colorOfText = null;
        Border borderOfCell;

        // Selection colours win over both highlighting and alternating rows.
        if (isSelected)
        {
            colorOfBackground = getBackgroundSelectionColor(column_data);
            colorOfText = getTextSelectionColor(column_data);
        }
        else
        {
            boolean highlighted = view.getTableModel().isHighlighted(row);
            if (highlighted) {
                colorOfBackground = viewDef.getHighlightColor().getColor();
            }
            else {
                colorOfBackground = getBackgroundNonSelectionColor(column_data);
            }
            // The alternating colour replaces the background only on rows for which isOdd holds,
            // that are not highlighted, and whose base background is non-null.
            if (!highlighted && colorOfBackground != null &&
                    viewDef.isAlternateRowColors() && TSSharedUtils.isOdd(row)) {
                colorOfBackground = TSPerspectivesUtils.parseColor(viewDef.getAlternatingRowColor()).getColor();
            }
            colorOfText = getTextNonSelectionColor(column_data);
        }

        rendererComponent.setBackground(colorOfBackground);
        rendererComponent.setForeground(colorOfText);

        if (hasFocus)
        {
            if (isSelected)
            {
                // This uses the look and feel's focus border for selected cells. If the look and
                // feel defines none, or the cell is not selected, the plain focus border below is
                // used.
                borderOfCell = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }
            else
            {
                borderOfCell = null;
            }
            if (borderOfCell == null)
            {
                borderOfCell = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
        }
        else
        {
            // An empty border keeps a 1-pixel inset on every side of unfocused cells.
            borderOfCell = noFocusBorder;
        }

        rendererComponent.setBorder(borderOfCell);

        // the font is defined at the table level
        rendererComponent.setFont(tableComponent.getFont());
        // render the actual value of the cell
        return rendererComponent.getTableCellRendererComponent(tableComponent, row, column, value, isSelected, hasFocus);
    }

    public static Color getBackgroundSelectionColor(TSColumnData columnData)
    {
        // The column must define this property. A null value falls back to the look-and-feel
        // default. A non-null value must be a TSEColor.
        TSEColor color = (TSEColor) columnData.getProperty("Selected Background Color").getValue();
        if (color == null)
        {
            color = DEFAULT_BACKGROUND_SELECTION_COLOR;
        }
        return color.getColor();
    }

    public static Color getBackgroundNonSelectionColor(TSColumnData columnData)
    {
        TSEColor color = (TSEColor) columnData.getProperty("Normal Background Color").getValue();
        return (color != null ? color.getColor() : DEFAULT_BACKGROUND_NON_SELECTION_COLOR.getColor());
    }

    public static Color getTextNonSelectionColor(TSColumnData columnData)
    {
        TSEColor color = (TSEColor) columnData.getProperty("Normal Text Color").getValue();
        return (color != null ? color.getColor() : DEFAULT_FOREGROUND_NON_SELECTION_COLOR.getColor());
    }

    public static Color getTextSelectionColor(TSColumnData columnData)
    {
        TSEColor color = (TSEColor) columnData.getProperty("Selected Text Color").getValue();
        return (color != null ? color.getColor() : DEFAULT_FOREGROUND_SELECTION_COLOR.getColor());
    }

    protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * These defaults are read from UIManager once, at class load. A later look-and-feel change is
     * not reflected here.
     */
    public static final TSEColor DEFAULT_BACKGROUND_NON_SELECTION_COLOR = new TSEColor(UIManager.getColor("Table.background"));
    public static final TSEColor DEFAULT_BACKGROUND_SELECTION_COLOR = new TSEColor(UIManager.getColor("Table.selectionBackground"));
    public static final TSEColor DEFAULT_FOREGROUND_NON_SELECTION_COLOR = new TSEColor(UIManager.getColor("Table.foreground"));
    public static final TSEColor DEFAULT_FOREGROUND_SELECTION_COLOR = new TSEColor(UIManager.getColor("Table.selectionForeground"));
    public static final TSEColor DEFAULT_BACKGROUND_FOCUS_COLOR = new TSEColor(UIManager.getColor("Table.focusCellBackground"));
    public static final TSEColor DEFAULT_FOREGROUND_FOCUS_COLOR = new TSEColor(UIManager.getColor("Table.focusCellForeground"));

    /**
     * Get the alternate color for the given color, used in changing the background color in
     * alternate rows for table cell renderer components.
     */
    public static Color getAlternateColor(Color backgroundColor)
    {
        // Convert the color to HSB values
        float[] hsbValues = Color.RGBtoHSB(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), null);
        // Brighten dark colors and darken bright ones by a fixed amount
        float changeInBrightness;
        // Dark colours get brighter and light ones darker: brightness 0.2 becomes 0.5, and 0.9
        // becomes 0.6. The result always stays within 0.2 to 0.8.
        if (hsbValues[2] < 0.5)
        {
            changeInBrightness = CHANGE_IN_BRIGHTNESS;
        }
        else
        {
            changeInBrightness = -CHANGE_IN_BRIGHTNESS;
        }
        // Color(int) is opaque, so any alpha in the input colour is lost.
        return new Color(Color.HSBtoRGB(hsbValues[0], hsbValues[1], hsbValues[2] + changeInBrightness));
    }

    /**
     * The fixed brightness step in HSB units, from 0 to 1.
     */
    private static final float CHANGE_IN_BRIGHTNESS = 0.30f;
}
