/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.bolt.message.util.SnowIdUtils;
import com.vallenex.driver.internal.InternalNode;
import com.vallenex.driver.internal.InternalRelationship;
import com.vallenex.driver.internal.value.CypherTaskStatus;
import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.internal.value.RelationshipValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;
import org.opencypher.gremlin.client.CypherGremlinClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Cypher, run for real on the stored TinkerGraph by cypher-for-gremlin; asynchronous Cypher tasks;
 * the running statements; procedures on one graph or a group.
 */
final class CypherHandlers
{
    /** The state of every asynchronous task by its snow id (unique in this JVM, so shared by every store). */
    private static final Map<Long,CypherTaskStatus> TASKS = new ConcurrentHashMap<>();
    /** The statements and procedures running now, by id. */
    private static final Map<Long,Running> RUNNING = new ConcurrentHashMap<>();
    private static final Pattern LIMIT = Pattern.compile( "\\bLIMIT\\b", Pattern.CASE_INSENSITIVE );
    /**
     * The procedures the stand-in offers (cypher-for-gremlin in memory offers none): each gives the
     * values of its one column, read from the TinkerGraph.
     */
    private static final Map<String,Procedure> PROCEDURES = new LinkedHashMap<>();

    static
    {
        PROCEDURES.put( "db.labels", new Procedure( "label", tg -> tg.traversal().V().label().toSet() ) );
        PROCEDURES.put( "db.relationshipTypes",
                new Procedure( "relationshipType", tg -> tg.traversal().E().label().toSet() ) );
        PROCEDURES.put( "db.propertyKeys", new Procedure( "propertyKey", tg ->
        {
            Set<String> keys = tg.traversal().V().properties().key().toSet();
            keys.addAll( tg.traversal().E().properties().key().toSet() );
            return keys;
        } ) );
    }

    private CypherHandlers()
    {
    }

    private static final class Running
    {
        final TinkerGraph tg;
        final String text;
        final boolean procedure;
        final long startTime = System.currentTimeMillis();
        volatile boolean stopped;
        /** The thread that runs a statement, interrupted when it is stopped; null for a procedure. */
        volatile Thread worker;

        Running( TinkerGraph tg, String text, boolean procedure )
        {
            this.tg = tg;
            this.text = text;
            this.procedure = procedure;
        }
    }

    private static final class Procedure
    {
        final String column;
        final Function<TinkerGraph,Set<String>> values;

        Procedure( String column, Function<TinkerGraph,Set<String>> values )
        {
            this.column = column;
            this.values = values;
        }
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        handlers.put( GraphMethod.cypher, CypherHandlers::cypher );
        handlers.put( GraphMethod.getCypherTaskAsyncForStatementResultStatus, ctx -> Reply.of( Values.value(
                TASKS.getOrDefault( ctx.lng( Param.snowId ), CypherTaskStatus.NOT_EXIST ).name() ) ) );
        handlers.put( GraphMethod.getCypherMetrics, CypherHandlers::metrics );
        handlers.put( GraphMethod.stopCypher, CypherHandlers::stopCypher );
        handlers.put( GraphMethod.executeProcedure, CypherHandlers::procedure );
        handlers.put( GraphMethod.executeProcedure_g, CypherHandlers::procedure );
        handlers.put( GraphMethod.stopProcedure, CypherHandlers::stopProcedure );
    }

    /**
     * Runs one statement on tg with plain Java parameters and answers its rows, keyed by the
     * statement's column names. For the Thrift service; vertices the statement creates get ids
     * in partition 0 (the overload with a store puts them in the partition of their "pk").
     */
    static Reply cypher( TinkerGraph tg, String cypher, Map<String,Object> params )
    {
        return cypher( null, tg, cypher, params );
    }

    static Reply cypher( Store store, TinkerGraph tg, String cypher, Map<String,Object> params )
    {
        return run( store, tg, cypher, params, 0, SnowIdUtils.uniqueLong() );
    }

