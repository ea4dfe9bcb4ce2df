/*
 * Tests the traversal calls of Graph on a four-vertex graph that createGraph rebuilds before every
 * test, so no test sees another's changes. Each test varies one option of bfsMaster,
 * bfsWithResultType, shortestPath or giMaster and compares sets of ids, so order only matters for
 * shortest paths, where edgeIds keeps the path order. The bfs and vertices helpers fill
 * bfsMaster's long positional argument list.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.graph.CombinedEdgeType;
import com.vallenex.driver.v1.graph.query.bfs.BfsParamBuilder;
import com.vallenex.driver.v1.graph.query.bfs.QueryResult;
import com.vallenex.driver.v1.graph.query.condition.TypeConditionMethod;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;
import com.vallenex.driver.v1.graph.query.condition.VisitConditionByTypeBuilder;
import com.vallenex.driver.v1.graph.query.gi.GIParam;
import com.vallenex.driver.v1.graph.query.gi.GIResult;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Breadth-first search, shortest path and giMaster over towns a->b->c (road)
 * and a branch a->d (rail) to the port d.
 */
public class TraversalTest extends StandInTestBase
{
    private Graph graph;
    private long a;
    private long b;
    private long c;
    private long d;
    private String ab;
    private String bc;
    private String ad;

    @Before
    public void createGraph()
    {
        graph = newGraph();
        graph.schema().createVertexType( "town", "pk", Collections.emptyMap() );
        graph.schema().createVertexType( "port", "pk", Collections.emptyMap() );
        // Road joins town to town and rail joins town to port, and in this graph d is touched only
        // by the rail edge ad.
        graph.schema().createEdgeType( "road", singletonList( new CombinedEdgeType( "town", "town" ) ), true, true, null, null );
        graph.schema().createEdgeType( "rail", singletonList( new CombinedEdgeType( "town", "port" ) ), true, true, null, null );
        a = graph.insertVertexByPk( "a", "town" ).getId();
        b = graph.insertVertexByPk( "b", "town" ).getId();
        c = graph.insertVertexByPk( "c", "town" ).getId();
        d = graph.insertVertexByPk( "d", "port" ).getId();
        ab = graph.insertEdgeByVertexId( a, b, "road" ).getId();
        bc = graph.insertEdgeByVertexId( b, c, "road" ).getId();
        ad = graph.insertEdgeByVertexId( a, d, "rail" ).getId();
    }

    @Test
    public void bfsReturnsWhatIsReachedByDepth()
    {
        // The start a is left out of the result: at depth 1 only its successors b and d and the
        // edges to them come back.
        QueryResult one = graph.bfsMaster( BfsParamBuilder.create( a, 1 ).setDirection( Direction.OUT )
                .setReturnVertex( true ).setReturnEdge( true ).builder() );
        assertEquals( set( b, d ), one.getVertexSet().keySet() );
        assertEquals( set( ab, ad ), one.getEdgeSet().keySet() );
        assertEquals( 2, one.getVertexCount() );
        assertEquals( "b", one.getVertexSet().get( b ).getPk() );

        // The same search started by primary key and type instead of id; depth 2 adds c over bc,
        // still without a.
        QueryResult two = graph.bfsMasterByPk( "a", "town", 2, -1, -1, singletonList( Direction.OUT ), null, null, null,
                false, false, true, true );
        assertEquals( set( b, c, d ), two.getVertexSet().keySet() );
        assertEquals( set( ab, bc, ad ), two.getEdgeSet().keySet() );

        // With the hop flag set only what lies at depth 2 is returned, so b and d of depth 1 drop
        // out and c with bc remains.
        QueryResult hop = bfs( a, 2, singletonList( Direction.OUT ), null, null, true );
        assertEquals( set( c ), hop.getVertexSet().keySet() );
        assertEquals( set( bc ), hop.getEdgeSet().keySet() );

        // With the last two flags false the vertex set is empty, yet the counts still cover all
        // three vertices and edges found.
        QueryResult countsOnly = graph.bfsMaster( a, 2, -1, -1, singletonList( Direction.OUT ), null, null, null,
                false, false, false, false );
        assertTrue( countsOnly.getVertexSet().isEmpty() );
        assertEquals( 3, countsOnly.getVertexCount() );
        assertEquals( 3, countsOnly.getEdgeCount() );
    }

    @Test
    public void onlyCount()
    {
        // setOnlyCount wins over setReturnVertex: the counts are 3 and 3, but the vertex set is
        // null, not empty as in the countsOnly case.
        QueryResult counts = graph.bfsMaster( BfsParamBuilder.create( a, 2 ).setDirection( Direction.OUT )
                .setOnlyCount( true ).setReturnVertex( true ).builder() );
        assertEquals( 3, counts.getVertexCount() );
        assertEquals( 3, counts.getEdgeCount() );
        assertNull( counts.getVertexSet() );
    }

