/*
 * Looks up images by keys of the images bundle through the shared Resources instance, either with
 * static helpers or through an RI that wraps a single key.
 */
package com.talderex.base;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.PropertyKey;

/**
 * Image resource accessor.
 *
 * @see RS
 */
public final class RI {
    /**
     * Taken once when the class loads; the first call to ResourcesManager.resources() builds the
     * underlying bundles.
     */
    private static final Resources resources = ResourcesManager.resources();

    @PropertyKey(resourceBundle = ResourcesManager.IMAGES)
    private final String key;

    public static BufferedImage toBufferedImage(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key) throws IOException {
        return resources.getBufferedImage(key);
    }

    /**
     * Delegates to the static toIcon with the stored key, so the lookup runs on each call rather
     * than when the RI is made.
     */
    public ImageIcon toIcon() {
        return toIcon(key);
    }

    public static ImageIcon toIcon(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key) {
        return resources.getIcon(key);
    }

    public static Image toImage(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key) {
        return resources.getImage(key);
    }

    private RI(String key) {
        this.key = key;
    }

    public static RI of(String key) {
        return new RI(key);
    }
}
