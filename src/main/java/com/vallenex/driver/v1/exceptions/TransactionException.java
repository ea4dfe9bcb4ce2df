package com.vallenex.driver.v1.exceptions;

/**
 * Could not process request to transactional endpoint.
 */
public class TransactionException extends DatabaseException
{
    /**
     * The code is passed through unchanged to the parent.
     */
    public TransactionException( String code, String message )
    {
        super( code, message );
    }
}
