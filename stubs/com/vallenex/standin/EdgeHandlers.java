/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.EdgeFoundException;
import com.vallenex.driver.v1.exceptions.EdgeNotFoundException;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeErrorException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The edge calls: insert, retrieve, update, upsert, retrieve-or-insert and delete, by edge id, by
 * vertex ids or by vertex primary keys, one or a batch, and the neighbour and source-destination
 * look-ups.
 * <p>
 * Rules: the edge type must exist; when it has (fromType, toType) pairs, an insert must join a
 * vertex of one pair's from type to a vertex of its to type (TypeErrorException otherwise);
 * properties are checked by the type; a type with allowRepeat=false holds at most one edge from a
 * vertex to another, or, with a combineKey (a property name), at most one per value of that
 * property (EdgeFoundException). A call naming a missing vertex fails with
 * VertexNotFoundException or PkNotFoundException, one naming a missing edge id with
 * EdgeNotFoundException (retrieveEdge(s) answer null instead). Calls by vertex ids and by primary
 * keys share one handler: the presence of Param.fromPk selects the key form.
 */
final class EdgeHandlers
{
    private EdgeHandlers()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        for ( GraphMethod method : new GraphMethod[]{GraphMethod.insertEdgeByVertexId, GraphMethod.insertEdgeByVertexPk} )
        {
            handlers.put( method, ctx -> Reply.of( Elements.relationship( insert( ctx ) ) ) );
        }
        for ( GraphMethod method : new GraphMethod[]{GraphMethod.insertEdgesByVertexId, GraphMethod.insertEdgesByVertexPk} )
        {
            handlers.put( method, ctx -> batch( ctx, item -> Elements.relationship( insert( item ) ) ) );
        }
        listHandlers( handlers, GraphMethod.updateEdgeByVertexId, GraphMethod.updateEdgesByVertexId, EdgeHandlers::updateBetween );
        listHandlers( handlers, GraphMethod.updateEdgeByVertexPk, GraphMethod.updateEdgesByVertexPk, EdgeHandlers::updateBetween );
        listHandlers( handlers, GraphMethod.upsertEdgeByVertexId, GraphMethod.upsertEdgesByVertexId, EdgeHandlers::upsert );
        listHandlers( handlers, GraphMethod.upsertEdgeByVertexPk, GraphMethod.upsertEdgesByVertexPk, EdgeHandlers::upsert );
        listHandlers( handlers, GraphMethod.retrieveOrInsertEdgeByVertexId, GraphMethod.retrieveOrInsertEdgesByVertexId,
                EdgeHandlers::retrieveOrInsert );
        listHandlers( handlers, GraphMethod.retrieveOrInsertEdgeByVertexPk, GraphMethod.retrieveOrInsertEdgesByVertexPk,
                EdgeHandlers::retrieveOrInsert );

