/*
 * Value exception that carries only a message; through ValueException it is also a
 * ClientException.
 */
package com.vallenex.driver.v1.exceptions.value;

public class NotMultiValued extends ValueException
{
    private static final long serialVersionUID = -7380569883011364090L;

    public NotMultiValued( String message )
    {
        super( message );
    }
}
