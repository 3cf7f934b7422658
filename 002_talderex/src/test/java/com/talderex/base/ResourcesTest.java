/*
 * Joins the text of every Java source under the main source folder and pulls out, by regular
 * expression, each literal key passed to an RS or RI lookup. Each key is then checked against the
 * strings or images bundle that ResourcesManager names, and an image key's value must also resolve
 * to a class path resource. A second test works the other way: it recovers the enum classes behind
 * the keys of the strings_enum bundle and checks that RS gives non-empty text for each of their
 * constants. The sources are found relative to the working directory, so the tests must run from
 * the folder that holds 002_talderex.
 */
package com.talderex.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every resource key that the code names is in its bundle, and every constant of an enum whose
 * texts are looked up has its text.
 */
class ResourcesTest {
    /**
     * Only a string literal written directly as the first argument is caught, so a key held in a
     * variable or built at run time is not checked; for RS.of("a.b", x) group 1 is a.b.
     */
    private static final Pattern STRING_KEY = Pattern.compile("\\bRS\\.(?:of|to)\\(\\s*\"([^\"]+)\"");
    private static final Pattern IMAGE_KEY = Pattern.compile("\\bRI\\.(?:of|toIcon|toImage|toBufferedImage)\\(\\s*\"([^\"]+)\"");

    private static String sources() throws IOException {
        var text = new StringBuilder();
        try (Stream<Path> files = Files.walk(Path.of("002_talderex/src/main/java"))) {
            // The list is collected before reading so that try-with-resources closes the walk's
            // stream; the files are appended with nothing between them.
            for (var file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                text.append(Files.readString(file));
            }
        }
        return text.toString();
    }

    private static List<String> keys(Pattern pattern, String text) {
        var result = new ArrayList<String>();
        var matcher = pattern.matcher(text);
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
    }

    @Test
    void everyKeyOfTheCodeIsInItsBundle() throws IOException {
        var text = sources();
        var strings = ResourceBundle.getBundle(ResourcesManager.STRINGS);
        var missing = new TreeSet<String>();
        // A TreeSet keeps the missing keys sorted and each one listed once, however often the code
        // names it.
        keys(STRING_KEY, text).stream().filter(k -> !strings.containsKey(k)).forEach(missing::add);
        for (var key : keys(IMAGE_KEY, text)) {
            // The bundle value is a class path resource that must exist.
            if (!ResourceBundle.getBundle(ResourcesManager.IMAGES).containsKey(key)
                || ResourcesManager.resources().toURI(ResourceBundle.getBundle(ResourcesManager.IMAGES).getString(key)).isEmpty()) {
                missing.add(key);
            }
        }
        // Comparing with an empty set, rather than asserting isEmpty, puts the missing keys into
        // the failure message.
        assertEquals(new TreeSet<String>(), missing);
        // Stops the check above from passing without checking anything, as it would if the path or
        // the pattern matched nothing.
        assertTrue(keys(STRING_KEY, text).size() > 500);
    }

    @Test
    void everyConstantOfALookedUpEnumHasItsText() throws ClassNotFoundException {
        var enums = ResourceBundle.getBundle("strings_enum");
        var classes = new TreeSet<String>();
        // Each key is taken to be the enum's name, a dot, then the constant, so
        // a.b.Outer.Inner.RED yields a.b.Outer.Inner.
        enums.keySet().forEach(k -> classes.add(k.substring(0, k.lastIndexOf('.'))));
        for (var name : classes) {
            // The key names the enum with '.' for '$'; find its class from the outermost one.
            Class<?> type = null;
            // For a.b.Outer.Inner the loop first tries the whole name, then a.b.Outer$Inner, then
            // a.b$Outer$Inner, and stops at the first class that loads; it also stops once
            // lastIndexOf gives 0 or -1.
            for (int dot = name.length(); type == null && dot > 0; dot = name.lastIndexOf('.', dot - 1)) {
                try {
                    type = Class.forName(name.substring(0, dot) + name.substring(dot).replace('.', '$'));
                } catch (ClassNotFoundException e) {
                    // try the next shorter outer class name
                }
            }
            // A key whose class loads under no split fails here, with the name as the message.
            assertNotNull(type, name);
            for (var constant : type.getEnumConstants()) {
                // An empty text fails, with the constant's name as the message.
                assertTrue(RS.to((Enum<?>) constant).length() > 0, constant.toString());
            }
        }
    }
}
