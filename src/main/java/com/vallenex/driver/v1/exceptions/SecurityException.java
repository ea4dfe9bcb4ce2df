/*
 * A ClientException that always carries an error code along with its message.
 */
package com.vallenex.driver.v1.exceptions;

/**
 * A login or a permission was refused.
 */
public class SecurityException extends ClientException
{
    public SecurityException( String code, String message )
    {
        super( code, message );
    }
}
