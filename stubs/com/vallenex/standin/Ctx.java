/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.google.gson.Gson;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One call: the port it came in on, the graph(s) it names, its parameters, and the TinkerGraph
 * to work on (the transaction's copy when the call carries a transaction id).
 */
final class Ctx
{
    static final Gson GSON = new Gson();

    final Store store;
    final int port;
    /** The graph of "G->N"; null for "~void->N". */
    final GraphData graph;
    /** Every graph of "G1,G2->N". */
    final List<GraphData> graphs;
    final Map<String,Value> params;
    /** The open transaction of this call, or null. */
    final Store.Tx tx;

    Ctx( Store store, int port, List<GraphData> graphs, Map<String,Value> params, Store.Tx tx )
    {
        this.store = store;
        this.port = port;
        this.graphs = graphs;
        this.graph = graphs.size() == 1 ? graphs.get( 0 ) : null;
        this.params = params;
        this.tx = tx;
    }

    /** The graph to read and write: the transaction's copy, or the stored one. */
    TinkerGraph tg()
    {
        return tx != null ? tx.copy : graph.tg;
    }

    boolean has( Param param )
    {
        return params.containsKey( param.getIndexStr() );
    }

    Value v( Param param )
    {
        Value value = params.get( param.getIndexStr() );
        return value == null ? Values.NULL : value;
    }

    Value v( String key )
    {
        Value value = params.get( key );
        return value == null ? Values.NULL : value;
    }

    String str( Param param )
    {
        Value value = v( param );
        return value.isNull() ? null : value.asString();
    }

    long lng( Param param )
    {
        return v( param ).asLong();
    }

    int integer( Param param )
    {
        return v( param ).asInt();
    }

    /** Absent or null reads as false. */
    boolean bool( Param param )
    {
        Value value = v( param );
        return !value.isNull() && value.asBoolean();
    }

    /** A property map; absent or null reads as empty. */
    Map<String,Object> props( Param param )
    {
        Value value = v( param );
        return value.isNull() ? Collections.emptyMap() : value.asMap();
    }

    /** A list of texts as a set; absent or null gives null. */
    Set<String> strSet( Param param )
    {
        Value value = v( param );
        if ( value.isNull() )
        {
            return null;
        }
        Set<String> set = new LinkedHashSet<>();
        for ( Object element : value.asList() )
        {
            set.add( String.valueOf( element ) );
        }
        return set;
    }

    /** A parameter sent as JSON text; absent, NULL or the text "null" give null. */
    <T> T json( Param param, Type type )
    {
        String text = str( param );
        return text == null || "null".equals( text ) ? null : GSON.fromJson( text, type );
    }

    /** The raw JSON text of a condition parameter, or null when none was sent. */
    String condition( Param param )
    {
        String text = str( param );
        return text == null || "null".equals( text ) ? null : text;
    }
}
