/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;

import java.util.Map;

final class VertexHandlers
{
    private VertexHandlers()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
    }
}
