/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.GraphMetricsInfo;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import com.vallenex.driver.v1.exceptions.TransactionException;
import com.vallenex.driver.v1.util.GsonUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The server-wide calls (graphs, metrics, routing table), graph administration and transactions.
 */
final class GraphAdmin
{
    private GraphAdmin()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        handlers.put( GraphMethod.getGraphs, GraphAdmin::getGraphs );
        handlers.put( GraphMethod.newGraph, GraphAdmin::newGraph );
        handlers.put( GraphMethod.getGraph, GraphAdmin::getGraph );
        handlers.put( GraphMethod.metrics, GraphAdmin::metrics );
        handlers.put( GraphMethod.routingTable, GraphAdmin::routingTable );
        handlers.put( GraphMethod.editGraphName, GraphAdmin::editGraphName );
        handlers.put( GraphMethod.clearGraph, ctx ->
        {
            ctx.graph.tg.clear();
            return Reply.empty();
        } );
        handlers.put( GraphMethod.deleteGraph, ctx ->
        {
            ctx.store.graphs.remove( ctx.graph.index );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.txStart, GraphAdmin::txStart );
        handlers.put( GraphMethod.txSuccess, ctx -> txEnd( ctx, true ) );
        handlers.put( GraphMethod.txFailure, ctx -> txEnd( ctx, false ) );
        handlers.put( GraphMethod.txClose, GraphAdmin::txClose );
    }

    /** One row: graph name -> graph index. */
    private static Reply getGraphs( Ctx ctx )
    {
        Map<String,Object> indexes = new LinkedHashMap<>();
        ctx.store.graphs.values().forEach( graph -> indexes.put( graph.name, graph.index ) );
        return Reply.of( Values.value( indexes ) );
    }

    private static Reply newGraph( Ctx ctx )
    {
        String name = ctx.v( "graphName" ).asString();
        if ( ctx.store.graphByName( name ) != null )
        {
            throw new DatabaseException( "N/A", String.format( "The graph [%s] already exists", name ) );
        }
        return Reply.of( Values.value( ctx.store.newGraph( name ).index ) );
    }

    /** By "graphName" gives the index; by "graphIndex" gives the name. */
    private static Reply getGraph( Ctx ctx )
    {
        Value name = ctx.v( "graphName" );
        if ( !name.isNull() )
        {
            GraphData graph = ctx.store.graphByName( name.asString() );
            if ( graph == null )
            {
                throw Store.notCreated( name.asString() );
            }
            return Reply.of( Values.value( graph.index ) );
        }
        return Reply.of( Values.value( ctx.store.graph( ctx.v( "graphIndex" ).asInt() ).name ) );
    }

    private static Reply editGraphName( Ctx ctx )
    {
        String newName = ctx.str( Param.newGraphName );
        GraphData existing = ctx.store.graphByName( newName );
        if ( existing != null && existing != ctx.graph )
        {
            throw new DatabaseException( "N/A", String.format( "The graph [%s] already exists", newName ) );
        }
        ctx.graph.name = newName;
        return Reply.empty();
    }

    /** One row: the MetricInfo JSON list, one entry per member, with the stored graphs' figures. */
    private static Reply metrics( Ctx ctx )
    {
        Runtime runtime = Runtime.getRuntime();
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        List<GraphMetricsInfo> graphMetrics = new ArrayList<>();
        for ( GraphData graph : ctx.store.graphs.values() )
        {
            List<GraphMetricsInfo.VertexTypeMetrics> vertexTypes = graph.vertexTypes.values().stream()
                    .map( type -> new GraphMetricsInfo.VertexTypeMetrics( type.name,
                            graph.tg.traversal().V().hasLabel( type.name ).count().next(), type.properties.keySet() ) )
                    .collect( Collectors.toList() );
            List<GraphMetricsInfo.EdgeTypeMetrics> edgeTypes = graph.edgeTypes.values().stream()
                    .map( type -> new GraphMetricsInfo.EdgeTypeMetrics( type.name,
                            graph.tg.traversal().E().hasLabel( type.name ).count().next(), type.direct,
                            type.properties.keySet() ) )
                    .collect( Collectors.toList() );
            graphMetrics.add( new GraphMetricsInfo( graph.name, false, 0, vertexTypes, edgeTypes ) );
        }
        List<Map<String,Object>> infos = new ArrayList<>();
        for ( String member : ctx.store.members )
        {
            Map<String,Object> info = new LinkedHashMap<>();
            info.put( "id", member );
            info.put( "nodeStartTime", ctx.store.startTime );
            info.put( "addresses", Collections.singletonList( member ) );
            info.put( "hostName", Collections.singletonList( member.substring( 0, member.lastIndexOf( ':' ) ) ) );
            info.put( "heapInit", heap.getInit() );
            info.put( "heapUsed", heap.getUsed() );
            info.put( "heapCommitted", heap.getCommitted() );
            info.put( "heapMax", heap.getMax() );
            info.put( "heapTotal", runtime.totalMemory() );
            info.put( "lastUpdateTime", System.currentTimeMillis() );
            info.put( "threadCnt", threads.getThreadCount() );
            info.put( "daemonThreadCnt", threads.getDaemonThreadCount() );
            info.put( "peakThreadCnt", threads.getPeakThreadCount() );
            info.put( "startedThreadCnt", threads.getTotalStartedThreadCount() );
            info.put( "graphMetrics", graphMetrics );
            infos.add( info );
        }
        return Reply.of( Values.value( GsonUtil.getGson().toJson( infos ) ) );
    }

    /**
     * One row: the time to live in seconds, the members, and per member graph index -> owned
     * partitions.
     */
    private static Reply routingTable( Ctx ctx )
    {
        Map<String,Object> parts = new LinkedHashMap<>();
        for ( String member : ctx.store.members )
        {
            Map<String,Object> byGraph = new LinkedHashMap<>();
            List<Long> owned = ctx.store.partsOf( member );
            ctx.store.graphs.keySet().forEach( index -> byGraph.put( String.valueOf( index ), owned ) );
            parts.put( member, byGraph );
        }
        return new Reply( Arrays.asList( "ttl", "servers", "parts" ), Collections.singletonList(
                Arrays.asList( Values.value( ctx.store.ttlSeconds ), Values.value( ctx.store.members ),
                        Values.value( parts ) ) ) );
    }

    /** A new transaction id, or no row while the graph's last transaction is still open. */
    private static Reply txStart( Ctx ctx )
    {
        if ( ctx.graph.openTx != null )
        {
            return Reply.empty();
        }
        Store.Tx tx = new Store.Tx( ctx.graph, ctx.str( Param.isolation ) );
        ctx.graph.openTx = tx;
        ctx.store.txs.put( tx.id, tx );
        return Reply.of( Values.value( tx.id ) );
    }

    private static Reply txEnd( Ctx ctx, boolean success )
    {
        openTx( ctx ).success = success;
        return Reply.empty();
    }

    /** Commits the transaction's copy if it was marked successful, else drops it. */
    private static Reply txClose( Ctx ctx )
    {
        Store.Tx tx = openTx( ctx );
        if ( tx.success )
        {
            tx.graph.tg = tx.copy;
        }
        tx.graph.openTx = null;
        ctx.store.txs.remove( tx.id );
        return Reply.empty();
    }

    private static Store.Tx openTx( Ctx ctx )
    {
        if ( ctx.tx == null )
        {
            throw new TransactionException( "N/A", "No open transaction" );
        }
        return ctx.tx;
    }
}
