// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.shared;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

public class TSSharedUtils {

    private TSSharedUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object object) {
        return (T) object;
    }

    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isOdd(int value) {
        return (value & 1) != 0;
    }

    public static boolean isTrimNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** Concatenates the parts. */
    public static String makeKey(String... parts) {
        return String.join("", parts);
    }

    /** String.valueOf for non-null objects, null for null. */
    public static String toString(Object object) {
        return object == null ? null : object.toString();
    }

    /** The elements' strings joined by the delimiter; null for a null collection. */
    public static String toString(Collection<?> collection, String delimiter) {
        return collection == null ? null
            : collection.stream().map(String::valueOf).collect(Collectors.joining(delimiter));
    }

    /** Concatenates the strings; totalLength is the expected length of the result. */
    public static String toString(String[] strings, int totalLength) {
        StringBuilder result = new StringBuilder(Math.max(totalLength, 0));
        for (String string : strings) {
            result.append(string);
        }
        return result.toString();
    }

    public static String toStringNoNull(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * The name with the characters that file names cannot hold replaced by '_'; the default name
     * if the name is null or blank.
     */
    public static String validateFileName(String name, String defaultName) {
        return isTrimNotEmpty(name) ? name.trim().replaceAll("[\\\\/:*?\"<>|]", "_") : defaultName;
    }

    public static Integer valueOf(int value) {
        return Integer.valueOf(value);
    }
}