        handlers.put( GraphMethod.retrieveEdge, ctx -> Reply.of( relationshipOrNull( GraphData.edge( ctx.tg(), ctx.str( Param.id ) ) ) ) );
        handlers.put( GraphMethod.retrieveEdges, ctx -> eachId( ctx, id -> relationshipOrNull( GraphData.edge( ctx.tg(), id ) ) ) );
        handlers.put( GraphMethod.updateEdge, ctx -> Reply.of( Elements.relationship( updateById( ctx ) ) ) );
        handlers.put( GraphMethod.updateEdges, ctx -> batch( ctx, item -> Elements.relationship( updateById( item ) ) ) );
        handlers.put( GraphMethod.deleteEdge, ctx ->
        {
            existing( ctx, ctx.str( Param.edgeId ) ).remove();
            return Reply.empty();
        } );
        handlers.put( GraphMethod.deleteEdges, ctx -> eachId( ctx, id ->
        {
            try
            {
                existing( ctx, id ).remove();
                return Values.NULL;
            }
            catch ( GraphDbException e )
            {
                return Values.value( e.getMessage() );
            }
        } ) );
        handlers.put( GraphMethod.deleteEdgeBySrcDstOld, EdgeHandlers::deleteBySrcDstOld );
        handlers.put( GraphMethod.deleteEdgeByVertexId, EdgeHandlers::deleteByVertexId );
        handlers.put( GraphMethod.deleteEdgesBySrcDstId, EdgeHandlers::deleteBySrcDst );
        handlers.put( GraphMethod.deleteEdgesBySrcDstPk, EdgeHandlers::deleteBySrcDst );
        handlers.put( GraphMethod.retrieveEdgesByType, ctx ->
        {
            String type = ctx.graph.edgeType( ctx.str( Param.type ) ).name;
            return rows( ctx.tg().traversal().E().hasLabel( type ).toList() );
        } );
        handlers.put( GraphMethod.retrieveAllEdges, ctx -> rows( ctx.tg().traversal().E().toList() ) );
        handlers.put( GraphMethod.retrieveEdgeByVertexId, ctx -> rows( around( ctx, vertex( ctx, Param.id ), null ) ) );
        handlers.put( GraphMethod.retrieveEdgeByVertexPk, ctx -> rows( around( ctx, vertexByPk( ctx, Param.pk, Param.type ), null ) ) );
        handlers.put( GraphMethod.retrieveEdgeBySrcDst, ctx -> rows( around( ctx, vertex( ctx, Param.srcId ), vertex( ctx, Param.dstId ) ) ) );
        handlers.put( GraphMethod.retrieveEdgesBySrcDstPk, ctx -> rows( around( ctx,
                vertexByPk( ctx, Param.fromPk, Param.fromType ), vertexByPk( ctx, Param.toPk, Param.toType ) ) ) );
    }

    /** A call answering edges: one row per edge; its batch form: one row per item, a list of edges or an error. */
    private static void listHandlers( Map<GraphMethod,Handler> handlers, GraphMethod one, GraphMethod many,
            Function<Ctx,List<Edge>> work )
    {
        handlers.put( one, ctx -> rows( work.apply( ctx ) ) );
        handlers.put( many, ctx -> batch( ctx, item -> Values.value( relationships( work.apply( item ) ) ) ) );
    }

    // ---- the two end vertices

    /** The from and to vertices of a call, and the edge type it names. */
    private static final class Ends
    {
        final Vertex from;
        final Vertex to;
        final GraphData.EdgeType type;

        Ends( Vertex from, Vertex to, GraphData.EdgeType type )
        {
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    /**
     * The ends by fromId and toId or by primary key and type. When the call may insert, the type's
     * (fromType, toType) pairs are checked and the create flags are honoured: a missing end vertex
     * is created (by primary key and type, with no other properties) only once both ends are known
     * to exist or to be creatable, and the properties have been checked.
     */
    private static Ends ends( Ctx ctx, boolean mayInsert )
    {
        GraphData.EdgeType type = ctx.graph.edgeType( ctx.str( Param.type ) );
        if ( mayInsert )
        {
            type.check( ctx.props( Param.property ) );
        }
        if ( !ctx.has( Param.fromPk ) )
        {
            Ends ends = new Ends( vertex( ctx, Param.fromId ), vertex( ctx, Param.toId ), type );
            if ( mayInsert )
            {
                checkPair( type, ends.from.label(), ends.to.label() );
            }
            return ends;
        }
        String fromPk = ctx.str( Param.fromPk );
        String toPk = ctx.str( Param.toPk );
        if ( mayInsert )
        {
            checkPair( type, ctx.str( Param.fromType ), ctx.str( Param.toType ) );
        }
        boolean createFrom = mayInsert && ctx.bool( Param.createFrom );
        boolean createTo = mayInsert && ctx.bool( Param.createTo );
        if ( GraphData.vertexByPk( ctx.tg(), fromPk, ctx.str( Param.fromType ) ) == null && !createFrom )
        {
            throw PkNotFoundException.createPkNotFount( fromPk );
        }
        if ( GraphData.vertexByPk( ctx.tg(), toPk, ctx.str( Param.toType ) ) == null && !createTo )
        {
            throw PkNotFoundException.createPkNotFount( toPk );
        }
        return new Ends( vertexOrNew( ctx, fromPk, ctx.str( Param.fromType ) ),
                vertexOrNew( ctx, toPk, ctx.str( Param.toType ) ), type );
    }

    private static void checkPair( GraphData.EdgeType type, String fromType, String toType )
    {
        if ( !type.combined.isEmpty() &&
             type.combined.stream().noneMatch( pair -> pair[0].equals( fromType ) && pair[1].equals( toType ) ) )
        {
            throw new TypeErrorException( String.format( "Edge type [%s] cannot join a vertex of type [%s] to one of type [%s]",
                    type.name, fromType, toType ) );
        }
    }

    private static Vertex vertex( Ctx ctx, Param id )
    {
        long vertexId = ctx.lng( id );
        Vertex vertex = GraphData.vertex( ctx.tg(), vertexId );
        if ( vertex == null )
        {
            throw new VertexNotFoundException( vertexId );
        }
        return vertex;
    }

    private static Vertex vertexByPk( Ctx ctx, Param pk, Param type )
    {
        Vertex vertex = GraphData.vertexByPk( ctx.tg(), ctx.str( pk ), ctx.str( type ) );
        if ( vertex == null )
        {
            throw PkNotFoundException.createPkNotFount( ctx.str( pk ) );
        }
        return vertex;
    }

    private static Vertex vertexOrNew( Ctx ctx, String pk, String type )
    {
        Vertex vertex = GraphData.vertexByPk( ctx.tg(), pk, type );
        return vertex != null ? vertex : ctx.graph.insertVertex( ctx.store, ctx.tg(), pk, type, Collections.emptyMap() );
    }

    // ---- writes

    private static Edge insert( Ctx ctx )
    {
        return insert( ctx, ends( ctx, true ), ctx.props( Param.property ) );
    }

    private static Edge insert( Ctx ctx, Ends ends, Map<String,Object> props )
    {
        ends.type.check( props );
        checkRepeat( ctx, ends.type, ends.from, ends.to, props, null );
        Edge edge = ends.from.addEdge( ends.type.name, ends.to, T.id,
                IdGenerator.newEdgeId( (Long) ends.from.id(), (Long) ends.to.id(), ends.type.name ) );
        props.forEach( ( key, value ) ->
        {
            if ( value != null )
            {
                edge.property( key, value );
            }
        } );
        return edge;
    }

    /**
     * With allowRepeat=false, no other edge of the type may go from this vertex to that one, unless
     * the type has a combineKey and the two edges' values of it differ.
     */
    private static void checkRepeat( Ctx ctx, GraphData.EdgeType type, Vertex from, Vertex to, Map<String,Object> props,
            Edge self )
    {
        if ( type.allowRepeat )
        {
            return;
        }
        if ( !between( from, to, edge -> edge != self && edge.label().equals( type.name ) && sameKey( type, edge, props ) ).isEmpty() )
        {
            throw ctx.has( Param.fromPk )
                  ? new EdgeFoundException( from.value( GraphData.PK ), from.label(), to.value( GraphData.PK ), to.label(), type.name )
                  : new EdgeFoundException( (Long) from.id(), (Long) to.id(), type.name );
        }
    }

    /** Whether the edge has the same combineKey value as the properties; true when the type has no combineKey. */
    private static boolean sameKey( GraphData.EdgeType type, Edge edge, Map<String,Object> props )
    {
        String key = type.combineKey;
        return key == null || Objects.equals( edge.property( key ).isPresent() ? edge.value( key ) : null, props.get( key ) );
    }

    /** Merge: the given properties replace or join the stored ones (a null value removes one); replace: they become the only ones. */
    private static Edge update( Ctx ctx, Edge edge, Map<String,Object> props, boolean isMerge )
    {
        GraphData.EdgeType type = ctx.graph.edgeType( edge.label() );
        type.check( props );
        Map<String,Object> after = new LinkedHashMap<>();
        if ( isMerge )
        {
            edge.properties().forEachRemaining( p -> after.put( p.key(), p.value() ) );
        }
        after.putAll( props );
        after.values().removeIf( Objects::isNull );
        checkRepeat( ctx, type, edge.outVertex(), edge.inVertex(), after, edge );
        new ArrayList<>( edge.keys() ).forEach( key -> edge.property( key ).remove() );
        after.forEach( edge::property );
        return edge;
    }

    private static Edge updateById( Ctx ctx )
    {
        return update( ctx, existing( ctx, ctx.str( Param.edgeId ) ), ctx.props( Param.property ), ctx.bool( Param.isMerge ) );
    }

    /** Every edge of the type from one vertex to the other that meets edgeCondition, updated. */
    private static List<Edge> updateBetween( Ctx ctx )
    {
        Ends ends = ends( ctx, false );
        String condition = ctx.condition( Param.edgeCondition );
        List<Edge> edges = between( ends.from, ends.to,
                edge -> edge.label().equals( ends.type.name ) && Elements.matches( condition, edge ) );
        edges.forEach( edge -> update( ctx, edge, ctx.props( Param.property ), ctx.bool( Param.isMerge ) ) );
        return edges;
    }

    /** The matching edges (same type, same combineKey values) updated, or one new edge when none match. */
    private static List<Edge> upsert( Ctx ctx )
    {
        Ends ends = ends( ctx, true );
        Map<String,Object> props = ctx.props( Param.property );
        List<Edge> edges = matching( ends, props );
        if ( edges.isEmpty() )
        {
            return Collections.singletonList( insert( ctx, ends, props ) );
        }
        edges.forEach( edge -> update( ctx, edge, props, ctx.bool( Param.isMerge ) ) );
        return edges;
    }

    /** The matching edges as they are, or one new edge when none match. */
    private static List<Edge> retrieveOrInsert( Ctx ctx )
    {
        Ends ends = ends( ctx, true );
        Map<String,Object> props = ctx.props( Param.property );
        List<Edge> edges = matching( ends, props );
        return edges.isEmpty() ? Collections.singletonList( insert( ctx, ends, props ) ) : edges;
    }

    private static List<Edge> matching( Ends ends, Map<String,Object> props )
    {
        return between( ends.from, ends.to, edge -> edge.label().equals( ends.type.name ) && sameKey( ends.type, edge, props ) );
    }

    // ---- deletes

    /** fromToList of "from|to" texts; every edge of edgeType (any type when null) from one to the other. */
    private static Reply deleteBySrcDstOld( Ctx ctx )
    {
        String type = ctx.str( Param.edgeType );
        if ( type != null )
        {
            ctx.graph.edgeType( type );
        }
        for ( Object pair : ctx.v( Param.fromToList ).asList() )
        {
            String[] ids = String.valueOf( pair ).split( "\\|" );
            Vertex from = existingVertex( ctx, Long.parseLong( ids[0].trim() ) );
            Vertex to = existingVertex( ctx, Long.parseLong( ids[1].trim() ) );
            between( from, to, edge -> type == null || edge.label().equals( type ) ).forEach( Edge::remove );
        }
        return Reply.empty();
    }

    /** The edges from one vertex to the other, at most edgeLimit of them (-1: all). */
    private static Reply deleteByVertexId( Ctx ctx )
    {
        int limit = ctx.integer( Param.edgeLimit );
        List<Edge> edges = between( vertex( ctx, Param.fromId ), vertex( ctx, Param.toId ), edge -> true );
        edges.subList( 0, limit < 0 ? edges.size() : Math.min( limit, edges.size() ) ).forEach( Edge::remove );
        return Reply.empty();
    }

    /** The edges from one vertex to the other whose type passes edgeTypes and that meet edgeCondition. */
    private static Reply deleteBySrcDst( Ctx ctx )
    {
        boolean byPk = ctx.has( Param.fromPk );
        Vertex from = byPk ? vertexByPk( ctx, Param.fromPk, Param.fromType ) : vertex( ctx, Param.fromId );
        Vertex to = byPk ? vertexByPk( ctx, Param.toPk, Param.toType ) : vertex( ctx, Param.toId );
        Set<String> types = ctx.strSet( Param.edgeTypes );
        String condition = ctx.condition( Param.edgeCondition );
        between( from, to, edge -> typeAllowed( types, edge.label() ) && Elements.matches( condition, edge ) )
                .forEach( Edge::remove );
        return Reply.empty();
    }

    // ---- look-ups

    /**
     * The edges at a vertex in direction (to the other vertex only, when one is given), once
     * each: self-loops only with getLoop (absent: included), types passing edgeTypeFilter, the
     * far vertex meeting vertexCondition, the edge meeting edgeCondition, at most limitEdge
     * of them (absent, 0 or negative: no limit).
     */
    private static List<Edge> around( Ctx ctx, Vertex vertex, Vertex other )
    {
        Direction direction = Direction.valueOf( ctx.str( Param.direction ) );
        boolean loops = !ctx.has( Param.getLoop ) || ctx.bool( Param.getLoop );
        int limit = ctx.has( Param.limitEdge ) ? ctx.integer( Param.limitEdge ) : -1;
        Set<String> types = ctx.strSet( Param.edgeTypeFilter );
        String vertexCondition = ctx.condition( Param.vertexCondition );
        String edgeCondition = ctx.condition( Param.edgeCondition );
        List<Edge> found = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        vertex.edges( direction ).forEachRemaining( edge ->
        {
            Vertex far = edge.outVertex().equals( vertex ) ? edge.inVertex() : edge.outVertex();
            boolean loop = edge.outVertex().equals( edge.inVertex() );
            if ( (limit <= 0 || found.size() < limit) && (loops || !loop) && (other == null || far.equals( other )) &&
                 typeAllowed( types, edge.label() ) && Elements.matches( vertexCondition, far ) &&
                 Elements.matches( edgeCondition, edge ) && seen.add( edge.id() ) )
            {
                found.add( edge );
            }
        } );
        return found;
    }

    /**
     * Whether an edge type passes a type filter: null or empty passes all; "~" names exclusion, so
     * {"~a"}, or {"~", "a"}, passes every type but a; otherwise only the named types pass.
     */
    static boolean typeAllowed( Set<String> filter, String type )
    {
        if ( filter == null || filter.isEmpty() )
        {
            return true;
        }
        boolean exclude = false;
        Set<String> names = new HashSet<>();
        for ( String name : filter )
        {
            exclude |= name.startsWith( "~" );
            names.add( name.startsWith( "~" ) ? name.substring( 1 ) : name );
        }
        return names.contains( type ) != exclude;
    }

    // ---- helpers

    /** The edges from one vertex to the other that pass the test. */
    private static List<Edge> between( Vertex from, Vertex to, Predicate<Edge> test )
    {
        List<Edge> found = new ArrayList<>();
        from.edges( Direction.OUT ).forEachRemaining( edge ->
        {
            if ( edge.inVertex().equals( to ) && test.test( edge ) )
            {
                found.add( edge );
            }
        } );
        return found;
    }

    private static Edge existing( Ctx ctx, String edgeId )
    {
        Edge edge = GraphData.edge( ctx.tg(), edgeId );
        if ( edge == null )
        {
            throw EdgeNotFoundException.createEdgeNotFount( edgeId );
        }
        return edge;
    }

    private static Vertex existingVertex( Ctx ctx, long id )
    {
        Vertex vertex = GraphData.vertex( ctx.tg(), id );
        if ( vertex == null )
        {
            throw new VertexNotFoundException( id );
        }
        return vertex;
    }

    private static Value relationshipOrNull( Edge edge )
    {
        return edge == null ? Values.NULL : Elements.relationship( edge );
    }

    private static List<Value> relationships( List<Edge> edges )
    {
        List<Value> values = new ArrayList<>();
        edges.forEach( edge -> values.add( Elements.relationship( edge ) ) );
        return values;
    }

    private static Reply rows( List<Edge> edges )
    {
        return Reply.of( relationships( edges ) );
    }

    /** One row per edge id of list. */
    private static Reply eachId( Ctx ctx, Function<String,Value> answer )
    {
        List<Value> rows = new ArrayList<>();
        for ( Object id : ctx.v( Param.list ).asList() )
        {
            rows.add( answer.apply( String.valueOf( id ) ) );
        }
        return Reply.of( rows );
    }

    /** One row per item of list (a parameter map each): its answer, or the error message when it failed. */
    private static Reply batch( Ctx ctx, Function<Ctx,Value> answer )
    {
        List<Value> rows = new ArrayList<>();
        Value list = ctx.v( Param.list );
        for ( int i = 0; i < list.size(); i++ )
        {
            Value item = list.get( i );
            Map<String,Value> params = new HashMap<>();
            item.keys().forEach( key -> params.put( key, item.get( key ) ) );
            try
            {
                rows.add( answer.apply( new Ctx( ctx.store, ctx.port, ctx.graphs, params, ctx.tx ) ) );
            }
            catch ( GraphDbException e )
            {
                rows.add( Values.value( e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage() ) );
            }
        }
        return Reply.of( rows );
    }
}
