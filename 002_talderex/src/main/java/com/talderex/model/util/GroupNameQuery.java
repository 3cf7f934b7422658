package com.talderex.model.util;

import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;

/**
 * Generate unique names for all objects of a type group.
 */
public final class GroupNameQuery
{
    /**
     * TypeInfoGroup.
     */
    private final TypeInfoGroup<?> group;

    /**
     * Name prefix.
     */
    private final String prefix;

    /**
     * Generate a unique name.
     * @return  Unique name
     */
    public Name generate()
    {
        // Counting starts at 1 and the first free name wins: if P1 and P2 are taken anywhere in
        // the group, P3 is returned.
        int i = 1;

        Name result;

        while (true)
        {
            result = TypeNameQuery.formatName(this.prefix, i);

            // Checking the whole group keeps the name unique across all of its types. Nothing
            // reserves the result, so two calls before an insert return the same name.
            if (!this.group.exists(result))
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
     * @param   group   Group to check
     * @param   prefix  Name prefix
     */
    private GroupNameQuery(final TypeInfoGroup<?> group, final String prefix)
    {
        this.group = group;
        this.prefix = prefix;
    }

    /**
     * Create a new GroupNameQuery object for the specified group and name prefix.
     * @param   group   Group to check
     * @param   prefix  Name prefix
     * @return          New GroupNameQuery object
     */
    public static GroupNameQuery of(final TypeInfoGroup<?> group, final String prefix)
    {
        return new GroupNameQuery(group, prefix);
    }
}