    /**
     * "~3" the statement, "~1" a timeout in ms, "~2" a row limit for a statement without LIMIT,
     * "~79" the snow id of an asynchronous task; every other key without "~" is a Cypher parameter.
     */
    private static Reply cypher( Ctx ctx )
    {
        Map<String,Object> params = new HashMap<>();
        ctx.params.forEach( ( key, value ) ->
        {
            if ( !key.startsWith( "~" ) && !key.equals( "language" ) )
            {
                params.put( key, value.asObject() );
            }
        } );
        String text = ctx.str( Param.cypher );
        long timeout = ctx.v( Param.timeout ).isNull() ? 0 : ctx.lng( Param.timeout );
        boolean async = !ctx.v( Param.snowId ).isNull();
        long id = async ? ctx.lng( Param.snowId ) : SnowIdUtils.uniqueLong();
        if ( async )
        {
            TASKS.put( id, CypherTaskStatus.RUNNING );
        }
        Reply reply;
        try
        {
            reply = run( ctx.store, ctx.tg(), text, params, timeout, id );
        }
        catch ( RuntimeException e )
        {
            TASKS.replace( id, CypherTaskStatus.RUNNING, CypherTaskStatus.FAILED );
            throw e;
        }
        TASKS.replace( id, CypherTaskStatus.RUNNING, CypherTaskStatus.FINISHED );
        Value defLimit = ctx.v( Param.defLimit );
        if ( !defLimit.isNull() && defLimit.asInt() > 0 && reply.rows.size() > defLimit.asInt() &&
             !LIMIT.matcher( text ).find() )
        {
            return new Reply( reply.keys, reply.rows.subList( 0, defLimit.asInt() ) );
        }
        return reply;
    }

    /**
     * Runs the statement on a thread of its own, waiting at most timeoutMs (0: no limit); a
     * statement that runs longer is interrupted. Errors reach the caller as ClientException.
     */
    private static Reply run( Store store, TinkerGraph tg, String text, Map<String,Object> params, long timeoutMs,
            long id )
    {
        Set<Object> vertexIds = new HashSet<>();
        Set<Object> edgeIds = new HashSet<>();
        tg.vertices().forEachRemaining( v -> vertexIds.add( v.id() ) );
        tg.edges().forEachRemaining( e -> edgeIds.add( e.id() ) );
        List<List<Map<String,Object>>> rows = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        Thread worker = new Thread( () ->
        {
            try
            {
                rows.add( CypherGremlinClient.inMemory( tg.traversal() ).submit( text, params ).all() );
            }
            catch ( Throwable e )
            {
                errors.add( e );
            }
        }, "stand-in-cypher" );
        worker.setDaemon( true );
        Running running = new Running( tg, text, false );
        running.worker = worker;
        RUNNING.put( id, running );
        Map<Object,Object> renamed;
        try
        {
            worker.start();
            worker.join( timeoutMs );
            if ( worker.isAlive() )
            {
                worker.interrupt();
                worker.join();
                throw new ClientException( "The Cypher statement ran longer than its timeout of " + timeoutMs + " ms" );
            }
        }
        catch ( InterruptedException e )
        {
            worker.interrupt();
            Thread.currentThread().interrupt();
            throw new DatabaseException( "N/A", "The stand-in was interrupted while running Cypher" );
        }
        finally
        {
            RUNNING.remove( id );
            renamed = giveOwnIds( store, tg, vertexIds, edgeIds );
        }
        if ( running.stopped )
        {
            throw new ClientException( "The Cypher task " + id + " was stopped" );
        }
        if ( !errors.isEmpty() )
        {
            throw clientError( errors.get( 0 ) );
        }
        List<String> keys = rows.get( 0 ).isEmpty() ? Collections.emptyList()
                : new ArrayList<>( rows.get( 0 ).get( 0 ).keySet() );
        List<List<Value>> values = new ArrayList<>();
        for ( Map<String,Object> row : rows.get( 0 ) )
        {
            List<Value> converted = new ArrayList<>();
            keys.forEach( key -> converted.add( toValue( tg, row.get( key ), renamed ) ) );
            values.add( converted );
        }
        return new Reply( keys, values );
    }

