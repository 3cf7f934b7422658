/*
 * Declares lookups for images, icons, class-path streams, URIs and bundle strings, with the image
 * and string methods keyed by the images and strings bundles. ResourcesManager supplies the
 * instance that RI and RS use.
 */
package com.talderex.base;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Optional;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.PropertyKey;
import org.jetbrains.annotations.TestOnly;

/**
 * Resources provider.
 *
 * @see RI
 * @see RS
 * @see ResourcesManager
 */
public interface Resources {
    BufferedImage getBufferedImage(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key) throws IOException;

    ImageIcon getIcon(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key);

    Image getImage(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key);

    ImageIcon getSVGIcon(@PropertyKey(resourceBundle = ResourcesManager.IMAGES) String key);

    InputStream getInputStream(String name);

    /**
     * The shown implementation returns empty instead of throwing when the name cannot be found or
     * turned into a URI, unlike getInputStream.
     */
    Optional<URI> toURI(String name);

    String format(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key, Object... arguments);

    String getString(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key);

    String getString(Enum<?> e);

    @TestOnly
    void validate(Enum<?>[] enumValues);
}
