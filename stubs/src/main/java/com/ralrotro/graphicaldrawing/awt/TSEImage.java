// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.ImageIcon;

/** A bitmap image, wrapping an AWT image; a missing image gives a null AWT image. */
public class TSEImage extends TSEAbstractImage {

    private static final long serialVersionUID = 1L;

    private transient Image image;

    public TSEImage(Image image) {
        this.image = image;
    }

    /** Loads the resource at the path relative to the class (null image if it is missing). */
    public TSEImage(Class<?> relativeTo, String path) {
        this(load(relativeTo.getResource(path)));
    }

    /** Loads an image from a class path resource, a file or a URL given as text. */
    public static TSEImage getFromString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new TSEImage(loadImage(text));
    }

    /** Loads an image from a class path resource, a file or a URL; null if none is found. */
    public static Image loadImage(String path) {
        URL url = TSEImage.class.getResource(path.startsWith("/") ? path : "/" + path);
        if (url == null && new File(path).isFile()) {
            return Toolkit.getDefaultToolkit().getImage(path);
        }
        if (url == null) {
            try {
                url = URI.create(path).toURL();
            } catch (IllegalArgumentException | MalformedURLException e) {
                return null;
            }
        }
        return load(url);
    }

    private static Image load(URL url) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        return icon.getIconWidth() > 0 ? icon.getImage() : null;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public double getWidth() {
        return image != null ? image.getWidth(null) : 0;
    }

    @Override
    public double getHeight() {
        return image != null ? image.getHeight(null) : 0;
    }

    @Override
    public void draw(Graphics2D graphics, int x, int y, int width, int height) {
        if (image != null) {
            graphics.drawImage(image, x, y, width, height, null);
        }
    }
}
