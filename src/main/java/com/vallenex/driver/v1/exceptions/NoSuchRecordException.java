/*
 * Extends the JDK NoSuchElementException rather than GraphDbException, so it carries no driver
 * error code and is not caught as one.
 */
package com.vallenex.driver.v1.exceptions;

import java.util.NoSuchElementException;

/**
 * 当没有更多的记录但调用依然要求更多时抛出此异常
 *
 */
public class NoSuchRecordException extends NoSuchElementException
{
    private static final long serialVersionUID = 9091962868264042491L;

    public NoSuchRecordException(String message)
    {
        super( message );
    }
}
