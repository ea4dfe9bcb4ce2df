/*
 * The one null value: a single shared instance that reports isNull as true and gives a Java null
 * from asObject.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Type;

public final class NullValue extends ValueAdapter
{
    /**
     * Under ValueAdapter's equals it matches any NULL-typed value whose object is null, and its
     * hash is 0.
     */
    public static final NullValue NULL = new NullValue();

    private NullValue()
    {
    }

    @Override
    public Type type()
    {
        return TypeConstructor.NULL;
    }

    @Override
    public boolean isNull()
    {
        return true;
    }

    @Override
    public Object asObject()
    {
        return null;
    }

    /**
     * Null reads as the text "null".
     */
    @Override
    public String asString()
    {
        return "null";
    }
}
