/*
 * Edits the text of a Comment in a scrolling, word-wrapping text area. of takes the comment's
 * text, or an empty string when it has none, and populate puts it in the area. getResult returns
 * what was typed, with leading and trailing whitespace removed.
 */
package com.talderex.action.dialog;

import com.talderex.base.RS;
import com.talderex.model.type.Comment;
import com.talderex.ui.TCNDialog;

import java.awt.BorderLayout;
import java.io.Serial;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class CommentDialog extends TCNDialog {
    
    @Serial
    private static final long serialVersionUID = -2158516125629823568L;
    
    private static final class CommentContext {
        
        private final String text;
        
        private CommentContext(final String text) {
            this.text = text;
        }
        
        public static CommentContext of(final String text) {
            return new CommentContext(text);
        }
        
        public final String text() {
            return text;
        }
        
    }

    /**
     * Sized at five rows by forty columns; the constructor turns on line wrapping at word
     * boundaries.
     */
    private final JTextArea textArea = new JTextArea(5, 40);
    private final CommentContext context;
    
    private CommentDialog(final CommentContext context) {
        this.context = context;
        
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }
    
    /**
     * An entry of only whitespace gives an empty string.
     */
    public String getResult() {
        return textArea.getText().strip();
    }
    
    @Override
    protected void init() {
        super.init();
        
        final JScrollPane scrollPane = new JScrollPane(textArea);
        mainPanel().add(scrollPane, BorderLayout.CENTER);
        setInitialFocus(textArea);
        setTitle(RS.of("dialog.comment.title.edit"));
    }
    
    public static CommentDialog of(final Comment comment) {
        return setup(CommentDialog::new, CommentContext.of(comment.text().orElse("")));
    }
    
    @Override
    protected void populate() {
        textArea.setText(context.text());
    }

}
