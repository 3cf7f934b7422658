/*
 * Keeps one shared record of whether Ctrl, Meta, Alt and Shift are held, fed from two sources on
 * each component passed to register. Key bindings on those components set a flag when its modifier
 * is pressed and clear it on release. Mouse enters and moves overwrite all four flags from the
 * modifier state carried by the mouse event, and leaving the component clears them. Callers get
 * the single instance through getInstance, register components, then poll the is...Down methods;
 * the flags change only as Swing delivers those events.
 */
package com.ralrotro.util;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputListener;


/**
 * Utility class used for tracking of modifier key states.
 */
public class TSModifierKeyTracker {
    /**
     * One listener serves every registered component, so each registration adds this same object
     * and all components write to the same four flags.
     */
    private TSMouseMovementListener mouseListener = new TSMouseMovementListener(); 
    private boolean ctrlDown;
    private boolean metaDown;
    private boolean shiftDown;
    private boolean altDown;
    
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static TSModifierKeyTracker instance;
   
    /**
     * Each constant is both the input map key and the identifier handed to TSModifierKeyAction, so
     * a binding and its action are paired through the same string.
     */
    private static final String CTRL_PRESSED = "controlPressed";
    private static final String CTRL_RELEASED = "controlReleased";
    private static final String META_PRESSED = "metalPressed";
    private static final String META_RELEASED = "metaReleased";
    private static final String ALT_PRESSED = "altPressed";
    private static final String ALT_RELEASED = "altReleased";
    private static final String SHIFT_PRESSED = "shiftPressed";
    private static final String SHIFT_RELEASED = "shiftReleased";

    
    /**
     * Private so that getInstance is the only way to obtain a tracker; all flags start false.
     */
    private TSModifierKeyTracker() {
        resetModifiers();
    }
    
