/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.TipsText;
import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeErrorException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.exceptions.VertexFoundException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.PropertyType.PrimitiveDataType;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One graph: its name and index, its schema, and its vertices and edges in a TinkerGraph. A vertex
 * has a Long id made by IdGenerator, its type as label and its primary key in the property "pk";
 * an edge has the 56-character id made by IdGenerator and its type as label.
 */
final class GraphData
{
    /** The property that holds a vertex's primary key. */
    static final String PK = "pk";

    final int index;
    String name;
    String desc;
    TinkerGraph tg = TinkerGraph.open();
    final Map<String,VertexType> vertexTypes = new LinkedHashMap<>();
    final Map<String,EdgeType> edgeTypes = new LinkedHashMap<>();
    /** The transaction open on this graph, or null. */
    Store.Tx openTx;

    GraphData( int index, String name )
    {
        this.index = index;
        this.name = name;
    }

    /** What vertex and edge types share: properties, their descriptions and indexes. */
    static class Type
    {
        final String name;
        String desc;
        final Map<String,PropertyType> properties = new LinkedHashMap<>();
        final Map<String,String> propertyDescs = new HashMap<>();
        final Set<String> indexed = new HashSet<>();

        Type( String name )
        {
            this.name = name;
        }

        /**
         * Every property must be declared by this type and its value, unless null, must fit the
         * declared PropertyType: PropertyNotFoundException or TypeErrorException otherwise.
         */
        void check( Map<String,Object> values )
        {
            for ( Map.Entry<String,Object> entry : values.entrySet() )
            {
                PropertyType type = properties.get( entry.getKey() );
                if ( type == null && !entry.getKey().equals( PK ) )
                {
                    throw new PropertyNotFoundException( String.format( TipsText.NOT_PROP_FORMAT, entry.getKey() ) );
                }
                if ( type != null && entry.getValue() != null && !fits( entry.getValue(), type ) )
                {
                    throw new TypeErrorException( String.format( TipsText.PROP_TYPE_ERROR_FORMAT, entry.getKey(),
                            entry.getValue().getClass().getSimpleName() ) + ", expected " + type );
                }
            }
        }

        private static boolean fits( Object value, PropertyType type )
        {
            switch ( type.getPrimitiveDataType() )
            {
            case LIST:
            case SET:
                return value instanceof List &&
                       ((List<?>) value).stream().allMatch( e -> e == null || fits( e, type.getFirstSign() ) );
            case MAP:
                return value instanceof Map &&
                       ((Map<?,?>) value).values().stream().allMatch( e -> e == null || fits( e, type.getSecondSign() ) );
            default:
                return fits( value, type.getPrimitiveDataType() );
            }
        }

        private static boolean fits( Object value, PrimitiveDataType type )
        {
            switch ( type )
            {
            case BYTE:
            case INT:
            case UINT:
            case LONG:
            case DATETIME:
                return value instanceof Long;
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
                return value instanceof Number;
            case CHAR:
            case STRING:
                return value instanceof String;
            case BOOLEAN:
                return value instanceof Boolean;
            case GEOGRAPHICPOINT:
            case CARTESIANPOINT:
                return value instanceof Map && ((Map<?,?>) value).containsKey( "x" );
            default:
                return false;
            }
        }
    }

    static final class VertexType extends Type
    {
        final String pkName;

        VertexType( String name, String pkName )
        {
            super( name );
            this.pkName = pkName;
        }
    }

    static final class EdgeType extends Type
    {
        boolean direct;
        boolean allowRepeat;
        String combineKey;
        /** The (from vertex type, to vertex type) pairs this edge type may join. */
        final List<String[]> combined = new ArrayList<>();

        EdgeType( String name )
        {
            super( name );
        }
    }

    VertexType vertexType( String type )
    {
        VertexType found = vertexTypes.get( type );
        if ( found == null )
        {
            throw new TypeNotFoundException( true, type );
        }
        return found;
    }

    EdgeType edgeType( String type )
    {
        EdgeType found = edgeTypes.get( type );
        if ( found == null )
        {
            throw new TypeNotFoundException( false, type );
        }
        return found;
    }

    /**
     * Adds a vertex of a known type after checking its properties; VertexFoundException when the
     * type already holds the primary key.
     */
    Vertex insertVertex( Store store, TinkerGraph tg, String pk, String type, Map<String,Object> properties )
    {
        vertexType( type ).check( properties );
        if ( vertexByPk( tg, pk, type ) != null )
        {
            throw new VertexFoundException( pk, type );
        }
        Vertex vertex = tg.addVertex( T.id, newVertexId( store, pk ), T.label, type, PK, pk );
        properties.forEach( ( key, value ) ->
        {
            if ( value != null )
            {
                vertex.property( key, value );
            }
        } );
        return vertex;
    }

    /**
     * A new vertex id in the partition that the primary key hashes to, the same partition the
     * auto-partition strategy computes for it.
     */
    long newVertexId( Store store, String pk )
    {
        return IdGenerator.newVertexId( store.partitionOfPk( pk ) );
    }

    /** The vertex with this id, or null. */
    static Vertex vertex( TinkerGraph tg, long id )
    {
        Iterator<Vertex> vertices = tg.vertices( id );
        return vertices.hasNext() ? vertices.next() : null;
    }

    /** The vertex with this primary key and type, or null. */
    static Vertex vertexByPk( TinkerGraph tg, String pk, String type )
    {
        return tg.traversal().V().hasLabel( type ).has( PK, pk ).tryNext().orElse( null );
    }

    /** The edge with this id, or null. */
    static Edge edge( TinkerGraph tg, String id )
    {
        Iterator<Edge> edges = tg.edges( id );
        return edges.hasNext() ? edges.next() : null;
    }

    /** A full copy, with the same ids, for a transaction to work on. */
    static TinkerGraph copy( TinkerGraph source )
    {
        TinkerGraph target = TinkerGraph.open();
        source.vertices().forEachRemaining( v ->
        {
            Vertex copy = target.addVertex( T.id, v.id(), T.label, v.label() );
            copyProperties( v, copy );
        } );
        source.edges().forEachRemaining( e ->
        {
            Edge copy = vertex( target, (Long) e.outVertex().id() )
                    .addEdge( e.label(), vertex( target, (Long) e.inVertex().id() ), T.id, e.id() );
            copyProperties( e, copy );
        } );
        return target;
    }

    private static void copyProperties( Element from, Element to )
    {
        from.properties().forEachRemaining( p -> to.property( p.key(), p.value() ) );
    }
}
