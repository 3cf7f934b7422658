/*
 * Tracks which modal AWT dialogs are open or visible for one SWT Display, so that SWT input can be
 * blocked while they are up. A toolkit-wide window listener sees dialogs open, close and start
 * closing. A component listener attached to each tracked dialog sees it hidden or shown again.
 * Each newly tracked dialog leads to TSSWTEventManager.block() on the display thread, and each
 * untracked one leads to unblock(). getInstance keeps one context per display, and the
 * look-and-feel flag is static, so it is shared by all contexts.
 */
package com.ralrotro.swt.awt;

import com.ralrotro.swt.TSSWTUtils;
import com.ralrotro.util.datastructures.TSWeakHashMap;
import com.ralrotro.util.logging.TSLogger;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A class that contains (and manages) the necessary information about the
 * embedded AWT frame.
 */
public class TSSWTAppContext {

    /**
     * Creates the context for the given display and starts tracking
     * modal AWT dialogs.
     */
    protected TSSWTAppContext(Display display) {
        this.display = display;

        // The component listener is created first so that it is non-null by the time any window
        // event reaches handleAddedDialog.
        createComponentListener();
        addAWTEventListener();
    }
    
    protected void createComponentListener() {
        componentListener = new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                // ignore
            }

            public void componentMoved(ComponentEvent e) {
                // ignore
            }

            public void componentShown(ComponentEvent e) {
                Object source = e.getSource();

                // WINDOW_OPENED fires only the first time a window is shown, so a dialog that was
                // hidden and then shown again is tracked again through this path.
                if (source instanceof Dialog) {
                    handleAddedDialog((Dialog) source);
                }
            }

