/*
 * Gives a Logger for a name; Config uses ConsoleLogging at INFO unless told otherwise.
 */
package com.vallenex.driver.v1;

public interface Logging
{
    Logger getLog( String name );
}
