/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.EdgeNotFoundException;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The vertex calls: insert, retrieve, update, upsert, retrieve-or-insert and delete, one or a
 * batch, by id or by primary key and type, plus putting and removing one property of a vertex or
 * an edge. A batch answers one row per item: a node, a null, or the item's error message.
 */
final class VertexHandlers
{
    /** One vertex call on its arguments: the call's parameters, or one item of a batch. */
    private interface VertexOp
    {
        Vertex apply( Ctx ctx, Value args );
    }

    private VertexHandlers()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        handlers.put( GraphMethod.getVertexIdByPk, VertexHandlers::getVertexIdByPk );
        handlers.put( GraphMethod.retrieveVertex, single( VertexHandlers::retrieve ) );
        handlers.put( GraphMethod.retrieveVertexByPk, single( VertexHandlers::retrieveByPk ) );
        handlers.put( GraphMethod.retrieveOrInsertVertexByPk, single( VertexHandlers::retrieveOrInsert ) );
        handlers.put( GraphMethod.insertVertexByPk, single( VertexHandlers::insert ) );
        handlers.put( GraphMethod.updateVertex, single( VertexHandlers::update ) );
        handlers.put( GraphMethod.updateVertexByPk, single( VertexHandlers::updateByPk ) );
        handlers.put( GraphMethod.upsertVertexByPk, single( VertexHandlers::upsert ) );
        handlers.put( GraphMethod.retrieveVertexes, batch( ( ctx, id ) -> GraphData.vertex( ctx.tg(), id.asLong() ) ) );
        handlers.put( GraphMethod.retrieveVertexesByPk, batch( VertexHandlers::retrieveByPk ) );
        handlers.put( GraphMethod.retrieveOrInsertVertexesByPk, batch( VertexHandlers::retrieveOrInsert ) );
        handlers.put( GraphMethod.insertVertexesByPk, batch( VertexHandlers::insert ) );
        handlers.put( GraphMethod.updateVertexes, batch( VertexHandlers::update ) );
        handlers.put( GraphMethod.updateVertexesByPk, batch( VertexHandlers::updateByPk ) );
        handlers.put( GraphMethod.upsertVertexesByPk, batch( VertexHandlers::upsert ) );
        handlers.put( GraphMethod.deleteVertexByPk, single( VertexHandlers::delete ) );
        handlers.put( GraphMethod.deleteVertexes, batch( ( ctx, id ) -> remove( existing( ctx, id.asLong() ) ) ) );
        handlers.put( GraphMethod.deleteVertexesByPk, batch( VertexHandlers::delete ) );
        handlers.put( GraphMethod.retrieveVertexesByType, ctx ->
        {
            String type = ctx.graph.vertexType( ctx.str( Param.type ) ).name;
            return nodes( ctx.tg().traversal().V().hasLabel( type ).toList() );
        } );
        handlers.put( GraphMethod.retrieveAllVertexes, ctx -> nodes( ctx.tg().traversal().V().toList() ) );
        handlers.put( GraphMethod.putPropertyValue, ctx -> writeOneProperty( ctx, ctx.v( Param.value ).asObject(),
                ctx.bool( Param.isMerge ) ) );
        handlers.put( GraphMethod.removePropertyValue, ctx -> writeOneProperty( ctx, null, true ) );
        handlers.put( GraphMethod.deleteVertexesAndNeighbor, VertexHandlers::deleteWithNeighbours );
    }

    /** One row: the node the call gives, or null. */
    private static Handler single( VertexOp op )
    {
        return ctx -> Reply.of( nodeOrNull( op.apply( ctx, new MapValue( ctx.params ) ) ) );
    }

    /** One row per item of the list: the node or null it gives, or the message of its error. */
    private static Handler batch( VertexOp op )
    {
        return ctx ->
        {
            Value list = ctx.v( Param.list );
            List<Value> rows = new ArrayList<>();
            for ( int i = 0; i < list.size(); i++ )
            {
                try
                {
                    rows.add( nodeOrNull( op.apply( ctx, list.get( i ) ) ) );
                }
                catch ( GraphDbException e )
                {
                    rows.add( Values.value( e.getMessage() ) );
                }
            }
            return Reply.of( rows );
        };
    }

    private static Value nodeOrNull( Vertex vertex )
    {
        return vertex == null ? Values.NULL : Elements.node( vertex );
    }

    private static Reply nodes( List<Vertex> vertices )
    {
        List<Value> rows = new ArrayList<>();
        vertices.forEach( vertex -> rows.add( Elements.node( vertex ) ) );
        return Reply.of( rows );
    }

    /** Rows of ids: of the vertex with this pk and type, or, with the type "", of every type. */
    private static Reply getVertexIdByPk( Ctx ctx )
    {
        String pk = ctx.str( Param.pk );
        String type = ctx.str( Param.type );
        List<Value> rows = new ArrayList<>();
        if ( type == null || type.isEmpty() )
        {
            ctx.tg().traversal().V().has( GraphData.PK, pk ).forEachRemaining( v -> rows.add( Values.value( v.id() ) ) );
        }
        else
        {
            Vertex vertex = byPk( ctx, pk, type );
            if ( vertex != null )
            {
                rows.add( Values.value( vertex.id() ) );
            }
        }
        return Reply.of( rows );
    }

    private static String pk( Value args )
    {
        return args.get( Param.pk.getIndexStr() ).asString();
    }

    private static String type( Value args )
    {
        return args.get( Param.type.getIndexStr() ).asString();
    }

    private static long id( Value args )
    {
        return args.get( Param.id.getIndexStr() ).asLong();
    }

    private static boolean merge( Value args )
    {
        Value merge = args.get( Param.isMerge.getIndexStr() );
        return !merge.isNull() && merge.asBoolean();
    }

    /** The property map of the call, without "pk", which never changes. */
    private static Map<String,Object> properties( Value args )
    {
        Value value = args.get( Param.property.getIndexStr() );
        Map<String,Object> properties = new LinkedHashMap<>();
        if ( !value.isNull() )
        {
            properties.putAll( value.asMap() );
        }
        properties.remove( GraphData.PK );
        return properties;
    }

    /** The vertex with this pk, or null; TypeNotFoundException for a type the schema lacks. */
    private static Vertex byPk( Ctx ctx, String pk, String type )
    {
        ctx.graph.vertexType( type );
        return GraphData.vertexByPk( ctx.tg(), pk, type );
    }

    private static Vertex existing( Ctx ctx, long id )
    {
        Vertex vertex = GraphData.vertex( ctx.tg(), id );
        if ( vertex == null )
        {
            throw new VertexNotFoundException( id );
        }
        return vertex;
    }

    private static Vertex existingByPk( Ctx ctx, String pk, String type )
    {
        Vertex vertex = byPk( ctx, pk, type );
        if ( vertex == null )
        {
            throw new PkNotFoundException( "Non-existing vertex: pk = %s, type = %s", pk, type );
        }
        return vertex;
    }

    private static Vertex retrieve( Ctx ctx, Value args )
    {
        return GraphData.vertex( ctx.tg(), id( args ) );
    }

    private static Vertex retrieveByPk( Ctx ctx, Value args )
    {
        return byPk( ctx, pk( args ), type( args ) );
    }

    private static Vertex insert( Ctx ctx, Value args )
    {
        return ctx.graph.insertVertex( ctx.store, ctx.tg(), pk( args ), type( args ), properties( args ) );
    }

    private static Vertex retrieveOrInsert( Ctx ctx, Value args )
    {
        Vertex found = retrieveByPk( ctx, args );
        return found != null ? found : insert( ctx, args );
    }

    private static Vertex update( Ctx ctx, Value args )
    {
        Vertex vertex = existing( ctx, id( args ) );
        write( ctx.graph.vertexType( vertex.label() ), vertex, properties( args ), merge( args ) );
        return vertex;
    }

    private static Vertex updateByPk( Ctx ctx, Value args )
    {
        Vertex vertex = existingByPk( ctx, pk( args ), type( args ) );
        write( ctx.graph.vertexType( vertex.label() ), vertex, properties( args ), merge( args ) );
        return vertex;
    }

    private static Vertex upsert( Ctx ctx, Value args )
    {
        return retrieveByPk( ctx, args ) == null ? insert( ctx, args ) : updateByPk( ctx, args );
    }

    /**
     * Removes the vertex with its edges. With a pk in the arguments the vertex is found by pk and
     * type, otherwise by the id (GsGraph.deleteVertex sends deleteVertexByPk with only the id).
     */
    private static Vertex delete( Ctx ctx, Value args )
    {
        Vertex vertex = args.get( Param.pk.getIndexStr() ).isNull() ? existing( ctx, id( args ) )
                : existingByPk( ctx, pk( args ), type( args ) );
        return remove( vertex );
    }

    /** Removes the vertex and its edges; a successful delete answers null. */
    private static Vertex remove( Vertex vertex )
    {
        vertex.remove();
        return null;
    }

    /**
     * Checks the properties against the type, then merges them in (a null value removes that
     * property) or, without merge, makes them the element's whole property map. A vertex keeps
     * its "pk" either way.
     */
    private static void write( GraphData.Type type, Element element, Map<String,Object> properties, boolean merge )
    {
        type.check( properties );
        boolean keepPk = element instanceof Vertex;
        if ( !merge )
        {
            List<Property<?>> old = new ArrayList<>();
            element.properties().forEachRemaining( old::add );
            old.stream().filter( p -> !(keepPk && p.key().equals( GraphData.PK )) ).forEach( Property::remove );
        }
        properties.forEach( ( key, value ) ->
        {
            if ( keepPk && key.equals( GraphData.PK ) )
            {
                return;
            }
            if ( value == null )
            {
                Property<?> old = element.property( key );
                if ( old.isPresent() )
                {
                    old.remove();
                }
            }
            else
            {
                element.property( key, value );
            }
        } );
    }

    /**
     * putPropertyValue (a value) and removePropertyValue (null) on a vertex (Long id) or an edge
     * (edge id): the one property is merged in, or, without merge, becomes the whole property map.
     */
    private static Reply writeOneProperty( Ctx ctx, Object value, boolean merge )
    {
        Element element;
        GraphData.Type type;
        if ( ctx.bool( Param.isVertex ) )
        {
            element = existing( ctx, ctx.lng( Param.id ) );
            type = ctx.graph.vertexType( element.label() );
        }
        else
        {
            String id = ctx.str( Param.id );
            Edge edge = GraphData.edge( ctx.tg(), id );
            if ( edge == null )
            {
                throw EdgeNotFoundException.createEdgeNotFount( id );
            }
            element = edge;
            type = ctx.graph.edgeType( edge.label() );
        }
        write( type, element, Collections.singletonMap( ctx.str( Param.propertyName ), value ), merge );
        return Reply.empty();
    }

    /**
     * startIds maps each start vertex's pk to its type. The start vertices go, together with their
     * direct neighbours over the given edge types (every type when none is given) and all their
     * edges. Nothing is deleted when a start vertex or an edge type is unknown.
     */
    private static Reply deleteWithNeighbours( Ctx ctx )
    {
        Set<String> edgeTypes = ctx.strSet( Param.edgeTypes );
        String[] labels = edgeTypes == null ? new String[0] : edgeTypes.toArray( new String[0] );
        for ( String edgeType : labels )
        {
            ctx.graph.edgeType( edgeType );
        }
        Set<Vertex> starts = new LinkedHashSet<>();
        ctx.props( Param.startIds ).forEach( ( pk, type ) -> starts.add( existingByPk( ctx, pk, String.valueOf( type ) ) ) );
        Set<Vertex> doomed = new LinkedHashSet<>( starts );
        starts.forEach( start -> start.vertices( Direction.BOTH, labels ).forEachRemaining( doomed::add ) );
        doomed.forEach( Vertex::remove );
        return Reply.empty();
    }
}
