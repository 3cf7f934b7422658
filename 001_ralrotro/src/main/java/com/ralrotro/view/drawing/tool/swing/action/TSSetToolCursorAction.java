package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

import java.awt.Cursor;

/**
 * Performs the set tool cursor action.
 * 
 */
public class TSSetToolCursorAction implements TSToolAction
{
    /**
     * The cursor to set.
     */
    private Cursor cursor;
    
    /**
     * The constructor for <code>TSSetToolCursorAction</code>.
     */
    public TSSetToolCursorAction(Cursor cursor)
    {
        // Stored as given; a null cursor is passed on unchanged.
        this.cursor = cursor;
    }

    /**
     * Invoked to set the tool cursor.
     * 
     * @param tool the instance of <code>TSGenericTool</code> to perform this
     * actions
     */
    public void onAction(TSGenericTool tool)
    {
        // The same cursor is applied on every invocation.
        tool.setCursor(cursor);
    }
}
