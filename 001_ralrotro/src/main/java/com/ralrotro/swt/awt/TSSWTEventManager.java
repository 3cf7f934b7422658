package com.ralrotro.swt.awt;

import com.ralrotro.swt.TSSWTUtils;
import com.ralrotro.util.TSSuppressFBWarnings;
import com.ralrotro.util.logging.TSLogger;

import java.awt.Component;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Manages events of the SWT controls.
 */
public class TSSWTEventManager {
    
    /**
     * The bridge's composite must already exist, because every listener below is attached to it
     * during construction.
     */
    public TSSWTEventManager(TSBridge<? extends Component, ? extends Composite> bridge) {
        this.bridge = bridge;
        
        // add focus listener for the embedded SWT component
        addFocusListener();
        
        // add key listener for the embedded SWT component
        addKeyListener();
        
        addControlAdapter();
        addResizeListener();
    }
  
    
    /**
     * Hides the AWT popup menus when the shell of the composite is moved.
     */
    @SuppressWarnings("unused")
    protected void addControlAdapter() {
        final ControlAdapter controlAdapter = new ControlAdapter() {
            @Override
            public void controlMoved(ControlEvent e) { 
                // AWT popup menus do not follow the SWT shell when it moves, so they are hidden
                // instead.
                TSAWTPopupManager popupManager = new TSAWTPopupManager(getBridge());
                popupManager.hidePopupMenus();
            }            
        };
        
        final Shell shell = getBridge().getComposite().getShell();
        // The listener goes on the shell, which can outlive the composite. It is removed when the
        // composite is disposed.
        shell.addControlListener(controlAdapter);
        
        // Remove it from shell when the composite is disposed
        getBridge().getComposite().addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                shell.removeControlListener(controlAdapter);
            }
        });
    }
    
    /**
     * gains focus to the next control on tab navigation
     */
    void gainFocusNext() {
        traverse(SWT.TRAVERSE_TAB_NEXT);
    }

    /**
     * gains focus to the previous control while using shift+tab navigation.
     */
    void gainFocusPrevious() {
        traverse(SWT.TRAVERSE_TAB_PREVIOUS);
    }
    
    /**
     * Adds focus listener for the embedded SWT component.
     */
    protected void addFocusListener() {
        getBridge().getComposite().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent focusEvent) {
                // focusGained does nothing useful until setAWTEventManager has been called,
                // because getAwtEventManager() is null before that.
                TSSWTUtils.invokeOnAWTDispatchThread(new Runnable(){
                    @Override
                    public void run() {
                        // ask for AWT content to regain focus
                        getAwtEventManager().gainFocus();
                    }
                });
            }
            
            public void focusLost(FocusEvent focusEvent) {
                // ignore
            }
        });
    }
    
    /**
     * Traverses the composite asynchronously on its display.
     */
    protected void traverse(final int traversal) {
        Runnable runner = new Runnable() {
            public void run() {
                getBridge().getComposite().traverse(traversal);
            }
        };
        
        // The traversal is queued on the SWT display, so this can be called from the AWT thread.
        getBridge().getComposite().getDisplay().asyncExec(runner);
    }
    
    /**
     * Adds key listener for the embedded SWT component.
     */
    protected void addKeyListener() {
        getBridge().getComposite().addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
                onKeyPressed(keyEvent);
            }
            
            public void keyReleased(KeyEvent keyEvent) {
                onKeyReleased(keyEvent);
            }
        });
    }


    /**
     *  Invoked on a valid keyPressed.
     * @param keyEvent the keyPressed event
     */
    protected void onKeyPressed(KeyEvent keyEvent) {
    	// Do nothing
    }



    /**
     *  Invoked on a valid keyReleased.
     * @param keyEvent the keyReleased event
     */
    protected void onKeyReleased(KeyEvent keyEvent) {
    	// Do nothing
    }

    /**
     * Keeps track of the client area of the Composite. When it is resized and
     * clearing is required, fills the region outside of the old area for the composite
     * with the default background color.
     * 
     * The first time fill is neeeded, the original size should be recorded.
     */
    private void addResizeListener() {
        final ControlAdapter resizeAdapter = new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent controlEvent) {
                Composite composite = (Composite) controlEvent.widget ;
                                
                Rectangle transientRect = composite.getClientArea ();
                
                // The first resize only records the area. Nothing is filled when the area shrinks
                // in both directions.
                if (compositeRect != null) {
                    int dxw = transientRect.width - compositeRect.width;
                    int dxy = transientRect.height- compositeRect.height;

                    if (dxw > 0 || dxy > 0) {
                        // Create a GC and fill the region around the composite that has changed
                        // with the default background color
                        GC gc = new GC (composite);

                        try {
                            // For example, going from 100x80 to 150x80 gives dxw=50 and dxy=0. The
                            // first fill then has zero height, and the second fills the strip
                            // x=100..150 over the full height.
                            gc.fillRectangle (transientRect.x, compositeRect.height, transientRect.width, dxy);
                            gc.fillRectangle (compositeRect.width, transientRect.y, dxw, transientRect.height);
                        } finally {
                            gc.dispose ();
                        }
                    } 
                }
                

                compositeRect = transientRect;
            }

        };

        
        getBridge().getComposite().addControlListener(resizeAdapter);
        
        getBridge().getComposite().addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent disposeEvent) {
                getBridge().getComposite().removeControlListener(resizeAdapter);
            }
        });
    }
    
    
    public TSBridge<? extends Component, ? extends Composite> getBridge(){
        return bridge;
    }
    
    public TSAWTEventManager getAwtEventManager() {
        return awtEventManager;
    }


    public void setAWTEventManager(TSAWTEventManager awtEventManager) {
        this.awtEventManager = awtEventManager;
    }
    
    
    public static void unblock(){
        // Extra unblocks are ignored, so blockCount never goes negative.
        if(blockCount == 0){
            return;
        }
        
        blockCount--;
        
        if(blockCount == 0 && blockingTask != null){
            // Disposing the blocking shell ends the nested loop in BlockingTask.open, so the
            // pending block() call returns.
            blockingTask.close();
            blockingTask = null;
            
            TSLogger.debug(TSSWTEventManager.class,"Unblocking SWT Dispatch Thread");
        }
    }

    @TSSuppressFBWarnings("LI_LAZY_INIT_UPDATE_STATIC")
    public static void block(){
        Display display = Display.getCurrent();
        
        // The count is raised even when there is no display or shell, so each later unblock still
        // has a block to balance.
        blockCount++;

        // Only the first of nested blocks opens a blocking shell. Later ones only raise the count.
        if (display == null || blockCount > 1) {
            return;
        }
            
        Shell shell = TSSWTAppContext.getInstance(display).getShell();

        if (shell != null) {
            TSLogger.debug(TSSWTEventManager.class,"Blocking SWT Dispatch Thread");
        
            // blockingTask is assigned before open(), because open() does not return until
            // unblock, which runs inside its loop, closes this task.
            blockingTask = new BlockingTask(shell);
            blockingTask.open();
        }
        
    }

    static class BlockingTask extends Dialog {
        Shell shell;
        
         public BlockingTask(Shell shell){
            super(shell,SWT.NONE);
        }
        private Object open() {
            Shell parent = getParent();
            // This zero-size application-modal shell stops input to the other SWT shells while an
            // AWT modal dialog is open.
            shell = new Shell(parent, SWT.APPLICATION_MODAL);
            shell.setSize(0, 0);
            shell.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    if(TSSWTUtils.isGTK()){
                        shell.moveBelow(null);
                    }

                    // When the blocking shell gains focus, focus is passed on to the topmost AWT
                    // modal dialog.
                    TSSWTAppContext.getInstance(shell.getDisplay()).requestAwtDialogFocus();
                }
            });
            
            shell.open();
            Display display = parent.getDisplay();
            // This is a nested event loop, so SWT events, including the unblock, keep being
            // dispatched while blocked.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
            return null;
        }
        
        private void close(){
            if(shell != null)
                shell.dispose();
        }    
    }
    
    TSBridge<? extends Component, ? extends Composite> bridge;
    TSAWTEventManager awtEventManager;

    // This is used to keep track of the previous size of the composite. This is required
    // to allow the determination of the client area differences when the composite is resized.
    Rectangle compositeRect;
    
    static BlockingTask blockingTask;

    static int blockCount = 0;    
}
