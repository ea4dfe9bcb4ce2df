/*
 * A single trace call takes a message and the values for it.
 */
package com.vallenex.driver.v1;

public interface Logger
{
    void trace( String message, Object... params );
}