            public void componentHidden(ComponentEvent e) {
                Object source = e.getSource();

                if (source instanceof Dialog) {
                    // The removal keeps this listener on the dialog, so a later componentShown for
                    // the same dialog is still seen.
                    handleRemovedDialog((Dialog) source, false);
                }
            }
        };
    }
        
    protected void addAWTEventListener() {
        AWTEventListener awtEventListener = new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                switch(event.getID()) {
                    case WindowEvent.WINDOW_OPENED:
                        onWindowOpened((WindowEvent)event);
                        break;
                    case WindowEvent.WINDOW_CLOSING:
                        onWindowClosing((WindowEvent)event);
                        break;
                        
                    case WindowEvent.WINDOW_CLOSED:
                        onWindowClosed((WindowEvent)event);
                        break;
                    default:
                }
            }
        };
        
        // The listener receives window events from every AWT window in the process, not only
        // dialogs belonging to this display, and it is never removed.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.WINDOW_EVENT_MASK);        
    }
    
    private void onWindowOpened(WindowEvent windowEvent) {
        Window window = windowEvent.getWindow();
        
        if (window instanceof Dialog) {
            handleAddedDialog((Dialog)window);
        }
    }
    
    private void onWindowClosed(WindowEvent windowEvent) {
        Window window = windowEvent.getWindow();
        
        if (window instanceof Dialog) {
            handleRemovedDialog((Dialog)window, true);
        }
    }
    
    private void onWindowClosing(WindowEvent windowEvent) {
        Window window = windowEvent.getWindow();
        
        if (window instanceof Dialog) {
            final Dialog dialog = (Dialog)window;
            
            // The removal is deferred to a later AWT event. If it runs after WINDOW_CLOSED, the
            // second removal finds nothing in modalDialogs and does not unblock again. A dialog
            // that is still visible did not close and stays tracked.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!dialog.isVisible()) {
                        handleRemovedDialog(dialog, true);
                    }
                }
            });
        }
    }

    /**
     * removeListener is true when the dialog closed and false when it was only hidden, which keeps
     * the hide/show cycle observable.
     */
    private void handleRemovedDialog(Dialog awtDialog, boolean removeListener) {
        Display display = getDisplay();
        
        if (removeListener) {
            awtDialog.removeComponentListener(componentListener);
        }
        
        // An unblock is queued only if the dialog was actually in the list. Each block is
        // therefore matched by at most one unblock, even when both the closing path and the closed
        // path remove the same dialog.
        if (modalDialogs.remove(awtDialog)) {
            TSLogger.debug(getClass(),"Removed Dialog #0", awtDialog);
            
            display.asyncExec(new Runnable() {
                public void run() {
                    TSSWTEventManager.unblock();                    
                }
            });
        }
    }
    
    private void handleAddedDialog(final Dialog awtDialog) {
        // The contains check stops a second event for the same dialog from raising the block count
        // twice. Non-modal or invisible dialogs never block SWT.
        if (!modalDialogs.contains(awtDialog) && awtDialog.isModal() && awtDialog.isVisible()) {
            modalDialogs.add(awtDialog);
            
            // Removing the listener before adding it keeps a single registration when a hidden
            // dialog is shown again.
            awtDialog.removeComponentListener(componentListener);
            awtDialog.addComponentListener(componentListener);
            
            // block() reads Display.getCurrent(), so it has to run on the SWT display thread. That
            // is why it is posted with asyncExec rather than called from the AWT thread.
            display.asyncExec(new Runnable() {
                public void run() {
                    TSSWTEventManager.block();
                }
            });
        }
    }
    
    /**
     * Gets the associated SWT Shell
     */
    public Shell getShell() {
        // When no shell is active, the first shell of the display is used. The result is null only
        // when the display has no shells.
        Shell shell = getDisplay().getActiveShell();
        
        if(shell == null){
            Shell[] allShells = getDisplay().getShells();
            
            if(allShells.length > 0)
                shell = allShells[0];            
        }
        
        return shell;
    }
    
    public void requestAwtDialogFocus(){
        TSSWTUtils.invokeOnAWTDispatchThread(new Runnable(){
            public void run(){
                // The last list entry is the most recently tracked modal dialog, so focus goes to
                // the top-most blocking dialog.
                int num = modalDialogs.size();
                
                if(num > 0){
                    Dialog awtDialog = modalDialogs.get(num-1);
                    
                    awtDialog.requestFocus();
                    awtDialog.toFront();
                }
            }
        });
    }

    /**
     * Sets the System look and feel.
     */
    public void setSystemLookAndFeel(){
        Runnable runner = new Runnable(){
            @Override
            public void run(){
                // Because the flag is static, the look and feel is set at most once for all
                // displays. On Cocoa nothing is done and the flag stays false.
                if(!isLookAndFeelInitialized && !TSSWTUtils.isCocoa()){
                    isLookAndFeelInitialized = true;
                    
                    try{
                        String systemLaf = UIManager.getSystemLookAndFeelClassName();
                        @SuppressWarnings("unused")
                        String crossPlatformLaf = UIManager.getCrossPlatformLookAndFeelClassName();
                        
                        // On GTK the system look-and-feel name is replaced with Metal. For
                        // example, on GTK the logged and applied value is
                        // javax.swing.plaf.metal.MetalLookAndFeel.
                        if(TSSWTUtils.isGTK()){
                            systemLaf = metalLAF;
                        }

                        TSLogger.info(getClass(),"Setting Swing Look and Feel to #0", systemLaf);
                        
                        UIManager.setLookAndFeel(systemLaf);
                    }catch (ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException e) {
                        // The flag was already set before the attempt, so a failed look-and-feel
                        // change is logged once and never retried.
                        TSLogger.warn(getClass(), e);
                        
                    }
                }
            }
        };
        
        TSSWTUtils.invokeOnAWTDispatchThread(runner);
        
    }

    
    public Display getDisplay() {
        return display;
    }
    
    /**
     * Stores application context for the Display.
     */
    public static TSSWTAppContext getInstance(Display display){
        TSSWTAppContext appContext = null;

        if (display == null) {
            // SWT.error with ERROR_NULL_ARGUMENT throws IllegalArgumentException, so a null
            // display never reaches the map.
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
            return null;
        }
        
        if(displayContextMap == null){
            displayContextMap = new TSWeakHashMap<Display, TSSWTAppContext>();
        }

        appContext = displayContextMap.get(display);
        
        // The first call for a display creates the context, which also registers that context's
        // AWT listeners. Later calls return the stored instance.
        if(appContext == null){
            appContext = new TSSWTAppContext(display);
            displayContextMap.put(display, appContext);
        }
        
        return appContext;
    }
    
    /**
     * Insertion order is significant, because requestAwtDialogFocus treats the last element as the
     * newest dialog.
     */
    private final List<Dialog> modalDialogs = new ArrayList<Dialog>();

    private Display display; 
    private ComponentListener componentListener; 
    
    private final String gtkLAF = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    private final String metalLAF = "javax.swing.plaf.metal.MetalLookAndFeel";

    private static TSWeakHashMap<Display, TSSWTAppContext> displayContextMap;
    
    // Static variable used to access initialized state of the look
    // and feel.  
    private static boolean isLookAndFeelInitialized = false;
    
    static {
        // Keeps Swing from erasing the background of components.
        System.setProperty("sun.awt.noerasebackground", "true");
    }

}
