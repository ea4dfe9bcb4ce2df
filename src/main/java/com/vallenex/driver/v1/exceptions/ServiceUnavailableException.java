/*
 * Takes only a message, optionally with a cause; unlike the other exceptions here, it has no
 * error-code constructor.
 */
package com.vallenex.driver.v1.exceptions;

/**
 * No server could be reached.
 */
public class ServiceUnavailableException extends GraphDbException
{
    public ServiceUnavailableException( String message )
    {
        super( message );
    }

    public ServiceUnavailableException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