    @Test
    public void directionsTypesAndConditionsPerDepth()
    {
        assertEquals( set( a ), vertices( b, 1, singletonList( Direction.IN ), null, null ) );
        // BOTH from b reaches a and c at depth 1 and d through a at depth 2, never b itself.
        assertEquals( set( a, c, d ), vertices( b, 2, singletonList( Direction.BOTH ), null, null ) );
        // One direction per depth: IN at depth 1 takes d back to a, OUT at depth 2 takes a on to
        // b, and the start d is not counted again.
        assertEquals( set( a, b ), vertices( d, 2, Arrays.asList( Direction.IN, Direction.OUT ), null, null ) );
        // A single type set applies at every depth, so d is never reached; with rail then null,
        // depth 1 follows ad only and d has no outgoing edge for depth 2.
        assertEquals( set( b, c ), vertices( a, 2, singletonList( Direction.OUT ), singletonList( set( "road" ) ), null ) );
        assertEquals( set( d ), vertices( a, 2, singletonList( Direction.OUT ), Arrays.asList( set( "rail" ), null ), null ) );
        VisitCondition ports = VisitConditionByTypeBuilder.vertexCondition( TypeConditionMethod.InSet ).addType( "port" ).builder();
        assertEquals( set( d ), vertices( a, 1, singletonList( Direction.OUT ), null, singletonList( ports ) ) );
        // The third argument, 1 where the helpers pass -1, leaves one of the two depth-1 vertices
        // b and d in the returned set.
        assertEquals( 1, graph.bfsMaster( a, 1, 1, -1, singletonList( Direction.OUT ), null, null, null,
                false, false, true, true ).getVertexSet().size() );
    }

    @Test
    public void bfsWithResultTypeAndRunningSearches()
    {
        assertEquals( set( d ), graph.bfsWithResultType( a, 2, -1, -1, singletonList( Direction.OUT ), null, null, null,
                set( "port" ) ) );
        assertEquals( set( b, c, d ), graph.bfsWithResultType( a, 2, -1, -1, singletonList( Direction.OUT ), null, null,
                null, null ) );
        // With no search running listBfs is empty, and both stop calls return without throwing,
        // even for an id that names no search.
        assertTrue( graph.listBfs().isEmpty() );
        graph.stopBfs();
        graph.stopBfsById( "none" );
    }

    @Test
    public void shortestPathFollowsEdgesEitherWay()
    {
        assertEquals( Arrays.asList( ab, bc ), edgeIds( graph.shortestPath( a, c, null ) ) );
        // This path starts at d although ad points into d, so shortest paths follow edges against
        // their direction; it needs three edges.
        assertEquals( Arrays.asList( ad, ab, bc ), edgeIds( graph.shortestPath( d, c, null ) ) );
        assertFalse( graph.shortestPath( d, c, set( "road" ) ).hasNext() );
        // The fourth argument caps the path length: 2 is one short of ad, ab, bc, while -1 sets no
        // cap.
        assertFalse( graph.shortestPath( d, c, null, 2 ).hasNext() );
        assertEquals( Arrays.asList( ad, ab, bc ), edgeIds( graph.shortestPath( d, c, null, -1 ) ) );
        assertEquals( Arrays.asList( ab, bc ), edgeIds( graph.shortestPath( a, c, set( "~", "rail" ), 2 ) ) );
    }

    @Test
    public void giMasterReturnsTheSubGraph()
    {
        // One GIParam is reused, so each call keeps every setting made before it; unlike bfs, the
        // result includes the start a.
        GIParam param = new GIParam();
        param.setMaxDepth( 2 );
        GIResult all = graph.giMaster( a, param );
        assertEquals( set( a, b, c, d ), all.getVertexSet().keySet() );
        assertEquals( set( ab, bc, ad ), all.getEdgeSet().keySet() );

        // A limit of 2 keeps a and b and only the edge ab between them; the limit is raised again
        // so it does not cut the calls below.
        param.setReturnVertexLimit( 2 );
        GIResult two = graph.giMaster( a, param );
        assertEquals( set( a, b ), two.getVertexSet().keySet() );
        assertEquals( set( ab ), two.getEdgeSet().keySet() );
        param.setReturnVertexLimit( 10000 );

        param.setVertexTypeList( singletonList( set( "town" ) ) );
        GIResult towns = graph.giMaster( a, param );
        assertEquals( set( a, b, c ), towns.getVertexSet().keySet() );
        assertEquals( set( ab, bc ), towns.getEdgeSet().keySet() );

        // Nothing points into a, so direction IN, with the town filter still set, returns a alone.
        param.setDirList( singletonList( Direction.IN ) );
        assertEquals( set( a ), graph.giMaster( a, param ).getVertexSet().keySet() );
    }

    @Test
    public void directionListOfTheWrongSizeIsRefused()
    {
        // Depth 3 with two directions is refused; one entry, or one per depth, is accepted above.
        assertThrows( ParamException.class, () -> graph.bfsMaster( a, 3, -1, -1,
                Arrays.asList( Direction.OUT, Direction.IN ), null, null, null, false, false, true, true ) );
    }

    /**
     * Passes -1 for both limits, null as the seventh argument and false as the tenth, and sets
     * both return flags so the sets are filled.
     */
    private QueryResult bfs( long start, int depth, List<Direction> dirs, List<Set<String>> types,
            List<VisitCondition> vertexConditions, boolean hop )
    {
        return graph.bfsMaster( start, depth, -1, -1, dirs, vertexConditions, null, types, hop, false, true, true );
    }

    private Set<Long> vertices( long start, int depth, List<Direction> dirs, List<Set<String>> types,
            List<VisitCondition> vertexConditions )
    {
        return bfs( start, depth, dirs, types, vertexConditions, false ).getVertexSet().keySet();
    }

    @SafeVarargs
    private static <T> Set<T> set( T... values )
    {
        return new HashSet<>( Arrays.asList( values ) );
    }

    /**
     * Keeps the iterator's order, so the tests check the order of a path and not only its edges.
     */
    private static List<String> edgeIds( Iterator<Edge> edges )
    {
        List<String> ids = new ArrayList<>();
        edges.forEachRemaining( edge -> ids.add( edge.getId() ) );
        return ids;
    }
}
