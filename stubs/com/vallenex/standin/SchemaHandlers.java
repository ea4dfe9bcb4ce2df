/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.graph.TipsText;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.PropertyFoundException;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeFoundException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.PropertyType.PrimitiveDataType;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Property;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The schema calls of GsGraphSchema: vertex and edge types, combined edge types, properties,
 * indexes, descriptions. The schema lives in GraphData.vertexTypes / edgeTypes; a vertex type and
 * an edge type may share a name, and a call's isVertex says which one it means.
 */
final class SchemaHandlers
{
    private SchemaHandlers()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        handlers.put( GraphMethod.createVertexType, SchemaHandlers::createVertexType );
        handlers.put( GraphMethod.dropVertexType, SchemaHandlers::dropVertexType );
        handlers.put( GraphMethod.getVertexTypes, ctx -> names( ctx.graph.vertexTypes ) );
        handlers.put( GraphMethod.createEdgeType, SchemaHandlers::createEdgeType );
        handlers.put( GraphMethod.dropEdgeType, SchemaHandlers::dropEdgeType );
        handlers.put( GraphMethod.getEdgeTypes, ctx -> names( ctx.graph.edgeTypes ) );
        handlers.put( GraphMethod.editDirect, ctx ->
        {
            ctx.graph.edgeType( ctx.str( Param.type ) ).direct = ctx.bool( Param.direct );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.getEdgeDirect, ctx ->
        {
            GraphData.EdgeType type = ctx.graph.edgeTypes.get( ctx.str( Param.type ) );
            return type == null ? Reply.empty() : Reply.of( Values.value( type.direct ) );
        } );
        handlers.put( GraphMethod.createCombinedEdgeType, SchemaHandlers::createCombinedEdgeType );
        handlers.put( GraphMethod.dropCombinedEdgeType, SchemaHandlers::dropCombinedEdgeType );
        handlers.put( GraphMethod.getCombinedEdgeType, SchemaHandlers::getCombinedEdgeType );
        handlers.put( GraphMethod.createProperty, SchemaHandlers::createProperty );
        handlers.put( GraphMethod.dropProperty, SchemaHandlers::dropProperty );
        handlers.put( GraphMethod.getPropertyKeys, ctx ->
        {
            GraphData.Type type = findType( ctx );
            return type == null ? Reply.empty() : Reply.of( Values.value( Ctx.GSON.toJson( type.properties ) ) );
        } );
        handlers.put( GraphMethod.getPropertyPk, ctx ->
        {
            GraphData.VertexType type = ctx.graph.vertexTypes.get( ctx.str( Param.type ) );
            return type == null ? Reply.empty() : Reply.of( Values.value( type.pkName ) );
        } );
        handlers.put( GraphMethod.renamePropertyName, SchemaHandlers::renamePropertyName );
        handlers.put( GraphMethod.createPropIndex, ctx ->
        {
            GraphData.Type type = type( ctx );
            type.indexed.add( property( type, ctx.str( Param.property ) ) );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.dropPropIndex, ctx ->
        {
            GraphData.Type type = type( ctx );
            type.indexed.remove( property( type, ctx.str( Param.property ) ) );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.renameTypeName, SchemaHandlers::renameTypeName );
        handlers.put( GraphMethod.editTypeDesc, ctx ->
        {
            type( ctx ).desc = ctx.str( Param.desc );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.getTypeDesc, ctx ->
        {
            GraphData.Type type = findType( ctx );
            return text( type == null ? null : type.desc );
        } );
        handlers.put( GraphMethod.editPropDesc, SchemaHandlers::editPropDesc );
        handlers.put( GraphMethod.getPropDesc, ctx ->
        {
            GraphData.Type type = findType( ctx );
            return text( type == null ? null : type.propertyDescs.get( ctx.str( Param.propertyName ) ) );
        } );
        handlers.put( GraphMethod.editGraphDesc, ctx ->
        {
            ctx.graph.desc = ctx.str( Param.desc );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.getGraphDesc, ctx -> text( ctx.graph.desc ) );
    }

    /* ---------------------------- types ---------------------------- */

    private static Reply createVertexType( Ctx ctx )
    {
        String name = ctx.str( Param.type );
        if ( ctx.graph.vertexTypes.containsKey( name ) )
        {
            throw typeFound( name );
        }
        GraphData.VertexType type = new GraphData.VertexType( name, ctx.str( Param.pkName ) );
        type.properties.putAll( classMap( ctx ) );
        ctx.graph.vertexTypes.put( name, type );
        return Reply.empty();
    }

    /** Drops the type, its vertices with their edges, and the combined pairs that name it. */
    private static Reply dropVertexType( Ctx ctx )
    {
        String name = ctx.graph.vertexType( ctx.str( Param.type ) ).name;
        ctx.tg().traversal().V().hasLabel( name ).drop().iterate();
        ctx.graph.vertexTypes.remove( name );
        for ( GraphData.EdgeType edgeType : ctx.graph.edgeTypes.values() )
        {
            edgeType.combined.removeIf( pair -> pair[0].equals( name ) || pair[1].equals( name ) );
        }
        return Reply.empty();
    }

    private static Reply createEdgeType( Ctx ctx )
    {
        String name = ctx.str( Param.type );
        if ( ctx.graph.edgeTypes.containsKey( name ) )
        {
            throw typeFound( name );
        }
        GraphData.EdgeType type = new GraphData.EdgeType( name );
        for ( Object entry : ctx.v( Param.combinedEdgeTypes ).asList() )
        {
            Map<?,?> pair = (Map<?,?>) entry;
            String from = ctx.graph.vertexType( (String) pair.get( Param.fromType.getIndexStr() ) ).name;
            String to = ctx.graph.vertexType( (String) pair.get( Param.toType.getIndexStr() ) ).name;
            if ( pairIndex( type, from, to ) < 0 )
            {
                type.combined.add( new String[]{from, to} );
            }
        }
        type.direct = ctx.bool( Param.direct );
        type.allowRepeat = ctx.bool( Param.allowRepeat );
        type.properties.putAll( classMap( ctx ) );
        type.combineKey = ctx.str( Param.combineKey );
        if ( type.combineKey != null )
        {
            property( type, type.combineKey );
        }
        ctx.graph.edgeTypes.put( name, type );
        return Reply.empty();
    }

    private static Reply dropEdgeType( Ctx ctx )
    {
        String name = ctx.graph.edgeType( ctx.str( Param.type ) ).name;
        ctx.tg().traversal().E().hasLabel( name ).drop().iterate();
        ctx.graph.edgeTypes.remove( name );
        return Reply.empty();
    }

    private static Reply createCombinedEdgeType( Ctx ctx )
    {
        GraphData.EdgeType type = ctx.graph.edgeType( ctx.str( Param.type ) );
        String from = ctx.graph.vertexType( ctx.str( Param.fromType ) ).name;
        String to = ctx.graph.vertexType( ctx.str( Param.toType ) ).name;
        if ( pairIndex( type, from, to ) >= 0 )
        {
            throw typeFound( type.name + "(" + from + " -> " + to + ")" );
        }
        type.combined.add( new String[]{from, to} );
        return Reply.empty();
    }

    /** Drops one (from, to) pair of an edge type and the edges of that type joining such vertices. */
    private static Reply dropCombinedEdgeType( Ctx ctx )
    {
        GraphData.EdgeType type = ctx.graph.edgeType( ctx.str( Param.type ) );
        String from = ctx.str( Param.fromType );
        String to = ctx.str( Param.toType );
        int index = pairIndex( type, from, to );
        if ( index < 0 )
        {
            throw new TypeNotFoundException(
                    String.format( TipsText.NOT_TYPE_FORMAT, type.name + "(" + from + " -> " + to + ")" ) );
        }
        type.combined.remove( index );
        ctx.tg().traversal().E().hasLabel( type.name ).toList().stream()
                .filter( e -> e.outVertex().label().equals( from ) && e.inVertex().label().equals( to ) )
                .forEach( Edge::remove );
        return Reply.empty();
    }

    /** One row per pair: the list [fromType, toType]. */
    private static Reply getCombinedEdgeType( Ctx ctx )
    {
        List<Value> rows = new ArrayList<>();
        for ( String[] pair : ctx.graph.edgeType( ctx.str( Param.type ) ).combined )
        {
            rows.add( Values.value( Arrays.asList( pair[0], pair[1] ) ) );
        }
        return Reply.of( rows );
    }

    /**
     * Renames a type in the schema (and, for a vertex type, in the combined pairs) and relabels its
     * stored elements. TinkerGraph cannot relabel, so each element is made again with the same id,
     * properties and edges.
     */
    private static Reply renameTypeName( Ctx ctx )
    {
        boolean isVertex = ctx.bool( Param.isVertex );
        String oldName = type( ctx ).name;
        String newName = ctx.str( Param.newType );
        if ( (isVertex ? ctx.graph.vertexTypes : ctx.graph.edgeTypes).containsKey( newName ) )
        {
            throw typeFound( newName );
        }
        TinkerGraph tg = ctx.tg();
        if ( isVertex )
        {
            GraphData.VertexType old = ctx.graph.vertexTypes.get( oldName );
            GraphData.VertexType renamed = new GraphData.VertexType( newName, old.pkName );
            copyType( old, renamed );
            replace( ctx.graph.vertexTypes, oldName, renamed );
            for ( GraphData.EdgeType edgeType : ctx.graph.edgeTypes.values() )
            {
                for ( String[] pair : edgeType.combined )
                {
                    pair[0] = pair[0].equals( oldName ) ? newName : pair[0];
                    pair[1] = pair[1].equals( oldName ) ? newName : pair[1];
                }
            }
            relabelVertices( tg, oldName, newName );
        }
        else
        {
            GraphData.EdgeType old = ctx.graph.edgeTypes.get( oldName );
            GraphData.EdgeType renamed = new GraphData.EdgeType( newName );
            copyType( old, renamed );
            renamed.direct = old.direct;
            renamed.allowRepeat = old.allowRepeat;
            renamed.combineKey = old.combineKey;
            renamed.combined.addAll( old.combined );
            replace( ctx.graph.edgeTypes, oldName, renamed );
            for ( Edge edge : tg.traversal().E().hasLabel( oldName ).toList() )
            {
                Vertex from = edge.outVertex();
                Vertex to = edge.inVertex();
                Map<String,Object> properties = values( edge );
                edge.remove();
                setValues( from.addEdge( newName, to, T.id, edge.id() ), properties );
            }
        }
        return Reply.empty();
    }

    /** Re-creates the vertices of one label under another, with their ids, properties and edges. */
    private static void relabelVertices( TinkerGraph tg, String oldName, String newName )
    {
        List<Vertex> vertices = tg.traversal().V().hasLabel( oldName ).toList();
        Map<Object,Edge> edges = new LinkedHashMap<>();
        List<Object[]> saved = new ArrayList<>();
        for ( Vertex vertex : vertices )
        {
            vertex.edges( Direction.BOTH )
                    .forEachRemaining( edge -> edges.put( edge.id(), edge ) );
        }
        for ( Edge edge : edges.values() )
        {
            saved.add( new Object[]{edge.id(), edge.label(), edge.outVertex().id(), edge.inVertex().id(), values( edge )} );
        }
        for ( Vertex vertex : vertices )
        {
            Map<String,Object> properties = values( vertex );
            Object id = vertex.id();
            vertex.remove();
            setValues( tg.addVertex( T.id, id, T.label, newName ), properties );
        }
        for ( Object[] edge : saved )
        {
            Vertex from = GraphData.vertex( tg, (Long) edge[2] );
            Vertex to = GraphData.vertex( tg, (Long) edge[3] );
            @SuppressWarnings( "unchecked" )
            Map<String,Object> properties = (Map<String,Object>) edge[4];
            setValues( from.addEdge( (String) edge[1], to, T.id, edge[0] ), properties );
        }
    }

    /* ---------------------------- properties ---------------------------- */

    private static Reply createProperty( Ctx ctx )
    {
        GraphData.Type type = type( ctx );
        String name = ctx.str( Param.propertyName );
        if ( type.properties.containsKey( name ) )
        {
            throw new PropertyFoundException( String.format( TipsText.PROP_FOUND_FORMAT, name ) );
        }
        type.properties.put( name, propertyType( ctx.v( Param.propertyType ).asMap() ) );
        if ( ctx.bool( Param.isIndex ) )
        {
            type.indexed.add( name );
        }
        return Reply.empty();
    }

    /** Drops a property from the schema and its values from the stored elements of that type. */
    private static Reply dropProperty( Ctx ctx )
    {
        GraphData.Type type = type( ctx );
        String name = property( type, ctx.str( Param.propertyName ) );
        type.properties.remove( name );
        type.propertyDescs.remove( name );
        type.indexed.remove( name );
        if ( type instanceof GraphData.EdgeType && name.equals( ((GraphData.EdgeType) type).combineKey ) )
        {
            ((GraphData.EdgeType) type).combineKey = null;
        }
        for ( Element element : elements( ctx, type ) )
        {
            element.properties( name ).forEachRemaining( Property::remove );
        }
        return Reply.empty();
    }

    /** Renames a property in the schema (keeping its place, description and index) and in the stored elements. */
    private static Reply renamePropertyName( Ctx ctx )
    {
        GraphData.Type type = type( ctx );
        String oldName = property( type, ctx.str( Param.oldPropName ) );
        String newName = ctx.str( Param.newPropName );
        if ( type.properties.containsKey( newName ) )
        {
            throw new PropertyFoundException( String.format( TipsText.PROP_FOUND_FORMAT, newName ) );
        }
        replace( type.properties, oldName, newName, type.properties.get( oldName ) );
        String desc = type.propertyDescs.remove( oldName );
        if ( desc != null )
        {
            type.propertyDescs.put( newName, desc );
        }
        if ( type.indexed.remove( oldName ) )
        {
            type.indexed.add( newName );
        }
        if ( type instanceof GraphData.EdgeType && oldName.equals( ((GraphData.EdgeType) type).combineKey ) )
        {
            ((GraphData.EdgeType) type).combineKey = newName;
        }
        for ( Element element : elements( ctx, type ) )
        {
            Property<Object> property = element.property( oldName );
            if ( property.isPresent() )
            {
                Object value = property.value();
                property.remove();
                element.property( newName, value );
            }
        }
        return Reply.empty();
    }

    private static Reply editPropDesc( Ctx ctx )
    {
        GraphData.Type type = type( ctx );
        String name = property( type, ctx.str( Param.propertyName ) );
        String desc = ctx.str( Param.desc );
        if ( desc == null )
        {
            type.propertyDescs.remove( name );
        }
        else
        {
            type.propertyDescs.put( name, desc );
        }
        return Reply.empty();
    }

    /* ---------------------------- helpers ---------------------------- */

    /** The type the call names, by isVertex; TypeNotFoundException when there is none. */
    private static GraphData.Type type( Ctx ctx )
    {
        String name = ctx.str( Param.type );
        return ctx.bool( Param.isVertex ) ? ctx.graph.vertexType( name ) : ctx.graph.edgeType( name );
    }

    /** The type the call names, by isVertex, or null. */
    private static GraphData.Type findType( Ctx ctx )
    {
        String name = ctx.str( Param.type );
        return ctx.bool( Param.isVertex ) ? ctx.graph.vertexTypes.get( name ) : ctx.graph.edgeTypes.get( name );
    }

    /** The name of a property the type declares; PropertyNotFoundException otherwise. */
    private static String property( GraphData.Type type, String name )
    {
        if ( !type.properties.containsKey( name ) )
        {
            throw new PropertyNotFoundException( String.format( TipsText.NOT_PROP_FORMAT, name ) );
        }
        return name;
    }

    private static TypeFoundException typeFound( String name )
    {
        return new TypeFoundException( String.format( TipsText.TYPE_FOUND_FORMAT, name ) );
    }

    private static Reply names( Map<String,?> types )
    {
        List<Value> rows = new ArrayList<>();
        types.keySet().forEach( name -> rows.add( Values.value( name ) ) );
        return Reply.of( rows );
    }

    /** One row with the text, or no row (which the driver reads as null) when there is none. */
    private static Reply text( String text )
    {
        return text == null ? Reply.empty() : Reply.of( Values.value( text ) );
    }

    /** The classMap parameter: property name -> {dataType, firstSign, secondSign}. */
    private static Map<String,PropertyType> classMap( Ctx ctx )
    {
        Map<String,PropertyType> properties = new LinkedHashMap<>();
        ctx.props( Param.classMap ).forEach( ( name, type ) -> properties.put( name, propertyType( (Map<?,?>) type ) ) );
        return properties;
    }

    private static PropertyType propertyType( Map<?,?> type )
    {
        return PropertyType.valueOf( dataType( type.get( Param.dataType.getIndexStr() ) ),
                dataType( type.get( Param.firstSign.getIndexStr() ) ), dataType( type.get( Param.secondSign.getIndexStr() ) ) );
    }

    private static PrimitiveDataType dataType( Object name )
    {
        return name == null ? null : PrimitiveDataType.valueOf( (String) name );
    }

    private static int pairIndex( GraphData.EdgeType type, String from, String to )
    {
        for ( int i = 0; i < type.combined.size(); i++ )
        {
            if ( type.combined.get( i )[0].equals( from ) && type.combined.get( i )[1].equals( to ) )
            {
                return i;
            }
        }
        return -1;
    }

    /** The stored vertices or edges of a type. */
    private static List<? extends Element> elements( Ctx ctx, GraphData.Type type )
    {
        return type instanceof GraphData.VertexType ? ctx.tg().traversal().V().hasLabel( type.name ).toList()
                                                    : ctx.tg().traversal().E().hasLabel( type.name ).toList();
    }

    private static Map<String,Object> values( Element element )
    {
        Map<String,Object> values = new LinkedHashMap<>();
        element.properties().forEachRemaining( p -> values.put( p.key(), p.value() ) );
        return values;
    }

    private static void setValues( Element element, Map<String,Object> values )
    {
        values.forEach( element::property );
    }

    /** Puts a renamed entry in the place of the old one. */
    private static <V> void replace( Map<String,V> map, String oldKey, String newKey, V value )
    {
        Map<String,V> copy = new LinkedHashMap<>( map );
        map.clear();
        copy.forEach( ( key, v ) -> map.put( key.equals( oldKey ) ? newKey : key, key.equals( oldKey ) ? value : v ) );
    }

    private static <T extends GraphData.Type> void replace( Map<String,T> types, String oldName, T renamed )
    {
        replace( types, oldName, renamed.name, renamed );
    }

    private static void copyType( GraphData.Type from, GraphData.Type to )
    {
        to.desc = from.desc;
        to.properties.putAll( from.properties );
        to.propertyDescs.putAll( from.propertyDescs );
        to.indexed.addAll( from.indexed );
    }
}
