package com.ralrotro.swt.awt;

import com.ralrotro.swt.TSSWTUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Hides the Swing popups (popup menus, menus and combo box lists) that belong to the AWT frame of
 * a bridge. Such popups do not follow the SWT shell, so they are closed when the shell moves or
 * when SWT shows a popup of its own.
 */
public class TSAWTPopupManager {

    /**
     * The bridge whose popups are managed.
     */
    private final TSBridge<?, ?> bridge;

    /**
     * Creates a popup manager for the given bridge.
     *
     * @param bridge the bridge whose popups are managed.
     */
    public TSAWTPopupManager(TSBridge<?, ?> bridge) {
        this.bridge = bridge;
    }

    /**
     * Hides the open popups of the bridge's frame. Popups of other windows are left open. The
     * popups are hidden on the AWT event dispatch thread.
     */
    public void hidePopupMenus() {
        // The frame is fetched on the calling (usually SWT) thread; fetching it on the AWT thread
        // could wait for the SWT thread.
        final Frame frame = bridge.getFrame();
        if (frame == null) {
            return;
        }
        TSSWTUtils.invokeOnAWTDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Every visible Swing popup is on the menu selection path, and clearing the path
                // hides all of them.
                MenuSelectionManager manager = MenuSelectionManager.defaultManager();
                for (MenuElement element : manager.getSelectedPath()) {
                    if (element instanceof JPopupMenu && belongsTo((JPopupMenu)element, frame)) {
                        manager.clearSelectedPath();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Tells whether the popup was opened from the given frame or from a window owned by it.
     */
    private static boolean belongsTo(JPopupMenu popup, Frame frame) {
        Component invoker = popup.getInvoker();
        Window window = invoker instanceof Window ? (Window)invoker : SwingUtilities.getWindowAncestor(invoker);
        while (window != null) {
            if (window == frame) {
                return true;
            }
            window = window.getOwner();
        }
        return false;
    }
}
