/*
 * Always carries an error code with its message, optionally with a cause, and passes them up to
 * GraphDbException.
 */
package com.vallenex.driver.v1.exceptions;

/**
 * The server failed to do what was asked.
 */
public class DatabaseException extends GraphDbException
{
    public DatabaseException( String code, String message )
    {
        super( code, message );
    }

    public DatabaseException( String code, String message, Throwable cause )
    {
        super( code, message, cause );
    }
}
