// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.util.HashMap;
import java.util.Map;

// A set of named character entities, used to turn escaped text back into plain text.
public class TSEntities {

    public static final TSEntities HTML32 = new TSEntities(new String[][] {
        {"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"apos", "'"},
        {"nbsp", "\u00a0"}, {"copy", "\u00a9"}, {"reg", "\u00ae"}});

    private final Map<String, String> valuesByName = new HashMap<>();

    private TSEntities(String[][] entities) {
        for (String[] entity : entities) {
            valuesByName.put(entity[0], entity[1]);
        }
    }

    // Replaces named (&amp;) and numeric (&#38; &#x26;) entities; unknown ones stay as they are.
    public String unescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            String replacement = end > i + 1 ? resolve(text.substring(i + 1, end)) : null;
            if (replacement != null) {
                result.append(replacement);
                i = end + 1;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    private String resolve(String name) {
        if (name.startsWith("#")) {
            try {
                int codePoint = name.startsWith("#x") || name.startsWith("#X")
                    ? Integer.parseInt(name.substring(2), 16)
                    : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return valuesByName.get(name);
    }
}
