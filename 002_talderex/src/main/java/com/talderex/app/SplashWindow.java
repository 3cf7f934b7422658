/*
 * Shows a borderless popup with the splash image, stamped with the application version near its
 * lower-right corner, while the Spring context starts, and removes it once the context is
 * refreshed. The constructor builds the window only on Windows when running from a JAR. If
 * anything in that path throws, the error is logged and startup goes on. destroy() hides and
 * disposes the window if one exists and clears the field, so a later refresh event does nothing.
 */
package com.talderex.app;

import com.talderex.base.RI;
import com.talderex.base.TCNSystem;
import com.talderex.common.OS;
import com.talderex.ui.PopupWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Creates and manages the splash window.
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
final class SplashWindow {

    private static final Logger log = LogManager.getLogger(SplashWindow.class);

    /**
     * Size given to the popup window, and the box the version text is positioned against.
     */
    private static final int WIDTH = 590;
    private static final int HEIGHT = 195;

    private static final int TEXT_MARGIN = 5;

    /**
     * Null when no splash was shown, and again after destroy() has run.
     */
    @Nullable
    private PopupWindow window;

    /**
     * Constructor.
     */
    private SplashWindow() {
        // In any other case nothing is shown and window stays null.
        if (OS.IS_WINDOWS && TCNSystem.isRunningFromJAR()) {
            try {
                final BufferedImage splashImage = RI.toBufferedImage("image.splash");

                // Draws straight onto the loaded image, so the version becomes part of the icon
                // displayed below.
                final Graphics g2d = splashImage.getGraphics();
                try {
                    g2d.setFont(new Font("Helvetica", Font.PLAIN, 11));
                    g2d.setColor(Color.BLACK);

                    final String version = TCNSystem.version();
                    final Rectangle2D versionBounds = g2d.getFontMetrics().getStringBounds(version, g2d);

                    // Right-aligns the text with a 5-pixel margin: a version string 40 pixels wide
                    // gives x = 590 - 40 - 5 = 545.
                    final int versionX = WIDTH - Double.valueOf(versionBounds.getWidth()).intValue() - TEXT_MARGIN;
                    // This y is the baseline passed to drawString: a string 13 pixels high gives
                    // 195 - 13 + 5 = 187.
                    final int versionY = HEIGHT - Double.valueOf(versionBounds.getHeight()).intValue() + TEXT_MARGIN;
                    g2d.drawString(version, versionX, versionY);
                } finally {
                    // Runs in finally so the graphics context is released even if measuring or
                    // drawing throws.
                    g2d.dispose();
                }

                final JLabel imageLabel = new JLabel();
                imageLabel.setBorder(null);
                imageLabel.setIcon(new ImageIcon(splashImage));

                final JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                panel.add(imageLabel, BorderLayout.CENTER);

                window = PopupWindow.create(new Point(0, 0), panel, WIDTH, HEIGHT);
                window.setBackground(Color.WHITE);
                // The popup is created at the origin and then centered on the screen here.
                window.setLocationRelativeTo(null);
                window.setVisible(true);
            } catch (final Throwable e) {
                // Any Throwable, errors included, is only logged, so application startup continues
                // without a splash.
                log.catching(e);
            }
        }
    }

    /**
     * Destroys the splash window after application startup.
     */
    @EventListener(ContextRefreshedEvent.class)
    @Order(0)
    void destroy() {
        // The guard makes this a no-op when no window was built or it was already destroyed.
        if (window != null) {
            window.setVisible(false);
            window.dispose();
            window = null;
        }
    }
}
