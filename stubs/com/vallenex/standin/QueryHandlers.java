/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.graph.TipsText;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;
import com.vallenex.driver.v1.graph.query.bfs.BfsInfo;
import com.vallenex.driver.v1.util.GsonUtil;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts, degree, searches by property, and the traversals (breadth-first search, shortest path,
 * giMaster).
 * <p>
 * Edge type sets follow the Graph javadoc: null or empty means every type; types alone mean only
 * those types; with the element "~" they mean every type but those. Limits of 0 or less mean no
 * limit ("-1 is no limit" in the javadoc). Elements are visited in id order, so answers are stable.
 */
final class QueryHandlers
{
    /**
     * The breadth-first searches running now, by id. listBfs, stopBfs and stopBfsById run without
     * the store's lock, so they see and stop a search that runs on another connection.
     */
    private static final Map<String,RunningBfs> RUNNING = new ConcurrentHashMap<>();

    private QueryHandlers()
    {
    }

    static void register( Map<GraphMethod,Handler> handlers )
    {
        handlers.put( GraphMethod.getVertexCount, ctx -> count( ctx, true ) );
        handlers.put( GraphMethod.getEdgeCount, ctx -> count( ctx, false ) );
        handlers.put( GraphMethod.getAllVertexCount, ctx -> Reply.of( Values.value( ctx.tg().traversal().V().count().next() ) ) );
        handlers.put( GraphMethod.getAllEdgeCount, ctx -> Reply.of( Values.value( ctx.tg().traversal().E().count().next() ) ) );
        handlers.put( GraphMethod.getDegree, QueryHandlers::getDegree );
        handlers.put( GraphMethod.searchVertexesByIndex, ctx -> searchByIndex( ctx, true ) );
        handlers.put( GraphMethod.searchEdgesByIndex, ctx -> searchByIndex( ctx, false ) );
        handlers.put( GraphMethod.searchVertexProperty, ctx -> searchProperty( ctx, true ) );
        handlers.put( GraphMethod.searchEdgeProperty, ctx -> searchProperty( ctx, false ) );
        handlers.put( GraphMethod.bfsMaster, QueryHandlers::bfsMaster );
        handlers.put( GraphMethod.bfsWithResultType, QueryHandlers::bfsWithResultType );
        handlers.put( GraphMethod.listBfs, QueryHandlers::listBfs );
        handlers.put( GraphMethod.stopBfs, ctx ->
        {
            RUNNING.values().removeIf( running -> running.graph == ctx.graph );
            return Reply.empty();
        } );
        handlers.put( GraphMethod.stopBfsById, ctx ->
        {
            String id = ctx.str( Param.bfsId );
            if ( id != null )
            {
                RUNNING.remove( id );
            }
            return Reply.empty();
        } );
        handlers.put( GraphMethod.shortestPath, QueryHandlers::shortestPath );
        handlers.put( GraphMethod.giMaster, QueryHandlers::giMaster );
    }

    // ------------------------------------------------------------------ counts and degree

    /** One row with the count of the type; no row for an unknown type (the driver then throws). */
    private static Reply count( Ctx ctx, boolean isVertex )
    {
        String type = ctx.str( Param.type );
        if ( !(isVertex ? ctx.graph.vertexTypes : ctx.graph.edgeTypes).containsKey( type ) )
        {
            return Reply.empty();
        }
        long count = isVertex ? ctx.tg().traversal().V().hasLabel( type ).count().next()
                : ctx.tg().traversal().E().hasLabel( type ).count().next();
        return Reply.of( Values.value( count ) );
    }

