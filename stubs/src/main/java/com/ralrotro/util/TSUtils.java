// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import com.ralrotro.util.shared.TSPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class TSUtils {

    private TSUtils() {
    }

    // Splits the text at the delimiter; the values are trimmed and empty ones dropped.
    public static List<String> extractValuesList(String text, String delimiter) {
        List<String> values = new ArrayList<>();
        if (text != null) {
            for (String value : text.split(Pattern.quote(delimiter), -1)) {
                String trimmed = value.trim();
                if (!trimmed.isEmpty()) {
                    values.add(trimmed);
                }
            }
        }
        return values;
    }

    // Splits at the first separator: "Node::color" gives ("Node", "color"); without separator the second part is null.
    public static TSPair<String, String> splitValues(String value, String separator) {
        int index = value.indexOf(separator);
        if (index < 0) {
            return new TSPair<String, String>(value, null);
        }
        return new TSPair<String, String>(value.substring(0, index), value.substring(index + separator.length()));
    }

    // A new instance made with the no-argument constructor, or null if the class has none.
    public static Object getInstanceForClass(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static boolean hasCommonElement(Collection<?> first, Collection<?> second) {
        if (first == null || second == null) {
            return false;
        }
        for (Object element : first) {
            if (second.contains(element)) {
                return true;
            }
        }
        return false;
    }
}
