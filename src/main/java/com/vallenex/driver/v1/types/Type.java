package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.util.Experimental;
import com.vallenex.driver.v1.util.Immutable;

/**
 * Type is described by this interface.
 * Types are immutable and can safely be shared across threads.
 */
@Experimental
@Immutable
public interface Type
{
    /**
     * In a type fixed form.
     *
     * @return type name.
     */
    String name();

    /**
     * Check is type of this value.
     *
     * @param value to be tested for this type.
     * @return true if value belongs to this type,
     *         false otherwise.
     */
    boolean isTypeOf( Value value );
}
