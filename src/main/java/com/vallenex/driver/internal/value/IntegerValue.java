/*
 * 64-bit integer value that can be read as a long or a double.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Type;

public final class IntegerValue extends ValueAdapter
{
    private final long val;

    public IntegerValue( long val )
    {
        this.val = val;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.INTEGER;
    }

    @Override
    public Object asObject()
    {
        return val;
    }

    @Override
    public long asLong()
    {
        return val;
    }

    @Override
    public double asDouble()
    {
        // Widening to double is exact only up to 2^53 in magnitude; larger values round to the
        // nearest double.
        return val;
    }
}
