/*
 * Holds a host and port pair built from separate values, a "host:port" string or a URI. It
 * compares by both fields, so it can key the maps that group connections per server. toString
 * gives back the "host:port" form the string constructor reads.
 */
package com.vallenex.driver.internal;

import java.net.URI;
import java.util.Objects;

/**
 * A server address; its text form is "host:port".
 */
public class BoltServerAddress
{
    public static final int DEFAULT_PORT = 7687;

    private final String host;
    private final int port;

    public BoltServerAddress( String host, int port )
    {
        this.host = host;
        this.port = port;
    }

    /**
     * Reads "host:port"; without a port, the default port is taken.
     */
    public BoltServerAddress( String address )
    {
        // lastIndexOf splits at the final colon, so "db1:7688" gives host db1 and port 7688; text
        // after the colon that is not a number throws NumberFormatException.
        int colon = address.lastIndexOf( ':' );
        this.host = colon < 0 ? address : address.substring( 0, colon );
        this.port = colon < 0 ? DEFAULT_PORT : Integer.parseInt( address.substring( colon + 1 ) );
    }

    public BoltServerAddress( URI uri )
    {
        // URI.getPort returns -1 when the URI has no port, which is mapped to DEFAULT_PORT here.
        this( uri.getHost(), uri.getPort() == -1 ? DEFAULT_PORT : uri.getPort() );
    }

    public String host()
    {
        return host;
    }

    public int port()
    {
        return port;
    }

    @Override
    public boolean equals( Object other )
    {
        // Host names compare by exact text, so a name and its IP address count as different
        // servers.
        return other instanceof BoltServerAddress && port == ((BoltServerAddress) other).port &&
               host.equals( ((BoltServerAddress) other).host );
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, as HashMap keys require.
        return Objects.hash( host, port );
    }

    @Override
    public String toString()
    {
        return host + ":" + port;
    }
}
