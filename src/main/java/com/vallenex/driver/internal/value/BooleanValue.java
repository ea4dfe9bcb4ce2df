/*
 * Boolean value type with exactly two instances, TRUE and FALSE; the constructor is private, so
 * fromBoolean is the way to get one, and == compares them correctly.
 */
package com.vallenex.driver.internal.value;

import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.v1.types.Type;

public final class BooleanValue extends ValueAdapter
{
    public static final BooleanValue TRUE = new BooleanValue( true );
    public static final BooleanValue FALSE = new BooleanValue( false );

    private final boolean val;

    private BooleanValue( boolean val )
    {
        this.val = val;
    }

    public static BooleanValue fromBoolean( boolean value )
    {
        return value ? TRUE : FALSE;
    }

    @Override
    public Type type()
    {
        return TypeConstructor.BOOLEAN;
    }

    @Override
    public Object asObject()
    {
        // Autoboxes to Boolean.
        return val;
    }

    @Override
    public boolean asBoolean()
    {
        return val;
    }
}
