/*
 * Holds a string as a STRING value, which asObject and asString return unchanged.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Type;

import java.util.Objects;

public final class StringValue extends ValueAdapter
{
    private final String val;

    public StringValue( String val )
    {
        // A null string fails here with NullPointerException, whereas Values.value(String) turns
        // null into NULL.
        this.val = Objects.requireNonNull( val );
    }

    @Override
    public Type type()
    {
        return TypeConstructor.STRING;
    }

    @Override
    public Object asObject()
    {
        return val;
    }

    @Override
    public String asString()
    {
        return val;
    }

    @Override
    public int size()
    {
        // Counts UTF-16 units, so "abc" gives 3.
        return val.length();
    }
}
