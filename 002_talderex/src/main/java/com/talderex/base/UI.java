/*
 * Spring bean that shows Swing confirms, messages, file choosers and dialogs over the main window,
 * which it finds lazily through the ModelDrawing bean's component. Once its properties are set, it
 * registers its error dialog as the ErrorConsumer delegate, so errors reported through
 * ErrorConsumer appear as modal messages.
 */
package com.talderex.base;

import com.talderex.tsp.ModelDrawing;
import com.talderex.ui.BusyCursor;
import com.talderex.ui.TCNDialog;

import java.util.function.BiConsumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class UI implements ApplicationContextAware, InitializingBean {

    private ApplicationContext ac = null;

    @Nullable
    private JFrame frame;

    @Override
    public void afterPropertiesSet() {
        // The cast fixes the method reference's target type as a consumer of title and message.
        ErrorConsumer.setDelegate((BiConsumer<String, String>) UI.this::error);
    }

    /**
     * Returns the JOptionPane option constant chosen, such as YES_OPTION, or CLOSED_OPTION when
     * the dialog is dismissed.
     */
    private int confirm(RS title, RS message, int optionType) {
        return JOptionPane.showConfirmDialog(frame(), message, title.toString(), optionType);
    }

    public BusyCursor createBusyCursor() {
        return BusyCursor.create(frame());
    }

    public int confirmOkCancel(RS title, RS message) {
        return confirm(title, message, JOptionPane.OK_CANCEL_OPTION);
    }

    public int confirmYesNo(RS title, RS message) {
        return confirm(title, message, JOptionPane.YES_NO_OPTION);
    }

    public int confirmYesNoCancel(RS title, RS message) {
        return confirm(title, message, JOptionPane.YES_NO_CANCEL_OPTION);
    }

    private void error(String title, String message) {
        showMessage(title, message, JOptionPane.ERROR_MESSAGE);
    }

    public JFrame frame() {
        // Looked up on first use. If the drawing component is not yet inside a window, the result
        // is null and the lookup runs again on the next call. Requires setApplicationContext to
        // have run.
        if (frame == null) {
            frame = (JFrame) SwingUtilities.getWindowAncestor(ac.getBean(ModelDrawing.class).component());
        }
        return frame;
    }

    public boolean info(RS title, RS message) {
        return showMessage(title.toString(), message.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void setApplicationContext(@NotNull ApplicationContext ac) {
        this.ac = ac;
    }

    public boolean show(TCNDialog dialog) {
        return dialog.display(frame());
    }

    /**
     * Always returns false, so callers can show a message and return failure in one expression.
     */
    private boolean showMessage(String title, String message, int messageType) {
        JOptionPane.showMessageDialog(frame(), message, title, messageType);
        return false;
    }

    public boolean showOpenDialog(JFileChooser fileChooser) {
        return fileChooser.showOpenDialog(frame()) == JFileChooser.APPROVE_OPTION;
    }

    public boolean showSaveDialog(JFileChooser fileChooser) {
        return fileChooser.showSaveDialog(frame()) == JFileChooser.APPROVE_OPTION;
    }

}
