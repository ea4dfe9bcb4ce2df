/*
 * Value exception that carries only a message; through ValueException it is also a
 * ClientException.
 */
package com.vallenex.driver.v1.exceptions.value;

public class Unsizable extends ValueException
{
    private static final long serialVersionUID = 741487155344252339L;

    public Unsizable( String message )
    {
        super( message );
    }
}
