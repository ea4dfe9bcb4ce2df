/*
 * The contract that the driver's routing, pooling and query code relies on for one server
 * connection: run returns the whole result, release keeps the connection for reuse, and close ends
 * it.
 */
package com.vallenex.driver.internal.spi;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.InternalStatementResultCursor;
import com.vallenex.driver.v1.Statement;

/**
 * One logged-in connection to one server.
 */
public interface Connection
{
    boolean isOpen();

    BoltServerAddress serverAddress();

    /**
     * Sends the statement and reads the whole reply. A FAILURE reply is thrown as the exception
     * class its code names; a broken connection as ServiceUnavailableException.
     */
    InternalStatementResultCursor run( Statement statement );

    /** Gives the connection back to the driver's pool. */
    void release();

    void close();
}
