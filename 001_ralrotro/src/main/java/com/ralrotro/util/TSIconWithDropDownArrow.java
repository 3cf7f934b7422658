package com.ralrotro.util;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * An icon that shows a given image with a small drop-down arrow to its right. Menus in toolbars
 * use it so that the button shows that it opens a menu. Without an image, only the arrow is
 * shown.
 * <p>
 * The image and the arrow are painted once into a single image, so the icon can also be used
 * wherever an image is expected.
 */
public class TSIconWithDropDownArrow extends ImageIcon {

    private static final long serialVersionUID = 1L;

    /** Width of the arrow in pixels. */
    private static final int ARROW_WIDTH = 7;

    /** Height of the arrow in pixels. */
    private static final int ARROW_HEIGHT = 4;

    /** Space between the image and the arrow. */
    private static final int GAP = 2;

    /** Height of the icon when there is no image. */
    private static final int DEFAULT_HEIGHT = 16;

    /** Color of the arrow. */
    private static final Color ARROW_COLOR = new Color(64, 64, 64);


    /**
     * Creates the icon.
     *
     * @param image the image to show, or <code>null</code> for the arrow alone.
     */
    public TSIconWithDropDownArrow(TSEImage image) {
        super(createImage(image != null ? image.getImage() : null));
    }


    /**
     * Paints the image, if any, and the arrow, vertically centered, into a new image.
     */
    private static Image createImage(Image image) {
        // ImageIcon waits until the image is loaded, so its size is known.
        ImageIcon imageIcon = image != null ? new ImageIcon(image) : null;
        int imageWidth = imageIcon != null ? Math.max(imageIcon.getIconWidth(), 0) : 0;
        int imageHeight = imageIcon != null ? Math.max(imageIcon.getIconHeight(), 0) : 0;

        int arrowX = imageWidth > 0 ? imageWidth + GAP : 0;
        int width = arrowX + ARROW_WIDTH;
        int height = Math.max(imageHeight > 0 ? imageHeight : DEFAULT_HEIGHT, ARROW_HEIGHT);

        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (imageWidth > 0 && imageHeight > 0) {
                g.drawImage(imageIcon.getImage(), 0, (height - imageHeight) / 2, null);
            }
            // A triangle pointing down.
            int arrowY = (height - ARROW_HEIGHT) / 2;
            g.setColor(ARROW_COLOR);
            Path2D arrow = new Path2D.Double();
            arrow.moveTo(arrowX, arrowY);
            arrow.lineTo(arrowX + ARROW_WIDTH, arrowY);
            arrow.lineTo(arrowX + ARROW_WIDTH / 2.0, arrowY + ARROW_HEIGHT);
            arrow.closePath();
            g.fill(arrow);
        }
        finally {
            g.dispose();
        }
        return result;
    }
}
