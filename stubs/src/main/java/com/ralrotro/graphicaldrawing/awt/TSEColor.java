// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Color;
import java.io.Serializable;
import java.util.Objects;

/** A color value of the drawing, wrapping an AWT color. */
public class TSEColor implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final TSEColor gray = new TSEColor(Color.gray);

    private Color color;

    public TSEColor(Color color) {
        this.color = color;
    }

    public TSEColor(TSEColor color) {
        this(color.getColor());
    }

    /** Parses "#rrggbb", "0xrrggbb" or "r,g,b"; returns null for text that is no color. */
    public static Color parseColor(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        try {
            if (value.contains(",")) {
                String[] parts = value.split(",");
                return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
            }
            return Color.decode(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof TSEColor && Objects.equals(color, ((TSEColor) object).color);
    }

    @Override
    public int hashCode() {
        return color != null ? color.hashCode() : 0;
    }

    @Override
    public String toString() {
        return color == null ? "" : String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
