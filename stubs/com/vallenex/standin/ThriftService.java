/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import java.io.Closeable;
import java.io.IOException;

final class ThriftService
{
    static final class Started
    {
        final Closeable server;
        final int port;

        Started( Closeable server, int port )
        {
            this.server = server;
            this.port = port;
        }
    }

    static Started start( Store store, String host, int port ) throws IOException
    {
        throw new IOException( "Thrift is not served yet" );
    }
}
