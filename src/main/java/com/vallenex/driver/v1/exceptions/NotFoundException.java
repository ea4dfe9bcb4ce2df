/*
 * Common parent of the not-found exceptions; it is built from a message alone and leaves the code
 * at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

/**
 * 所有Not Found错误的基类
 * 
 *
 */
public class NotFoundException extends GraphDbException
{
    private static final long serialVersionUID = 1L;

    public NotFoundException( String msg )
    {
        super( msg );
    }
}
