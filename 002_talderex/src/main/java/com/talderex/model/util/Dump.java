/*
 * Logs a map of database elements grouped by type, one log line per element. After two blank
 * lines, each type with a non-empty list gets a separator line and then a line per element of the
 * form <TypeName key="value" ...>, built from the element's attribute map. Types are visited in
 * the map's iteration order.
 */
package com.talderex.model.util;

import com.talderex.model.DBA;
import com.talderex.model.DBElement;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility object that dumps a map of DBElements in a relatively human-readable form.
 */
public final class Dump
{
    /**
     * Logger.
     */
    private static final Logger log = LogManager.getLogger(Dump.class);

    /**
     * Print the contents of the specified map.
     *
     * @param   elements    Elements to print
     */
    public static void print(final Map<TypeInfo<?>, ? extends List<DBElement>> elements)
    {
        log.info("");
        log.info("");

        for (final var elementsEntry : elements.entrySet())
        {
            // A type with an empty list prints nothing, not even a separator.
            if (!elementsEntry.getValue().isEmpty())
            {
                log.info("================================================================================");

                for (final var element : elementsEntry.getValue())
                {
                    final StringBuilder result = new StringBuilder(1000);

                    result.append("<").append(elementsEntry.getKey().type().tsName());

                    final Map<SAName, DBA> attributes = element.toMap(true);

                    // Attributes are sorted by their tsp string, so the output order does not
                    // depend on the map's order, and the same string is printed as the key.
                    for (final var name : attributes.keySet()
                                                       .stream()
                                                       .sorted(Comparator.comparing(SAName::tsp)).toList())
                    {
                        final var value = attributes.get(name).value();

                        // Attributes with a null value are omitted, so attributes a="1" and b=null
                        // print as <TypeName a="1">, and an element with no non-null values prints
                        // as <TypeName>.
                        if (value != null)
                        {
                            result.append(" ").append(name.tsp()).append("=").append("\"").append(value).append("\"");
                        }
                    }

                    result.append(">");

                    log.info(result);
                }
            }
        }
    }

    /**
     * Constructor.
     */
    private Dump()
    {

    }
}