    /**
     * Registers a component with the modifer key tracker (ctrl / meta / alt / shift)
     * 
     * @param component the component whose key and mouse events are tracked
     */
    public void register(JComponent component) {
        // Enter and exit events arrive through the mouse listener registration, and movement
        // through the motion listener registration.
        component.addMouseListener(mouseListener);
        component.addMouseMotionListener(mouseListener);
        // Bindings fire whenever the component's window has focus, not only the component itself.
        // A modifier's own press already carries its mask, hence VK_CONTROL with CTRL_MASK for the
        // press, while its release no longer does, hence modifiers 0 with onKeyRelease true. A
        // keystroke matches only its exact modifiers, so pressing Shift while Ctrl is held
        // (modifiers Ctrl plus Shift) fires no binding; the next mouse move then sets the flags
        // from the event.
        InputMap keyInputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap keyActionMap = component.getActionMap();
        
        // ctrl
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_MASK), CTRL_PRESSED);
        keyActionMap.put(CTRL_PRESSED, new TSModifierKeyAction(CTRL_PRESSED));
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), CTRL_RELEASED);  
        keyActionMap.put(CTRL_RELEASED, new TSModifierKeyAction(CTRL_RELEASED));
        
        // meta
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_META, InputEvent.META_MASK), META_PRESSED);
        keyActionMap.put(META_PRESSED, new TSModifierKeyAction(META_PRESSED));
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_META, 0, true), META_RELEASED);  
        keyActionMap.put(META_RELEASED, new TSModifierKeyAction(META_RELEASED));
        
        // alt
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, InputEvent.ALT_MASK), ALT_PRESSED);
        keyActionMap.put(ALT_PRESSED, new TSModifierKeyAction(ALT_PRESSED));
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, 0, true), ALT_RELEASED);  
        keyActionMap.put(ALT_RELEASED, new TSModifierKeyAction(ALT_RELEASED));

        // shift
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, InputEvent.SHIFT_MASK), SHIFT_PRESSED);
        keyActionMap.put(SHIFT_PRESSED, new TSModifierKeyAction(SHIFT_PRESSED));
        keyInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, 0, true), SHIFT_RELEASED);  
        keyActionMap.put(SHIFT_RELEASED, new TSModifierKeyAction(SHIFT_RELEASED));
    }

    /**
     * Indicates whether the CTRL key is currently being held.
     *
     * @return True if the CTRL key is down.
     */
    public boolean isCtrlDown() {
        return ctrlDown;
    }
    
    /**
     * Indicates whether the META key is currently being held.
     *
     * @return True if the META key is down.
     */
    public boolean isMetaDown() {
        return metaDown;
    }

    /**
     * Indicates whether the ALT key is currently being held.
     *
     * @return True if the ALT key is down.
     */
    public boolean isAltDown() {
        return altDown;
    }

    /**
     * Indicates whether the SHIFT key is currently being held.
     *
     * @return True if the SHIFT key is down.
     */
    public boolean isShiftDown() {
        return shiftDown;
    }
        
    /**
     * Called at construction and on mouse exit; clearing all four means a key still held when the
     * pointer leaves reads as released until the next enter or move.
     */
    private void resetModifiers() {
        ctrlDown = false;
        metaDown = false;
        altDown = false;
        shiftDown = false;
    }
    
    /**
     * Returns the singleton instance of the class.
     */
    public static TSModifierKeyTracker getInstance() {
        // Lazy creation: the tracker is built on the first call, and later calls return that same
        // object.
        if (instance == null) {
            instance = new TSModifierKeyTracker();
        }
        
        return instance;
    }
    
    /**
     * Minimal Action whose only work is actionPerformed; the property methods do nothing, getValue
     * returns null, and isEnabled always returns true, so Swing never skips the binding as
     * disabled.
     */
    private class TSModifierKeyAction implements Action {

        private String actionIdentifier;
        
        public TSModifierKeyAction(String actionIdentifier) {
            super();
            
            this.actionIdentifier = actionIdentifier;
        }
        
        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public Object getValue(String key) {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void putValue(String key, Object value) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public void setEnabled(boolean b) {
        }

        /**
         * Updates ctrl/meta/alt/shift flags depending on the action identifier.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Each identifier matches at most one branch among the four pairs, since the eight
            // strings differ; an identifier matching none changes nothing.
            TSModifierKeyTracker tracker = TSModifierKeyTracker.this;
            
            // ctrl
            if (actionIdentifier.equals(CTRL_PRESSED)) {
                tracker.ctrlDown = true;                
            }
            else
            if (actionIdentifier.equals(CTRL_RELEASED)) {
                tracker.ctrlDown = false;
            }
            
            // meta
            if (actionIdentifier.equals(META_PRESSED)) {
                tracker.metaDown = true;                
            }
            else
            if (actionIdentifier.equals(META_RELEASED)) {
                tracker.metaDown = false;
            }
            
            // alt
            if (actionIdentifier.equals(ALT_PRESSED)) {
                tracker.altDown = true;                
            }
            else
            if (actionIdentifier.equals(ALT_RELEASED)) {
                tracker.altDown = false;
            }
            
            // shift
            if (actionIdentifier.equals(SHIFT_PRESSED)) {
                tracker.shiftDown = true;                
            }
            else
            if (actionIdentifier.equals(SHIFT_RELEASED)) {
                tracker.shiftDown = false;
            }
        }
        
    }
    
    /**
     * Of the mouse callbacks only enter, move and exit act; clicks, presses, releases and drags
     * leave the flags as they are.
     */
    private class TSMouseMovementListener implements MouseInputListener {

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            updateModifierStatuses(e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            TSModifierKeyTracker.this.resetModifiers();
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            updateModifierStatuses(e);
        }
        
        /**
         * Copies all four modifier states from the event at once, replacing whatever the key
         * bindings set earlier; for example, a Ctrl press that no binding caught becomes true on
         * the next move with Ctrl held.
         */
        private void updateModifierStatuses(MouseEvent e) {
            TSModifierKeyTracker tracker = TSModifierKeyTracker.this;
            
            tracker.ctrlDown = e.isControlDown();
            tracker.metaDown = e.isMetaDown();
            tracker.altDown = e.isAltDown();
            tracker.shiftDown = e.isShiftDown();
        }
        
    }
}
