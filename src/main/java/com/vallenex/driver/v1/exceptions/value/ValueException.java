package com.vallenex.driver.v1.exceptions.value;

import com.vallenex.driver.v1.exceptions.ClientException;

/**
 * Thrown when the JVM driver users an unsupported query parameter value,
 * a supported value which failed to be converted to a java type, or
 * an unsizable type.
 *
 */
public class ValueException extends ClientException
{
    private static final long serialVersionUID = -1269336313727174998L;

    /**
     * Parent of NotMultiValued and Unsizable.
     */
    public ValueException(String message )
    {
        super(message);
    }
}