    private static GraphDbException clientError( Throwable error )
    {
        if ( error instanceof GraphDbException )
        {
            return (GraphDbException) error;
        }
        Throwable root = error;
        while ( root.getCause() != null )
        {
            root = root.getCause();
        }
        return new ClientException( root.getMessage() != null ? root.getMessage() : root.toString() );
    }

    /**
     * Vertices and edges created by the statement carry TinkerGraph's own ids: give them ids made
     * by IdGenerator like every other element (a vertex in the partition of its "pk", if it has
     * one), so that the rest of the API reads and routes them. Answers old id -> new id.
     */
    private static Map<Object,Object> giveOwnIds( Store store, TinkerGraph tg, Set<Object> vertexIds,
            Set<Object> edgeIds )
    {
        Map<Object,Object> renamed = new HashMap<>();
        List<Vertex> vertices = new ArrayList<>();
        tg.vertices().forEachRemaining( v ->
        {
            if ( !vertexIds.contains( v.id() ) )
            {
                vertices.add( v );
            }
        } );
        for ( Vertex vertex : vertices )
        {
            Object pk = vertex.property( GraphData.PK ).orElse( null );
            int part = store == null || pk == null ? 0 : store.partitionOfPk( String.valueOf( pk ) );
            Vertex copy = tg.addVertex( T.id, IdGenerator.newVertexId( part ), T.label, vertex.label() );
            copyProperties( vertex, copy );
            renamed.put( vertex.id(), copy.id() );
        }
        List<Edge> edges = new ArrayList<>();
        tg.edges().forEachRemaining( e ->
        {
            if ( !edgeIds.contains( e.id() ) )
            {
                edges.add( e );
            }
        } );
        for ( Edge edge : edges )
        {
            long from = (Long) renamed.getOrDefault( edge.outVertex().id(), edge.outVertex().id() );
            long to = (Long) renamed.getOrDefault( edge.inVertex().id(), edge.inVertex().id() );
            Edge copy = GraphData.vertex( tg, from ).addEdge( edge.label(), GraphData.vertex( tg, to ),
                    T.id, IdGenerator.newEdgeId( from, to, edge.label() ) );
            copyProperties( edge, copy );
            renamed.put( edge.id(), copy.id() );
            edge.remove();
        }
        vertices.forEach( Vertex::remove );
        return renamed;
    }

    private static void copyProperties( Element from, Element to )
    {
        from.properties().forEachRemaining( p -> to.property( p.key(), p.value() ) );
    }

    /**
     * A value of cypher-for-gremlin as a driver value: the maps it gives for nodes and
     * relationships ("_type", "_id", ...) become the stored vertex or edge.
     */
    private static Value toValue( TinkerGraph tg, Object value, Map<Object,Object> renamed )
    {
        if ( value instanceof Map )
        {
            Map<?,?> map = (Map<?,?>) value;
            Object type = map.get( "_type" );
            if ( "node".equals( type ) || "relationship".equals( type ) )
            {
                return element( tg, map, renamed );
            }
            Map<String,Value> converted = new LinkedHashMap<>();
            map.forEach( ( key, element ) -> converted.put( String.valueOf( key ), toValue( tg, element, renamed ) ) );
            return Values.value( converted );
        }
        if ( value instanceof List )
        {
            List<Value> converted = new ArrayList<>();
            ((List<?>) value).forEach( element -> converted.add( toValue( tg, element, renamed ) ) );
            return Values.value( converted );
        }
        return Values.value( value );
    }

