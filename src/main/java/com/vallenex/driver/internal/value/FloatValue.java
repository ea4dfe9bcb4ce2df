/*
 * Double-precision float value that converts to long only when no precision is lost.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.exceptions.value.ValueException;
import com.vallenex.driver.v1.types.Type;

public final class FloatValue extends ValueAdapter
{
    private final double val;

    public FloatValue( double val )
    {
        this.val = val;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.FLOAT;
    }

    @Override
    public Object asObject()
    {
        return val;
    }

    @Override
    public double asDouble()
    {
        return val;
    }

    /**
     * Only a whole number converts; 2.0 gives 2 and 2.5 throws.
     */
    @Override
    public long asLong()
    {
        // The cast truncates toward zero and the comparison widens the result back: NaN casts to 0
        // and 1e19 to Long.MAX_VALUE, both unequal to the original, so both throw.
        long longVal = (long) val;
        if ( longVal != val )
        {
            throw new ValueException( String.format( "Value %s would lose precision as a Java long", val ) );
        }
        return longVal;
    }
}
