/*
 * Wraps a non-empty string as the "template" attribute. The attribute is stored in the database
 * only. The XML stream is left empty. Both factories go through the asserting of(String), so read
 * values are checked as well.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public final class Template implements Attribute
{
    private static final SAName NAME = SAName.of ("template");

    @NonNls
    private final String value;

    @Override
    public DBAttributes dbAttributes ()
    {
        return DBAttributes.of (DBA.of (NAME, value));
    }

    @Override
    public final boolean equals (Object obj)
    {
        // Equality and hashing both follow the string content, so two templates with the same text
        // are interchangeable as map keys.
        return this == obj || obj instanceof Template other && value.equals (other.value);
    }

    @Override
    public final int hashCode ()
    {
        return value.hashCode ();
    }

    public static Template of (String value)
    {
        // Only holds when assertions are enabled. A null value fails here with
        // NullPointerException from isEmpty.
        assert !value.isEmpty ();
        return new Template (value);
    }

    public static Template of (AttributeReader reader)
    {
        return of (reader.getStringRequired (NAME));
    }

    @Override
    public final String toString ()
    {
        return value;
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        return Stream.empty ();
    }

    private Template (String value)
    {
        this.value = value;
    }

    public final String value ()
    {
        return value;
    }
}
