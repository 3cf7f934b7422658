package com.ralrotro.view.util.swing.cellrenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * A list item renderer for drawing a chosen item in red on drop-down lists.
 * 
 * @param <E>
 *            The class of each individual item in the combo box.
 */
public class TSRedListItemRenderer<E> implements ListCellRenderer<E>
{

    /**
     * Constructs an instance of {@link TSRedListItemRenderer} wrapping the
     * system's default renderer.
     * 
     * @param systemCellRenderer
     *            The system's default renderer.
     * @param redItem
     *            The item that should be colored red.
     */
    public TSRedListItemRenderer(
            ListCellRenderer<? super E> systemCellRenderer,
            E redItem)
    {
        super();

        this.systemCellRenderer = systemCellRenderer;
        this.redItem = redItem;

    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(
            JList<? extends E> list,
            E value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        // Delegates to the wrapped renderer so the look and feel is kept. Only the foreground and
        // the orientation are changed afterwards.
        Component component = systemCellRenderer
                .getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // With no red item set, the foreground is left as the wrapped renderer set it.
        if (redItem != null)
        {
            // Items are matched by toString, so any value with the same text as the red item is
            // red. A null value is never red. The foreground is reset on every call because the
            // wrapped renderer may return the same component for each item.
            if (value == null || !value.toString().equals(redItem.toString()))
            {
                component.setForeground(UIManager.getColor("ComboBox.foreground"));
                // A selected non-red item takes the combo box background colour as its text
                // colour. The red item stays red even when selected.
                if (isSelected)
                    component.setForeground(UIManager.getColor("ComboBox.background"));
            }
            else
                component.setForeground(Color.RED);
        }

        // Orientation is set on every call because the returned component may be shared across
        // items.
        if (isRightToLeft())
        {
            component.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        else
        {
            component.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }

        return component;
    }

    /**
     * Set the item that should be colored red.
     * 
     * @param redItem
     *            the red item
     */
    public void setRedItem(
            E redItem)
    {
        this.redItem = redItem;
    }

    /**
     * Sets text orientation from left to right or from
     * right to left.
     * 
     * @param rightToLeft {@code true} to set right to left 
     * orientation or {@code false} to set left to right orientation.
     */
    public void setRightToLeft(
            boolean rightToLeft)
    {
        this.rightToLeft = rightToLeft;
    }

    /**
     * Checks whether the text orientation is from right to left.
     * 
     * @return {@code true} if text orientation is from right to left or {@code false} otherwise.
     */
    public boolean isRightToLeft()
    {
        return rightToLeft;
    }
    
    /**
     * A flag whether the text orientation is from right to left or not.
     */
    boolean rightToLeft;

    /**
     * The cell renderer of the system.
     */
    private ListCellRenderer<? super E> systemCellRenderer;

    /**
     * The item that is colored red.
     */
    private E redItem;

}
