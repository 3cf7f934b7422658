package com.ralrotro.util;

import com.ralrotro.javaext.util.system.TSSystemHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Popup;

/**
 * A {@link JWindow}-based popup implementation of the {@link Popup} superclass. This class
 * implements the functionality for displaying a static {@link JWindow}.
 * 
 *
 * @see TSRoundedDropShadowBorder
 *
 */
public class TSRoundedDropShadowPopup extends Popup {

    /**
     * Sets up the <code>JWindow</code> which this class uses to present popups and the <code>TSRoundedDropShadowBorder</code> to be used to draw its shadow.
     * <p>
     * If the class is running on Mac OS X, sets up the properties necessary to have the OS not draw the shadow normally applied to popups while still having the <code>JWindow</code> be draggable.
     * <p>
     * If the class is running on Linux, sets up a rounded shape for the <code>JWindow</code> to match the drop shadow style.
     *
     * @param owner The component that the <code>Popup</code> is being placed relative to
     * @param contents The contents of the <code>JWindow</code>
     * @param x The number of pixels in between the left edge of the popup and the left edge of the {@code owner}'s corresponding edge
     * @param y The number of pixels in between the top edge of the popup and the top edge of the {@code owner}'s corresponding edge
     * @param width The width of the <code>JWindow</code>
     * @param height The height of the <code>JWindow</code>
     */
    public TSRoundedDropShadowPopup(Component owner, Component contents, int x, int y, int width, int height) {	
        if(TSSystemHelper.isMacOSX()) {
            // Turns off the native window shadow so that only the painted drop shadow shows.
            popupWindow.getRootPane().putClientProperty("Window.shadow", Boolean.FALSE);
            popupWindow.getRootPane().putClientProperty("apple.awt.draggableWindowBackground", Boolean.FALSE);
        }
        popupWindow.getContentPane().add(contents, BorderLayout.CENTER);
        contents.invalidate();
        
        if(TSSystemHelper.isLinux()) { // Making the whole JWindow have round corners
            RoundRectangle2D s = new RoundRectangle2D.Float(2, 4, width+6, height+24, 8, 8);
            popupWindow.setShape(s);
        }
        // The parent exists only because contents was added above. The border is set on it so the
        // shadow surrounds the contents.
        JComponent parent = (JComponent)contents.getParent();
        
        //put the dropshadow around the panel
        border = new TSRoundedDropShadowBorder();
        parent.setBorder(border);
        
        // Moves the window left by the left inset minus the line thickness: x - 3 with the
        // defaults.
        popupWindow.setLocation(x - border.getBorderInsets().left + border.getLineThickness(), y);
        
        // Make the JWindow's preferred size the estimated width and height plus the border insets
        int popupWidth = width + border.getBorderInsets().left + border.getBorderInsets().right - border.getLineThickness() * 2;
        // Together with the width above, this adds the border insets: with the defaults, width +
        // 10 and height + 30.
        int popupHeight = height + border.getBorderInsets().top + border.getBorderInsets().bottom;
        popupWindow.setPreferredSize(new Dimension(popupWidth, popupHeight));
    }
    
    /**
     * If the class is running on Linux, keeps the <code>JWindow</code> always on top.
     * Sets the <code>JWindow</code> to visible as well.
     *
     * @see Popup#show()
     */
    public void show() {
        // pack applies the preferred size set in the constructor.
        popupWindow.pack();
        if(TSSystemHelper.isLinux()) {
            popupWindow.setAlwaysOnTop(true);		
        }
        popupWindow.setVisible(true);
    }
    
    /**
     * Makes the <code>JWindow</code> invisible and disposes it.
     *
     * @see Popup#hide()
     */
    public void hide() {
        popupWindow.setVisible(false);
        popupWindow.removeAll();
        // The window is disposed, so under the Popup contract this instance is not shown again.
        popupWindow.dispose();
    }
    
    /**
     * Returns the insets of the popup.
     * 
     * @return The insets of the popup
     * 
     */
    public Insets getInsets() {
        return border.getBorderInsets();
    }
    
    // the JWindow implementation for the popup
    private JWindow popupWindow = new JWindow();

    // the border used to draw the drop shadow
    private TSRoundedDropShadowBorder border;
}