    /**
     * One row: EdgeDegreeInfo as JSON (degree, and degree per edge type), counting each matching
     * edge once; no row when the vertex does not exist.
     */
    private static Reply getDegree( Ctx ctx )
    {
        Vertex vertex = GraphData.vertex( ctx.tg(), ctx.lng( Param.id ) );
        if ( vertex == null )
        {
            return Reply.empty();
        }
        Set<String> types = ctx.strSet( Param.edgeTypeFilter );
        String vertexCondition = ctx.condition( Param.vertexCondition );
        String edgeCondition = ctx.condition( Param.edgeCondition );
        boolean getLoop = ctx.bool( Param.getLoop );
        Map<String,Integer> byType = new TreeMap<>();
        int degree = 0;
        for ( Edge edge : edges( vertex, ctx.str( Param.direction ) ) )
        {
            boolean loop = edge.outVertex().equals( edge.inVertex() );
            if ( (getLoop || !loop) && EdgeHandlers.typeAllowed( types, edge.label() ) && Elements.matches( edgeCondition, edge ) &&
                 Elements.matches( vertexCondition, other( edge, vertex ) ) )
            {
                degree++;
                byType.merge( edge.label(), 1, Integer::sum );
            }
        }
        Map<String,Object> info = new LinkedHashMap<>();
        info.put( "degree", degree );
        info.put( "degreeInfo", byType );
        return Reply.of( Values.value( Ctx.GSON.toJson( info ) ) );
    }

    // ------------------------------------------------------------------ searches

    /** Ids of the elements of the type whose property equals the value, after skip, at most limit. */
    private static Reply searchByIndex( Ctx ctx, boolean isVertex )
    {
        String type = ctx.str( Param.type );
        String property = storedName( ctx, isVertex, type, ctx.str( Param.propertyName ) );
        Object wanted = ctx.v( Param.propertyValue ).asObject();
        List<Element> found = new ArrayList<>();
        for ( Element element : elementsOfType( ctx, isVertex, type ) )
        {
            if ( sameValue( value( element, property ), wanted ) )
            {
                found.add( element );
            }
        }
        List<Value> ids = new ArrayList<>();
        for ( Element element : page( found, ctx.integer( Param.skip ), ctx.integer( Param.limit ) ) )
        {
            ids.add( Values.value( element.id() ) );
        }
        return Reply.of( ids );
    }

    /**
     * Nodes or relationships of the type that meet every SearchPredicate, sorted by the SearchOrder
     * list (earlier orders win, missing values last), then skip and limit.
     */
    private static Reply searchProperty( Ctx ctx, boolean isVertex )
    {
        String type = ctx.str( Param.type );
        List<Element> found = new ArrayList<>();
        JsonArray predicates = jsonArray( ctx.str( Param.searchPredicate ) );
        for ( Element element : elementsOfType( ctx, isVertex, type ) )
        {
            boolean all = true;
            for ( JsonElement json : predicates )
            {
                JsonObject predicate = json.getAsJsonObject();
                String property = storedName( ctx, isVertex, type, predicate.get( "propertyName" ).getAsString() );
                all &= Elements.compare( predicate.get( "method" ).getAsString(), value( element, property ),
                        predicate.get( "value" ), predicate.get( "value2" ) );
            }
            if ( all )
            {
                found.add( element );
            }
        }
        Comparator<Element> order = ( a, b ) -> 0;
        for ( JsonElement json : jsonArray( ctx.str( Param.searchOrder ) ) )
        {
            JsonObject object = json.getAsJsonObject();
            String property = storedName( ctx, isVertex, type, object.get( "propertyName" ).getAsString() );
            boolean ascending = !object.has( "ascending" ) || object.get( "ascending" ).getAsBoolean();
            order = order.thenComparing( ( a, b ) -> compareValues( value( a, property ), value( b, property ), ascending ) );
        }
        found.sort( order );
        List<Value> rows = new ArrayList<>();
        for ( Element element : page( found, ctx.integer( Param.skip ), ctx.integer( Param.limit ) ) )
        {
            rows.add( isVertex ? Elements.node( (Vertex) element ) : Elements.relationship( (Edge) element ) );
        }
        return Reply.of( rows );
    }

    /**
     * The stored property name for a property of the type: a vertex type's primary key name is
     * kept in "pk". TypeNotFoundException for an unknown type, PropertyNotFoundException for an
     * undeclared property.
     */
    private static String storedName( Ctx ctx, boolean isVertex, String type, String property )
    {
        GraphData.Type found = isVertex ? ctx.graph.vertexType( type ) : ctx.graph.edgeType( type );
        if ( isVertex && (property.equals( ((GraphData.VertexType) found).pkName ) || property.equals( GraphData.PK )) )
        {
            return GraphData.PK;
        }
        if ( !found.properties.containsKey( property ) )
        {
            throw new PropertyNotFoundException( String.format( TipsText.NOT_PROP_FORMAT, property ) );
        }
        return property;
    }

