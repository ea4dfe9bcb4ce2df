/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.driver.v1.graph.PropertyType;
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
