package com.ralrotro.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;


/**
 * A color chooser panel that offers a fixed palette of web theme colors. Each column holds one
 * theme color, with lighter tints above it and darker shades below. Clicking a swatch selects
 * its color in the chooser; the swatch of the current color is outlined.
 */
public class TSThemeColorChooserPanel extends AbstractColorChooserPanel {

    private static final long serialVersionUID = 1L;

    /** The theme colors, one per column, with their names shown as tooltips. */
    private static final Object[][] THEME_COLORS = {
        {"White", new Color(0xFFFFFF)},
        {"Black", new Color(0x000000)},
        {"Gray", new Color(0x808080)},
        {"Navy", new Color(0x000080)},
        {"Blue", new Color(0x0000FF)},
        {"Teal", new Color(0x008080)},
        {"Green", new Color(0x008000)},
        {"Olive", new Color(0x808000)},
        {"Orange", new Color(0xFFA500)},
        {"Red", new Color(0xFF0000)},
        {"Maroon", new Color(0x800000)},
        {"Purple", new Color(0x800080)}
    };

    /** Fractions by which the tints (above the theme color) are mixed with white. */
    private static final double[] TINTS = {0.8, 0.6, 0.4};

    /** Fractions by which the shades (below the theme color) are mixed with black. */
    private static final double[] SHADES = {0.25, 0.5};

    /** Size of a swatch in pixels. */
    private static final int SWATCH_SIZE = 14;

    /** All swatches of the palette, row by row. */
    private List<Swatch> swatches;


    /**
     * Creates the panel. The swatches are built when the panel is installed into a color chooser.
     */
    public TSThemeColorChooserPanel() {
        super();
    }


    /**
     * Outlines the swatch of the given color, comparing red, green and blue only. No swatch is
     * outlined if the color is not in the palette.
     *
     * @param color the color to show as selected; may be <code>null</code>.
     */
    public void updateSelectedColor(Color color) {
        if (swatches == null) {
            return;
        }
        for (Swatch swatch : swatches) {
            boolean selected = color != null
                && (swatch.color.getRGB() & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF);
            if (swatch.selected != selected) {
                swatch.selected = selected;
                swatch.repaint();
            }
        }
    }


    @Override
    public void updateChooser() {
        // Called by the chooser whenever its selection model changes.
        updateSelectedColor(getColorFromModel());
    }


    @Override
    protected void buildChooser() {
        swatches = new ArrayList<Swatch>();
        int rows = TINTS.length + 1 + SHADES.length;
        JPanel palette = new JPanel(new GridLayout(rows, THEME_COLORS.length, 2, 2));
        palette.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Rows from the lightest tint down to the darkest shade.
        for (int row = 0; row < rows; row++) {
            for (Object[] themeColor : THEME_COLORS) {
                String name = (String)themeColor[0];
                Color base = (Color)themeColor[1];
                Color color;
                String tooltip;
                if (row < TINTS.length) {
                    double fraction = TINTS[row];
                    color = mix(base, Color.WHITE, fraction);
                    tooltip = name + ", lighter " + Math.round(fraction * 100) + "%";
                }
                else if (row == TINTS.length) {
                    color = base;
                    tooltip = name;
                }
                else {
                    double fraction = SHADES[row - TINTS.length - 1];
                    color = mix(base, Color.BLACK, fraction);
                    tooltip = name + ", darker " + Math.round(fraction * 100) + "%";
                }
                Swatch swatch = new Swatch(color);
                swatch.setToolTipText(tooltip);
                swatches.add(swatch);
                palette.add(swatch);
            }
        }
        add(palette);
        updateChooser();
    }


    @Override
    public String getDisplayName() {
        return "Web Colors";
    }


    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }


    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }


    /**
     * Mixes a color with another one.
     *
     * @param color the color to start from.
     * @param other the color to mix in.
     * @param fraction how much of the other color is mixed in, from 0 to 1.
     * @return the mixed, opaque color.
     */
    private static Color mix(Color color, Color other, double fraction) {
        return new Color(
            (int)Math.round(color.getRed() + (other.getRed() - color.getRed()) * fraction),
            (int)Math.round(color.getGreen() + (other.getGreen() - color.getGreen()) * fraction),
            (int)Math.round(color.getBlue() + (other.getBlue() - color.getBlue()) * fraction));
    }


    /**
     * A square of one color; a click selects the color in the chooser.
     */
    private class Swatch extends JComponent {

        private static final long serialVersionUID = 1L;

        private final Color color;

        private boolean selected;

        Swatch(Color color) {
            this.color = color;
            setPreferredSize(new Dimension(SWATCH_SIZE, SWATCH_SIZE));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The model fires a change, which comes back through updateChooser.
                    getColorSelectionModel().setSelectedColor(Swatch.this.color);
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            int width = getWidth();
            int height = getHeight();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
            if (selected) {
                // A double outline, dark outside and light inside, shows on any color.
                g.setColor(Color.BLACK);
                g.drawRect(0, 0, width - 1, height - 1);
                g.setColor(Color.WHITE);
                g.drawRect(1, 1, width - 3, height - 3);
            }
        }
    }
}