    /** The elements of a known type, in id order (TypeNotFoundException for an unknown type). */
    private static List<Element> elementsOfType( Ctx ctx, boolean isVertex, String type )
    {
        List<Element> elements = new ArrayList<>();
        if ( isVertex )
        {
            ctx.graph.vertexType( type );
            elements.addAll( ctx.tg().traversal().V().hasLabel( type ).toList() );
        }
        else
        {
            ctx.graph.edgeType( type );
            elements.addAll( ctx.tg().traversal().E().hasLabel( type ).toList() );
        }
        elements.sort( QueryHandlers::byId );
        return elements;
    }

    private static Object value( Element element, String property )
    {
        return element.property( property ).isPresent() ? element.value( property ) : null;
    }

    private static boolean sameValue( Object actual, Object wanted )
    {
        if ( actual instanceof Number && wanted instanceof Number )
        {
            return ((Number) actual).doubleValue() == ((Number) wanted).doubleValue();
        }
        return Objects.equals( actual, wanted );
    }

    /** Missing values sort last whichever the direction. */
    @SuppressWarnings( {"unchecked", "rawtypes"} )
    private static int compareValues( Object a, Object b, boolean ascending )
    {
        if ( a == null || b == null )
        {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        int result;
        if ( a instanceof Number && b instanceof Number )
        {
            result = Double.compare( ((Number) a).doubleValue(), ((Number) b).doubleValue() );
        }
        else if ( a instanceof Comparable && a.getClass() == b.getClass() )
        {
            result = ((Comparable) a).compareTo( b );
        }
        else
        {
            result = String.valueOf( a ).compareTo( String.valueOf( b ) );
        }
        return ascending ? result : -result;
    }

    private static <T> List<T> page( List<T> list, int skip, int limit )
    {
        int from = Math.min( Math.max( skip, 0 ), list.size() );
        int to = limit <= 0 ? list.size() : (int) Math.min( (long) from + limit, list.size() );
        return list.subList( from, to );
    }

    // ------------------------------------------------------------------ breadth-first search

    /**
     * Rows: the vertex count, the edge count, then (unless onlyCount) the nodes if returnVertex and
     * the relationships if returnEdge. The vertices are those reached from the start, the start
     * itself not included; in hop mode only those first reached at the last depth, with the edges
     * followed at that depth.
     */
    private static Reply bfsMaster( Ctx ctx )
    {
        Vertex start = startVertex( ctx );
        Walk walk = walk( ctx, start, steps( ctx ) );
        boolean hop = ctx.bool( Param.hop );
        Collection<Vertex> vertices = hop ? walk.vertices.get( walk.vertices.size() - 1 ) : walk.allVertices();
        Collection<Edge> edges = hop ? walk.edges.get( walk.edges.size() - 1 ) : walk.allEdges();
        List<Value> rows = new ArrayList<>();
        rows.add( Values.value( vertices.size() ) );
        rows.add( Values.value( edges.size() ) );
        if ( !ctx.bool( Param.onlyCount ) )
        {
            if ( ctx.bool( Param.returnVertex ) )
            {
                vertices.forEach( vertex -> rows.add( Elements.node( vertex ) ) );
            }
            if ( ctx.bool( Param.returnEdge ) )
            {
                edges.forEach( edge -> rows.add( Elements.relationship( edge ) ) );
            }
        }
        return Reply.of( rows );
    }

    /** Rows: the ids of the reached vertices (start not included) whose type is in the set (null: any). */
    private static Reply bfsWithResultType( Ctx ctx )
    {
        Set<String> types = ctx.json( Param.resultTypeSet, new TypeToken<Set<String>>()
        {
        }.getType() );
        Walk walk = walk( ctx, startVertex( ctx ), steps( ctx ) );
        List<Value> ids = new ArrayList<>();
        for ( Vertex vertex : walk.allVertices() )
        {
            if ( types == null || types.contains( vertex.label() ) )
            {
                ids.add( Values.value( vertex.id() ) );
            }
        }
        return Reply.of( ids );
    }

    /** Rows: BfsInfo JSON of the searches running now on this graph. */
    private static Reply listBfs( Ctx ctx )
    {
        List<Value> rows = new ArrayList<>();
        for ( RunningBfs running : RUNNING.values() )
        {
            if ( running.graph == ctx.graph )
            {
                rows.add( Values.value( GsonUtil.getGson().toJson( running.info ) ) );
            }
        }
        return Reply.of( rows );
    }

    /** The start by id ("startId"), or else by primary key and type. */
    private static Vertex startVertex( Ctx ctx )
    {
        if ( ctx.has( Param.startId ) )
        {
            long id = ctx.lng( Param.startId );
            Vertex vertex = GraphData.vertex( ctx.tg(), id );
            if ( vertex == null )
            {
                throw new VertexNotFoundException( id );
            }
            return vertex;
        }
        String pk = ctx.str( Param.pk );
        String type = ctx.str( Param.type );
        ctx.graph.vertexType( type );
        Vertex vertex = GraphData.vertexByPk( ctx.tg(), pk, type );
        if ( vertex == null )
        {
            throw PkNotFoundException.createPkNotFount( pk );
        }
        return vertex;
    }

    /** What one depth of a traversal follows. */
    private static final class Step
    {
        String direction;
        Set<String> edgeTypes;
        Set<String> vertexTypes;
        String vertexCondition;
        String edgeCondition;
        int limitNeighbor;
        int limitEdge;

        boolean follows( Edge edge, Vertex to )
        {
            return EdgeHandlers.typeAllowed( edgeTypes, edge.label() ) && EdgeHandlers.typeAllowed( vertexTypes, to.label() ) &&
                   Elements.matches( edgeCondition, edge ) && Elements.matches( vertexCondition, to );
        }
    }

    /**
     * One Step per depth from the call's parameters: the bfs form (one limitNeighbor / limitEdge)
     * or the giMaster form (per-depth limit lists and vertex type lists). A per-depth list of
     * size 1 applies to every depth; a missing direction is BOTH.
     */
    private static List<Step> steps( Ctx ctx )
    {
        int depth = ctx.integer( Param.depth );
        List<String> directions = new ArrayList<>();
        String dirList = ctx.str( Param.dirList );
        if ( dirList != null )
        {
            for ( String direction : dirList.replace( "[", "" ).replace( "]", "" ).split( "," ) )
            {
                directions.add( direction.trim() );
            }
        }
        JsonArray edgeTypes = jsonArray( ctx.str( Param.edgeTypeFilterList ) );
        JsonArray vertexTypes = jsonArray( ctx.str( Param.vertexTypeFilterList ) );
        JsonArray vertexConditions = jsonArray( ctx.str( Param.vertexConditionList ) );
        JsonArray edgeConditions = jsonArray( ctx.str( Param.edgeConditionList ) );
        JsonArray limitNeighbors = jsonArray( ctx.str( Param.limitNeighborList ) );
        JsonArray limitEdges = jsonArray( ctx.str( Param.limitEdgeList ) );
        List<Step> steps = new ArrayList<>();
        for ( int i = 0; i < depth; i++ )
        {
            Step step = new Step();
            String direction = directions.isEmpty() ? null : directions.get( directions.size() == 1 ? 0 : i );
            step.direction = direction == null || direction.isEmpty() || "null".equals( direction ) ? "BOTH" : direction;
            step.edgeTypes = stringSet( atDepth( edgeTypes, i ) );
            step.vertexTypes = stringSet( atDepth( vertexTypes, i ) );
            step.vertexCondition = conditionText( atDepth( vertexConditions, i ) );
            step.edgeCondition = conditionText( atDepth( edgeConditions, i ) );
            JsonElement limitNeighbor = atDepth( limitNeighbors, i );
            JsonElement limitEdge = atDepth( limitEdges, i );
            step.limitNeighbor = limitNeighbor != null ? limitNeighbor.getAsInt()
                    : ctx.has( Param.limitNeighbor ) ? ctx.integer( Param.limitNeighbor ) : -1;
            step.limitEdge = limitEdge != null ? limitEdge.getAsInt()
                    : ctx.has( Param.limitEdge ) ? ctx.integer( Param.limitEdge ) : -1;
            steps.add( step );
        }
        return steps;
    }

    /** The vertices first reached at each depth, and the edges first followed at each depth. */
    private static final class Walk
    {
        final List<Set<Vertex>> vertices = new ArrayList<>();
        final List<Set<Edge>> edges = new ArrayList<>();

        Set<Vertex> allVertices()
        {
            Set<Vertex> all = new LinkedHashSet<>();
            vertices.forEach( all::addAll );
            return all;
        }

        Set<Edge> allEdges()
        {
            Set<Edge> all = new LinkedHashSet<>();
            edges.forEach( all::addAll );
            return all;
        }
    }

    /**
     * Walks depth by depth from the start. From each vertex of the frontier it follows the edges
     * its Step allows, at most limitEdge of them and to at most limitNeighbor distinct neighbours;
     * a neighbour not seen before joins the next frontier. Registered as running meanwhile; once
     * stopped (taken out of the registry) it fails at its next step.
     */
    private static Walk walk( Ctx ctx, Vertex start, List<Step> steps )
    {
        String id = UUID.randomUUID().toString();
        RUNNING.put( id, new RunningBfs( ctx.graph, new BfsInfo( id, (Long) start.id(), steps.size() ) ) );
        try
        {
            Walk walk = new Walk();
            Set<Vertex> visited = new HashSet<>();
            Set<Edge> followed = new HashSet<>();
            visited.add( start );
            List<Vertex> frontier = new ArrayList<>();
            frontier.add( start );
            for ( Step step : steps )
            {
                Set<Vertex> reached = new LinkedHashSet<>();
                Set<Edge> edges = new LinkedHashSet<>();
                for ( Vertex from : frontier )
                {
                    if ( !RUNNING.containsKey( id ) )
                    {
                        throw new ClientException( "The breadth-first search " + id + " was stopped" );
                    }
                    Set<Vertex> neighbours = new HashSet<>();
                    int edgeCount = 0;
                    for ( Edge edge : edges( from, step.direction ) )
                    {
                        Vertex to = other( edge, from );
                        if ( step.limitEdge > 0 && edgeCount >= step.limitEdge )
                        {
                            break;
                        }
                        if ( !step.follows( edge, to ) || (step.limitNeighbor > 0 && !neighbours.contains( to ) &&
                                                           neighbours.size() >= step.limitNeighbor) )
                        {
                            continue;
                        }
                        neighbours.add( to );
                        edgeCount++;
                        if ( followed.add( edge ) )
                        {
                            edges.add( edge );
                        }
                        if ( visited.add( to ) )
                        {
                            reached.add( to );
                        }
                    }
                }
                walk.vertices.add( reached );
                walk.edges.add( edges );
                frontier = new ArrayList<>( reached );
            }
            return walk;
        }
        finally
        {
            RUNNING.remove( id );
        }
    }

    /** A search in the running registry, with the graph it runs on. */
    private static final class RunningBfs
    {
        final GraphData graph;
        final BfsInfo info;

        RunningBfs( GraphData graph, BfsInfo info )
        {
            this.graph = graph;
            this.info = info;
        }
    }

    // ------------------------------------------------------------------ shortest path and giMaster

    /**
     * The relationships, in path order, of one shortest path from start to end within limitDepth
     * hops over the allowed edge types, following edges either way; no rows when there is none.
     */
    private static Reply shortestPath( Ctx ctx )
    {
        Vertex start = GraphData.vertex( ctx.tg(), ctx.lng( Param.startId ) );
        Vertex end = GraphData.vertex( ctx.tg(), ctx.lng( Param.endId ) );
        if ( start == null || end == null )
        {
            return Reply.empty();
        }
        Set<String> types = ctx.strSet( Param.pathEdgeType );
        int limit = ctx.integer( Param.limitDepth );
        Map<Vertex,Edge> via = new HashMap<>();
        via.put( start, null );
        List<Vertex> frontier = new ArrayList<>();
        frontier.add( start );
        for ( int depth = 0; (limit <= 0 || depth < limit) && !frontier.isEmpty() && !via.containsKey( end ); depth++ )
        {
            List<Vertex> next = new ArrayList<>();
            for ( Vertex from : frontier )
            {
                for ( Edge edge : edges( from, "BOTH" ) )
                {
                    Vertex to = other( edge, from );
                    if ( EdgeHandlers.typeAllowed( types, edge.label() ) && !via.containsKey( to ) )
                    {
                        via.put( to, edge );
                        next.add( to );
                    }
                }
            }
            frontier = next;
        }
        LinkedList<Value> path = new LinkedList<>();
        for ( Vertex at = end; via.containsKey( end ) && !at.equals( start ); )
        {
            Edge edge = via.get( at );
            path.addFirst( Elements.relationship( edge ) );
            at = other( edge, at );
        }
        return Reply.of( path );
    }

    /**
     * Rows: the nodes of the sub-graph reached (the start first, then by depth), at most
     * returnVertexLimit of them, then the relationships among those nodes. GIParam's lists are
     * per depth: directions, vertex and edge types, conditions and limits.
     */
    private static Reply giMaster( Ctx ctx )
    {
        Vertex start = startVertex( ctx );
        Walk walk = walk( ctx, start, steps( ctx ) );
        int limit = ctx.has( Param.returnVertexLimit ) ? ctx.integer( Param.returnVertexLimit ) : Integer.MAX_VALUE;
        Set<Vertex> kept = new LinkedHashSet<>();
        kept.add( start );
        for ( Vertex vertex : walk.allVertices() )
        {
            if ( kept.size() < limit )
            {
                kept.add( vertex );
            }
        }
        List<Value> rows = new ArrayList<>();
        kept.forEach( vertex -> rows.add( Elements.node( vertex ) ) );
        walk.allEdges().stream().filter( edge -> kept.contains( edge.outVertex() ) && kept.contains( edge.inVertex() ) )
                .forEach( edge -> rows.add( Elements.relationship( edge ) ) );
        return Reply.of( rows );
    }

    // ------------------------------------------------------------------ helpers

    /** The vertex's edges in the direction (OUT, IN or BOTH; null is BOTH), each once, in id order. */
    private static List<Edge> edges( Vertex vertex, String direction )
    {
        Set<Edge> found = new LinkedHashSet<>();
        vertex.edges( direction == null ? Direction.BOTH : Direction.valueOf( direction ) ).forEachRemaining( found::add );
        List<Edge> sorted = new ArrayList<>( found );
        sorted.sort( QueryHandlers::byId );
        return sorted;
    }

    private static Vertex other( Edge edge, Vertex from )
    {
        return edge.outVertex().equals( from ) ? edge.inVertex() : edge.outVertex();
    }

    private static int byId( Element a, Element b )
    {
        return a.id() instanceof Long ? Long.compare( (Long) a.id(), (Long) b.id() )
                : String.valueOf( a.id() ).compareTo( String.valueOf( b.id() ) );
    }

    /** A JSON list sent as text; null, "null" or absent give an empty list. */
    private static JsonArray jsonArray( String text )
    {
        JsonElement json = text == null ? null : JsonParser.parseString( text );
        return json == null || !json.isJsonArray() ? new JsonArray() : json.getAsJsonArray();
    }

    /** The entry of a per-depth list for depth i+1 (a list of one serves every depth); null if none. */
    private static JsonElement atDepth( JsonArray list, int i )
    {
        if ( list.size() == 0 )
        {
            return null;
        }
        JsonElement element = list.get( list.size() == 1 ? 0 : i );
        return element.isJsonNull() ? null : element;
    }

    private static Set<String> stringSet( JsonElement json )
    {
        if ( json == null )
        {
            return null;
        }
        Set<String> set = new LinkedHashSet<>();
        json.getAsJsonArray().forEach( element -> set.add( element.getAsString() ) );
        return set;
    }

    private static String conditionText( JsonElement json )
    {
        return json == null ? null : json.toString();
    }
}
