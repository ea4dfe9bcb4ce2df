/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.util.SnowIdUtils;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the stand-in keeps, in memory: the graphs, the open transactions, the cluster's
 * members with the partitions each owns, and how many calls each member served. Every call runs
 * while holding this object's lock, but for the calls on the registries of running work, which
 * only look up graphs, transactions and the call counts (hence the thread-safe maps).
 */
final class Store
{
    /** The members as "host:port", in port order; partition p of every graph belongs to member p % size. */
    final List<String> members;
    /** The number of partitions of every graph. */
    final int parts;
    /** How long the driver may keep a routing table, in seconds. */
    final int ttlSeconds;
    final Map<Integer,GraphData> graphs = Collections.synchronizedMap( new LinkedHashMap<>() );
    final Map<Long,Tx> txs = new ConcurrentHashMap<>();
    final Map<Integer,AtomicLong> callsByPort = new ConcurrentHashMap<>();
    final long startTime = System.currentTimeMillis();
    private int nextIndex = 1;

    Store( List<String> members, int parts, int ttlSeconds )
    {
        this.members = members;
        this.parts = parts;
        this.ttlSeconds = ttlSeconds;
    }

    static final class Tx
    {
        final long id = SnowIdUtils.uniqueLong();
        final GraphData graph;
        final String isolation;
        final TinkerGraph copy;
        boolean success;

        Tx( GraphData graph, String isolation )
        {
            this.graph = graph;
            this.isolation = isolation;
            this.copy = GraphData.copy( graph.tg );
        }
    }

    GraphData newGraph( String name )
    {
        GraphData graph = new GraphData( nextIndex++, name );
        graphs.put( graph.index, graph );
        return graph;
    }

    GraphData graphByName( String name )
    {
        for ( GraphData graph : graphs.values() )
        {
            if ( graph.name.equals( name ) )
            {
                return graph;
            }
        }
        return null;
    }

    GraphData graph( int index )
    {
        GraphData graph = graphs.get( index );
        if ( graph == null )
        {
            throw notCreated( String.valueOf( index ) );
        }
        return graph;
    }

    static DatabaseException notCreated( String graph )
    {
        return new DatabaseException( "N/A",
                String.format( "The graph [%s] is not created or you don't have permission", graph ) );
    }

    /**
     * The partition a primary key belongs to: the formula of AutoPartitionLoadBalancingStrategy
     * over this cluster's partition count.
     */
    int partitionOfPk( String pk )
    {
        int hash = pk.hashCode();
        boolean isPowerOf2 = (parts & (parts - 1)) == 0;
        return isPowerOf2 ? (hash ^ (hash >>> 16)) & (parts - 1) : Math.abs( hash % parts );
    }

    /** The partitions of any graph that a member owns. */
    List<Long> partsOf( String member )
    {
        List<Long> owned = new ArrayList<>();
        int position = members.indexOf( member );
        for ( long p = 0; p < parts; p++ )
        {
            if ( p % members.size() == position )
            {
                owned.add( p );
            }
        }
        return owned;
    }

    void countCall( int port )
    {
        callsByPort.computeIfAbsent( port, p -> new AtomicLong() ).incrementAndGet();
    }

    /** How many graph calls (routing table reads aside) the member on this port served. */
    long callsServed( int port )
    {
        AtomicLong calls = callsByPort.get( port );
        return calls == null ? 0 : calls.get();
    }
}
