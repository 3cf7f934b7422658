package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.behavior.TSFillerItemDefinition;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Set;

import javax.swing.Box;

/**
 * This represents a filler swing toolbar item.
 *
 */
public class TSSwingFillerItem extends TSSwingAbstractItem {

    /**
     * The default width of the <tt>DesktopFiller</tt>.
     */
    public static final int DEFAULT_WIDTH = 10;

    /**
     * The default height of the <tt>DesktopFiller</tt>.
     */
    public static final int DEFAULT_HEIGHT = 10;

    /**
     * Constructor.
     */
    public TSSwingFillerItem() {
        super(new TSFillerItemDefinition());
    }

    /**
     * Constructor, creates a filler with the specified width and height.
     */
    public TSSwingFillerItem(int width, int height) {
        super(new TSFillerItemDefinition(width, height));
    }

    /**
     * Constructor allowing setting of a desktop filler item definition.
     */
    public TSSwingFillerItem(TSFillerItemDefinition definition) {
        super(definition);
    }

    /**
     * Gets the toolbar component for this filler item, must be invoked
     * on the event dispatch thread since it possibly creates and returns
     * Swing components that are not thread safe.
     *
     * @return The toolbar component.
     */
    @Override
    public Component getToolbarComponent() {
        // Size is read from the definition on every call, and a new component is built each time.
        // For example, width 20 and height 5 give a fixed 20 by 5 area.
        Dimension size = new Dimension(getWidth(), getHeight());
        // Box.createRigidArea builds a Box.Filler, which is why this cast holds.
        Box.Filler filler = (Box.Filler) Box.createRigidArea(size);
        return filler;
    }

    /**
     * Gets the context menu component for this filler item, must be
     * invoked on the event dispatch thread since it possibly creates
     * and returns Swing components that are not thread safe.
     *
     * @return The context menu component.
     */
    @Override
    public Component getContextMenuComponent(Set<String> tags) {
        // Tags are ignored; a context menu gets the same kind of fixed-size area as a toolbar.
        return getToolbarComponent();
    }

    /**
     * Gets the width of the filler item.
     *
     * @return Returns the width of the filler item.
     */
    public int getWidth() {
        return getDefinition().getWidth();
    }

    /**
     * Sets the width of the filler item.
     *
     * @param width The width of the filler item.
     */
    public void setWidth(int width) {
        getDefinition().setWidth(width);
        // The change event marks this item as modified in any listening component manager, so a
        // component built with the old size is rebuilt on its next use.
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets the height of the filler item.
     *
     * @return Returns the height of the filler item.
     */
    public int getHeight() {
        return getDefinition().getHeight();
    }

    /**
     * Sets the height of the filler item.
     *
     * @param height The height of the filler item.
     */
    public void setHeight(int height) {
        getDefinition().setHeight(height);
        // Same as for width: listeners are told so that cached components are rebuilt.
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TSFillerItemDefinition getDefinition() {
        // Every constructor passes a TSFillerItemDefinition, which is why this cast holds.
        return (TSFillerItemDefinition) super.getDefinition();
    }
}
