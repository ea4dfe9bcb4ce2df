/*
 * Lends connections per server address and takes them back for reuse. acquire first pops an idle
 * connection for that address and opens a new one only when none is left. release returns a
 * still-open connection to the stack for its address. The idle map and the closed flag are guarded
 * by this object's lock, and close closes every idle connection and makes later acquire calls
 * fail.
 */
package com.vallenex.driver.internal.async;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.v1.AuthToken;
import com.vallenex.driver.v1.exceptions.ClientException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Idle logged-in connections per server address. A released connection is kept for the next
 * statement to the same address; after close() every connection is closed.
 */
public class ConnectionPool
{
    private final AuthToken token;
    private final int connectionTimeoutMillis;
    private final Map<BoltServerAddress,Deque<NetworkConnection>> idle = new HashMap<>();
    private boolean closed;

    public ConnectionPool( AuthToken token, int connectionTimeoutMillis )
    {
        this.token = token;
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public Connection acquire( BoltServerAddress address )
    {
        // Only the idle lookup is locked; the connect at the end runs outside the lock, so a slow
        // connect does not hold up other threads.
        synchronized ( this )
        {
            if ( closed )
            {
                throw new ClientException( "The driver is closed" );
            }
            Deque<NetworkConnection> connections = idle.get( address );
            while ( connections != null && !connections.isEmpty() )
            {
                // Connections found closed while idle are dropped from the stack, and the search
                // goes on with the next one.
                NetworkConnection connection = connections.pop();
                if ( connection.isOpen() )
                {
                    return connection;
                }
            }
        }
        // Reached when the address has no usable idle connection; the new connection is given this
        // pool.
        return NetworkConnection.connect( address, token, connectionTimeoutMillis, this );
    }

    synchronized void release( NetworkConnection connection )
    {
        // A connection released after close() or already closed is closed rather than kept, so
        // close() leaves nothing idle behind.
        if ( closed || !connection.isOpen() )
        {
            connection.close();
            return;
        }
        // push and pop work at the same end, so the most recently released connection is reused
        // first.
        idle.computeIfAbsent( connection.serverAddress(), address -> new ArrayDeque<>() ).push( connection );
    }

    public synchronized void close()
    {
        closed = true;
        // Only idle connections are closed here; ones still lent out are closed when they come
        // back through release, since closed is now set.
        idle.values().forEach( connections -> connections.forEach( NetworkConnection::close ) );
        idle.clear();
    }
}