    /** The stored element; one the statement deleted is built from the map itself. */
    private static Value element( TinkerGraph tg, Map<?,?> map, Map<Object,Object> renamed )
    {
        Object id = renamed.getOrDefault( map.get( "_id" ), map.get( "_id" ) );
        boolean node = "node".equals( map.get( "_type" ) );
        Iterator<? extends Element> found = node ? tg.vertices( id ) : tg.edges( id );
        if ( found.hasNext() )
        {
            Element element = found.next();
            return node ? Elements.node( (Vertex) element ) : Elements.relationship( (Edge) element );
        }
        Map<String,Value> properties = new LinkedHashMap<>();
        map.forEach( ( key, value ) ->
        {
            if ( !String.valueOf( key ).startsWith( "_" ) )
            {
                properties.put( String.valueOf( key ), Values.value( value ) );
            }
        } );
        String label = String.valueOf( map.get( "_label" ) );
        return node ? new NodeValue( new InternalNode( ((Number) id).longValue(), label, properties ) )
                : new RelationshipValue( new InternalRelationship( String.valueOf( id ),
                        ((Number) map.get( "_outV" )).longValue(), ((Number) map.get( "_inV" )).longValue(), label,
                        properties ) );
    }

    /** One row: JSON of id -> {cypher, startTime} for the statements running now on this graph. */
    private static Reply metrics( Ctx ctx )
    {
        Map<String,Object> running = new LinkedHashMap<>();
        RUNNING.forEach( ( id, statement ) ->
        {
            if ( !statement.procedure && statement.tg == ctx.tg() )
            {
                Map<String,Object> query = new LinkedHashMap<>();
                query.put( "cypher", statement.text );
                query.put( "startTime", statement.startTime );
                running.put( String.valueOf( id ), query );
            }
        } );
        return Reply.of( Values.value( Ctx.GSON.toJson( running ) ) );
    }

    /** "~4": a task that is known (running or ended) is marked STOPPED; a running one is interrupted. */
    private static Reply stopCypher( Ctx ctx )
    {
        long id = ctx.lng( Param.taskId );
        Running statement = RUNNING.get( id );
        if ( !TASKS.containsKey( id ) && (statement == null || statement.procedure) )
        {
            throw new ClientException( "The Cypher task " + id + " does not exist" );
        }
        TASKS.put( id, CypherTaskStatus.STOPPED );
        if ( statement != null )
        {
            statement.stopped = true;
            statement.worker.interrupt();
        }
        return Reply.empty();
    }

    /**
     * "~83" the procedure name, "~8" its arguments; runs on every graph of the call in turn and
     * answers all their rows. A stopped procedure ends after the graph it is on.
     */
    private static Reply procedure( Ctx ctx )
    {
        String name = ctx.str( Param.methodName );
        Procedure procedure = PROCEDURES.get( name );
        if ( procedure == null )
        {
            throw new ClientException( "Procedure not found: " + name );
        }
        Value args = ctx.v( Param.property );
        if ( !args.isNull() && !args.asList().isEmpty() )
        {
            throw new ClientException( "Procedure " + name + " takes no arguments, got " + args.asList().size() );
        }
        long id = SnowIdUtils.uniqueLong();
        List<List<Value>> rows = new ArrayList<>();
        try
        {
            for ( GraphData graph : ctx.graphs )
            {
                TinkerGraph tg = ctx.graph != null ? ctx.tg() : graph.tg;
                Running running = new Running( tg, name, true );
                RUNNING.put( id, running );
                for ( String value : new TreeSet<>( procedure.values.apply( tg ) ) )
                {
                    rows.add( Collections.singletonList( Values.value( value ) ) );
                }
                if ( running.stopped )
                {
                    break;
                }
            }
        }
        finally
        {
            RUNNING.remove( id );
        }
        return new Reply( Collections.singletonList( procedure.column ), rows );
    }

    /** "~4": stops a running procedure; an id that names none is an error. */
    private static Reply stopProcedure( Ctx ctx )
    {
        long id = ctx.lng( Param.taskId );
        Running running = RUNNING.get( id );
        if ( running == null || !running.procedure )
        {
            throw new ClientException( "No procedure " + id + " is running" );
        }
        running.stopped = true;
        return Reply.empty();
    }
}
