/*
 * Builds dotted identifier strings for tests from a Name, PortID and Position. The result is
 * stored as a computed database attribute named "testOID" and is never written to XML. Parts are
 * joined by two private formatters. Names contribute value(), port ids their toString(), and
 * positions their int. For example, a Name with value "eth" and Position 2 give "eth.2", and a
 * PortID printing "p" with positions 1 and 2 gives "p.1.2".
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.port.PortID;

import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

@TestOnly
public final class TestOID implements Attribute
{
    private static final SAName NAME = SAName.of ("testOID");

    @NonNls
    @NotNull
    private final String value;

    @Override
    public DBAttributes dbAttributes ()
    {
        // Marked computed through ofComputed, matching isComputed, so the database layer can tell
        // it apart from stored attributes.
        return DBAttributes.ofComputed (DBA.of (NAME, value));
    }

    @Override
    public boolean isComputed ()
    {
        return true;
    }

    private static TestOID of (String first, String second)
    {
        // Joins the two parts with a single dot and does no escaping. A part that already contains
        // a dot is indistinguishable from an extra level.
        return new TestOID (String.format ("%s.%s", first, second));
    }

    private static TestOID of (String first, String second, String third)
    {
        return new TestOID (String.format ("%s.%s.%s", first, second, third));
    }

    /**
     * Uses the name's value alone, with no dot.
     */
    public static TestOID of (Name value)
    {
        return new TestOID (value.value ());
    }

    @SuppressWarnings ("SameParameterValue")
    public static TestOID of (Name first, Name second)
    {
        return of (first.value (), second.value ());
    }

    public static TestOID of (Name first, PortID second)
    {
        return of (first.value (), second.toString ());
    }

    public static TestOID of (Name first, Position second)
    {
        return of (first.value (), String.valueOf (second.value ()));
    }

    public static TestOID of (Name first, String second)
    {
        return of (first.value (), second);
    }

    public static TestOID of (PortID first, Position second)
    {
        return of (first.toString (), String.valueOf (second.value ()));
    }

    public static TestOID of (PortID first, Position second, Position third)
    {
        return of (first.toString (), String.valueOf (second.value ()), String.valueOf (third.value ()));
    }

    @Override
    @NonNls
    public final String toString ()
    {
        return "TestOID{" + value + "}";
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        return Stream.empty ();
    }

    private TestOID (@NotNull String value)
    {
        // Explicit check, since the annotation alone does not stop a null; fails with
        // NullPointerException naming the field.
        if (value == null)
        {
            throw new NullPointerException ("value is marked non-null but is null");
        }
        this.value = value;
    }

    public @NotNull
    final String value ()
    {
        return value;
    }
}
