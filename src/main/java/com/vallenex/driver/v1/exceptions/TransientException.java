package com.vallenex.driver.v1.exceptions;

/**
 * A temporary error occurred, no need for action except rerunning transaction.
 */
public class TransientException extends GraphDbException
{
    /**
     * Keeps the caller's code, unlike the message-only exceptions.
     */
    public TransientException( String code, String message )
    {
        super( code, message );
    }
}
