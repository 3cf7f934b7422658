package com.ralrotro.model.action;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.model.TSModel;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Serves as the basis class for an undo action. You can implement the algorithm that
 * completes the action by overriding the <code>TSUndoAction.actionPerformed</code> method.
 */
public class TSUndoAction extends AbstractAction {
	
    private TSModel model;
    
    /**
     * Sets defaults icon and keystroke short descriptions for this action.
     *
     * @param model Model on that action works
     */
    public TSUndoAction(TSModel model) {
        // No text name is given, only the icon loaded from images/undo.png relative to this class.
        super(null, new ImageIcon(new TSEImage(TSUndoAction.class,"images/undo.png").getImage()));
        TSSystem.useReflection("com.ralrotro.model.action.TSUndoAction");

        this.putValue(
                             SHORT_DESCRIPTION,
                             "Undo");

        // Ctrl+Z, and redo uses the same key with Shift added.
        this.putValue(
                             ACCELERATOR_KEY,
                             KeyStroke.getKeyStroke(
                                                           KeyEvent.VK_Z,
                                                           InputEvent.CTRL_DOWN_MASK));

        this.model=model;

    }


    /**
     * Enabled state is worked out on every call from the command manager, so no enabled-change
     * events are fired. It is false when there is no model or no command manager.
     */
    public boolean isEnabled() {
        boolean result=false;
        if (model!=null && model.getCommandManager()!=null) {
            result=model.getCommandManager().canUndo();
        }

        return result;
    }
    
    /**
     * Undoes the last command of the model's command manager.
     *
     * @param actionEvent the action event
     */
    public void actionPerformed(ActionEvent actionEvent) {
    	// This assumes a model and a command manager exist, and it does not check isEnabled()
    	// first.
    	model.getCommandManager().undo();
    }
    private static final long serialVersionUID = -3452852734866742809L;

}
