package com.talderex.model.util;

import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;

/**
 * Find a unique name for all objects of a type.
 */
public final class TypeNameQuery
{
    /**
     * Name format.
     */
    private static final String NAME_FORMAT = "%s%d";

    /**
     * Type.
     */
    private final TypeInfo<?> ti;

    /**
     * Name prefix.
     */
    private final String prefix;

    /**
     * Format a name with a prefix and a counter.
     * @param   prefix  Name prefix
     * @param   counter Counter
     * @return          Formatted name
     */
    static Name formatName(final String prefix, final int counter)
    {
        // Prefix "Port" with counter 12 gives "Port12". GroupNameQuery shares this format, so both
        // produce the same name shape. String.format uses the default locale for %d.
        return Name.of(String.format(TypeNameQuery.NAME_FORMAT, prefix, counter));
    }

    /**
     * Generate a unique name.
     * @return  Unique name
     */
    public Name generate()
    {
        // Counting starts at 1 and the first name not taken in this one type is returned. Each
        // taken name costs one exists query.
        int i = 1;

        Name result;

        while (true)
        {
            result = formatName(this.prefix, i);

            // The name is not reserved here. It stays free only until something else uses it, so
            // call again after each insert.
            if (!this.ti.exists(result))
            {
                break;
            }

            i++;
        }

        return result;
    }


    //========================================================================
    // Initialization
    //========================================================================

    /**
     * Constructor.
     * @param   ti      Type
     * @param   prefix  Name prefix
     */
    private TypeNameQuery(final TypeInfo<?> ti, final String prefix)
    {
        this.ti = ti;
        this.prefix = prefix;
    }

    /**
     * Create a new TypeNameQuery object for the specified type and name prefix.
     * @param   ti      Type
     * @param   prefix  Name prefix
     * @return          New TypeNameQuery object
     */
    public static TypeNameQuery of(final TypeInfo<?> ti, final String prefix)
    {
        return new TypeNameQuery(ti, prefix);
    }
}
