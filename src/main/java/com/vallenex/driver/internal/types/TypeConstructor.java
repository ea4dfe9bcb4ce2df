/*
 * Lists the value types; isTypeOf compares by identity, which works because each enum constant
 * exists exactly once.
 */
package com.vallenex.driver.internal.types;

import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Type;

/**
 * The types of the values that travel between the driver and the server. A type's name is its
 * constant name.
 */
public enum TypeConstructor implements Type
{
    NULL,
    BOOLEAN,
    INTEGER,
    FLOAT,
    STRING,
    LIST,
    MAP,
    NODE,
    RELATIONSHIP;

    @Override
    public boolean isTypeOf( Value value )
    {
        return value.type() == this;
    }
}
