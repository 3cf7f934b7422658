package com.ralrotro.swt;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Helpers for code that runs on both sides of an SWT/AWT bridge: thread hand-over between the
 * SWT UI thread and the AWT event dispatch thread, platform checks and font conversion.
 */
public class TSSWTUtils {

    private TSSWTUtils() {
    }

    /**
     * Runs the given task on the AWT event dispatch thread. It runs at once when called on that
     * thread, and is queued otherwise, so the caller never waits for it.
     *
     * @param runnable the task to run.
     */
    public static void invokeOnAWTDispatchThread(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        }
        else {
            EventQueue.invokeLater(runnable);
        }
    }

    /**
     * Runs the given task on the SWT UI thread of the default display. It runs at once when
     * called on that thread, and is queued otherwise; callers that need the result pass a
     * <code>FutureTask</code> and wait on it.
     *
     * @param runnable the task to run.
     */
    public static void invokeOnSWTDispatchThread(Runnable runnable) {
        // Display.getCurrent is only non-null on a UI thread; running directly there avoids a
        // deadlock when the caller then waits for the task.
        Display current = Display.getCurrent();
        if (current != null) {
            runnable.run();
        }
        else {
            Display.getDefault().asyncExec(runnable);
        }
    }

    /**
     * Tells whether SWT runs on GTK.
     *
     * @return true on GTK.
     */
    public static boolean isGTK() {
        return "gtk".equals(SWT.getPlatform());
    }

    /**
     * Tells whether SWT runs on Cocoa (macOS).
     *
     * @return true on Cocoa.
     */
    public static boolean isCocoa() {
        return "cocoa".equals(SWT.getPlatform());
    }

    /**
     * Creates the AWT font that looks like the given SWT font. SWT font heights are in points;
     * AWT font sizes are in pixels at 72 dpi, so the height is scaled by the screen resolution.
     *
     * @param swtFont the SWT font.
     * @return the matching AWT font.
     */
    public static java.awt.Font createAwtFont(Font swtFont) {
        FontData fontData = swtFont.getFontData()[0];
        int style = java.awt.Font.PLAIN;
        if ((fontData.getStyle() & SWT.BOLD) != 0) {
            style |= java.awt.Font.BOLD;
        }
        if ((fontData.getStyle() & SWT.ITALIC) != 0) {
            style |= java.awt.Font.ITALIC;
        }
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        int size = (int)Math.round(fontData.getHeight() * resolution / 72.0);
        return new java.awt.Font(fontData.getName(), style, size);
    }

    /**
     * Makes the given font the default font of all Swing components. Each default keeps its
     * own style, so bold titles stay bold.
     *
     * @param font the new default font.
     */
    public static void updateFontDefaults(java.awt.Font font) {
        UIDefaults defaults = UIManager.getDefaults();
        // The keys are copied first, because putting values while iterating is not allowed.
        List<Object> keys = new ArrayList<Object>(defaults.keySet());
        for (Object key : keys) {
            Object value = defaults.get(key);
            if (value instanceof FontUIResource) {
                java.awt.Font oldFont = (java.awt.Font)value;
                UIManager.put(key, new FontUIResource(font.deriveFont(oldFont.getStyle())));
            }
        }
    }
}
