/*
 * Provides the single Resources instance, built lazily from three resource bundles (images,
 * strings and enum strings) and the class loader. Image keys map through the images bundle to
 * class-path resource names. String keys read the strings bundle, and enum constants read the enum
 * bundle under their class-qualified name. Decoded images are kept in a weak cache.
 */
package com.talderex.base;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;

/**
 * Resources quick accessor.
 *
 * @see RI
 * @see RS
 * @see Resources
 */
public final class ResourcesManager {
    @NonNls public static final String IMAGES = "images";
    @NonNls public static final String STRINGS = "strings";
    @NonNls private static final String STRINGS_ENUM = "strings_enum";

    public static Resources resources() {
        return RootResourcesHolder.rootResources;
    }

    private static final class RootResources implements Resources {
        private final ClassLoader classLoader;
        /**
         * Weak keys let an entry go once its key string is no longer strongly referenced; the
         * image is then read again on the next request.
         */
        private final Map<String, BufferedImage> imageMap = new WeakHashMap<>(10);
        private final ResourceBundle imagesBundle;
        private final ResourceBundle stringsBundle;
        private final ResourceBundle stringsEnumBundle;

        private RootResources() {
            classLoader = getClass().getClassLoader();
            imagesBundle = ResourceBundle.getBundle(IMAGES);
            stringsBundle = ResourceBundle.getBundle(STRINGS);
            stringsEnumBundle = ResourceBundle.getBundle(STRINGS_ENUM);
        }

        @Override
        public String format(String key, Object... arguments) {
            return MessageFormat.format(getString(key), arguments);
        }

        @Override
        public BufferedImage getBufferedImage(String key) throws IOException {
            // ImageIO.read returns null when no reader fits the data; that null is stored and,
            // being null, triggers a fresh read on the next call.
            var img = imageMap.getOrDefault(key, null);

            if (img == null) {
                try (var in = getInputStream(imagesBundle.getString(key))) {
                    img = ImageIO.read(in);
                }
                imageMap.put(key, img);
            }

            return img;
        }

        private static String getEnumKey(Enum<?> e) {
            // Nested enums get a dotted name; for example, constant RED of com.x.Outer$Color gives
            // the key com.x.Outer.Color.RED.
            return e.getDeclaringClass().getName().replace('$', '.') + "." + e.name();
        }

        @Override
        public ImageIcon getIcon(String key) {
            // Keys starting with svg are rendered through FlatSVGIcon instead of ImageIcon.
            if (key.startsWith("svg")) {
                return getSVGIcon(key);
            }

            return new ImageIcon(getResource(imagesBundle.getString(key)));
        }

        @Override
        public Image getImage(String key) {
            return Toolkit.getDefaultToolkit().getImage(getResource(imagesBundle.getString(key)));
        }

        @Override
        public InputStream getInputStream(String name) {
            // A missing resource throws NoSuchElementException here rather than returning null.
            return Optional.ofNullable(classLoader.getResourceAsStream(name)).orElseThrow();
        }

        private URL getResource(String name) {
            return Optional.ofNullable(classLoader.getResource(name)).orElseThrow();
        }

        @Override
        public String getString(String key) {
            return stringsBundle.getString(key);
        }

        @Override
        public String getString(Enum<?> e) {
            return stringsEnumBundle.getString(getEnumKey(e));
        }

        @Override
        public ImageIcon getSVGIcon(String key) {
            return new FlatSVGIcon(getResource(imagesBundle.getString(key)));
        }

        @Override
        public Optional<URI> toURI(String name) {
            // Any failure, including a missing resource or a URL that is not a valid URI, yields
            // empty.
            try {
                return Optional.of(getResource(name).toURI());
            } catch (Throwable t) {
                return Optional.empty();
            }
        }

        @Override
        public void validate(Enum<?>[] enumValues) {
            Stream.of(enumValues).forEach(e -> {
                // This check runs only when assertions are enabled; otherwise the loop has no
                // effect.
                assert stringsEnumBundle.containsKey(getEnumKey(e));
            });
        }
    }

    /**
     * Initialization-on-demand holder: the root resources are created on first access.
     */
    private static final class RootResourcesHolder {
        /**
         * Built by the JVM's class initialisation on the first resources() call, which is
         * thread-safe; a missing bundle makes that first call fail.
         */
        private static final Resources rootResources = new RootResources();
    }

    private ResourcesManager() {}
}
