/*
 * Three constructors pass a message, a message with its cause, or an error code with a message up
 * to GraphDbException.
 */
package com.vallenex.driver.v1.exceptions;

/**
 * The client or the caller made a mistake: a bad argument, a bad address, a refused request.
 */
public class ClientException extends GraphDbException
{
    public ClientException( String message )
    {
        super( message );
    }

    public ClientException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public ClientException( String code, String message )
    {
        super( code, message );
    }
}
