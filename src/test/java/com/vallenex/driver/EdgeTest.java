/*
 * Covers the edge API of one graph: edges addressed by their own id, by the ids of their end
 * vertices and by those vertices' primary keys, plus batch calls, neighbour look-ups, deletes and
 * the rules the schema enforces. Before each test, a fresh graph gets person and city vertex
 * types, three edge types, the persons a and b and the city rome, whose ids are kept in the
 * fields. Conditions are built with the two VisitCondition builders. Results are read back through
 * out, count and list.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.exceptions.EdgeFoundException;
import com.vallenex.driver.v1.exceptions.EdgeNotFoundException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeErrorException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;
import com.vallenex.driver.v1.graph.EdgeInfo;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexId;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexPk;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.ResponseItem;
import com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo.QueryMethod;
import com.vallenex.driver.v1.graph.query.condition.TypeConditionMethod;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;
import com.vallenex.driver.v1.graph.query.condition.VisitConditionByPropertyBuilder;
import com.vallenex.driver.v1.graph.query.condition.VisitConditionByTypeBuilder;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Edges by edge id, by vertex ids and by vertex keys, batches, look-ups, deletes and the
 * schema rules.
 */
public class EdgeTest extends StandInTestBase
{
    /**
     * A 56-character string, the same length as an edge id; the tests expect it to match no edge,
     * which makes it the failing item in batches.
     */
    private static final String NO_EDGE = String.format( "%056d", 0 );
    /**
     * Shared edge filter w > 1: of the weights used below, it lets 2, 3 and 9 through and stops 1.
     */
    private static final VisitCondition W_MORE_1 = VisitConditionByPropertyBuilder.edgeCondition()
            .addFilter( "w", QueryMethod.More, 1L ).builder();

    /**
     * Replaced before every test by graph(), so no edge outlives a test.
     */
    private Graph graph;
    private long a;
    private long b;
    private long rome;

    /** Edge types knows (person-person, repeats), lives (person-city) and visit (combineKey year). */
    @Before
    public void graph()
    {
        graph = newGraph();
        GraphSchema schema = graph.schema();
        schema.createVertexType( "person", "pk", Collections.singletonMap( "name", PropertyType.STRING ) );
        schema.createVertexType( "city", "pk", new HashMap<>() );
        Map<String,PropertyType> knows = new HashMap<>();
        knows.put( "w", PropertyType.LONG );
        knows.put( "tag", PropertyType.STRING );
        schema.createEdgeType( "knows", "person", "person", true, true, null, knows );
        schema.createEdgeType( "lives", "person", "city", true, null, Collections.singletonMap( "since", PropertyType.LONG ) );
        // Visit edges differ by year, so schemaAndEndVertexRules can insert two visits a→rome and
        // expect a third with a repeated year to be refused.
        schema.createEdgeType( "visit", "person", "city", true, "year", Collections.singletonMap( "year", PropertyType.LONG ) );
        a = person( "a" );
        b = person( "b" );
        rome = graph.insertVertexByPk( "rome", "city" ).getId();
    }

    private long person( String pk )
    {
        // The name is the upper-cased key, so person "b" gets name "B", which the neighbour test
        // filters on.
        return graph.insertVertexByPk( pk, "person", props( "name", pk.toUpperCase() ) ).getId();
    }

    private int out( long from )
    {
        // Counts the vertex's outgoing edges of every type, with the last flag true; used to see
        // what a delete left behind.
        return count( graph.retrieveEdgeByVertexId( from, null, Direction.OUT, null, null, true ) );
    }

    /** The condition after a round trip through Java serialization. */
    private static VisitCondition serializedCopy( VisitCondition condition ) throws Exception
    {
        // Writes the condition to memory and reads it back, so the test fails if the condition
        // cannot be serialized or loses its filter on the way.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try ( ObjectOutputStream out = new ObjectOutputStream( bytes ) )
        {
            out.writeObject( condition );
        }
        return (VisitCondition) new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ).readObject();
    }

    @Test
    public void byEdgeId()
    {
        Edge edge = graph.insertEdgeByVertexId( a, b, "knows", props( "w", 1L, "tag", "x" ) );
        Edge read = graph.retrieveEdge( edge.getId() );
        assertEquals( 1L, read.getProperty( "w" ).asLong() );
        assertEquals( a, read.getFromVertex().getId() );
        assertEquals( "B", read.getToVertex().getProperty( "name" ).asString() );
        // Without a third argument the update merges: w changes to 5 while tag keeps "x".
        assertEquals( "x", graph.updateEdge( edge.getId(), props( "w", 5L ) ).getProperty( "tag" ).asString() );
        // With false, the given properties replace the old ones, so tag is gone.
        Edge replaced = graph.updateEdge( edge.getId(), props( "w", 7L ), false );
        assertEquals( 7L, replaced.getProperty( "w" ).asLong() );
        assertFalse( replaced.hasProperty( "tag" ) );
        assertEquals( 1, count( graph.retrieveEdgesByType( "knows" ) ) );
        assertEquals( 1, count( graph.retrieveAllEdges() ) );
        graph.deleteEdge( edge.getId() );
        assertNull( graph.retrieveEdge( edge.getId() ) );
        // A second delete of the same id throws instead of passing quietly.
        assertThrows( EdgeNotFoundException.class, () -> graph.deleteEdge( edge.getId() ) );
    }

    @Test
    public void byVertexIds() throws Exception
    {
        graph.insertEdgeByVertexId( a, b, "knows", props( "w", 1L ) );
        graph.insertEdgeByVertexId( a, b, "knows", props( "w", 2L ) );
        // knows allows repeats, so both a→b edges match and both get tag "all".
        assertEquals( 2, count( graph.updateEdgeByVertexId( a, b, "knows", props( "tag", "all" ) ) ) );
        // Only the w=2 edge passes W_MORE_1, so the conditional update touches one edge.
        List<Edge> heavy = list( graph.updateEdgeByVertexIdCondition( a, b, "knows", W_MORE_1, props( "tag", "heavy" ), true ) );
        assertEquals( 1, heavy.size() );
        assertEquals( 2L, heavy.get( 0 ).getProperty( "w" ).asLong() );

        Edge lives = graph.upsertEdgeByVertexId( a, rome, "lives", props( "since", 2000L ) ).next();
        // The second upsert finds the existing a→rome lives edge: the id is the same, and since is
        // now 2010.
        List<Edge> upserted = list( graph.upsertEdgeByVertexId( a, rome, "lives", props( "since", 2010L ) ) );
        assertEquals( lives.getId(), upserted.get( 0 ).getId() );
        assertEquals( 2010L, upserted.get( 0 ).getProperty( "since" ).asLong() );
        // retrieveOrInsert leaves an existing edge untouched, so since stays 2010 and the given 1
        // is ignored.
        List<Edge> kept = list( graph.retrieveOrInsertEdgeByVertexId( a, rome, "lives", props( "since", 1L ) ) );
        assertEquals( 2010L, kept.get( 0 ).getProperty( "since" ).asLong() );
        // b has no lives edge yet, so one is inserted with no properties.
        assertEquals( 1, count( graph.retrieveOrInsertEdgeByVertexId( b, rome, "lives", null ) ) );

        // The deserialized filter removes the w=2 knows edge; a keeps knows w=1 and lives, which
        // is 2 out edges.
        graph.deleteEdgeByVertexIdCondition( a, b, Collections.singleton( "knows" ), serializedCopy( W_MORE_1 ) );
        assertEquals( 2, out( a ) );
        // The cast picks the Set overload; with a null set the remaining knows edge goes, and only
        // lives is left.
        graph.deleteEdgeByVertexId( a, b, (Set<String>) null );
        assertEquals( 1, out( a ) );
    }

    @Test
    public void byVertexKeys()
    {
        // z does not exist before this call; the next line finds it by key with the edge's
        // to-vertex id, so the insert created it.
        Edge edge = graph.insertEdgeByVertexPk( "a", "person", false, "z", "person", true, "knows", props( "w", 1L ) );
        assertEquals( edge.getToVertexId(), graph.retrieveVertexByPk( "z", "person" ).getId() );
        // paris is missing too and is created by the upsert.
        List<Edge> upserted = list( graph.upsertEdgeByVertexPk( "a", "person", false, "paris", "city", true, "lives",
                props( "since", 1999L ) ) );
        assertEquals( "paris", upserted.get( 0 ).getToVertex().getProperty( "pk" ).asString() );
        // paris now exists, so the upsert finds the same lives edge and updates since to 2001.
        List<Edge> again = list( graph.upsertEdgeByVertexPk( "a", "person", false, "paris", "city", false, "lives",
                props( "since", 2001L ) ) );
        assertEquals( upserted.get( 0 ).getId(), again.get( 0 ).getId() );
        assertEquals( 2001L, again.get( 0 ).getProperty( "since" ).asLong() );
        assertEquals( 1, count( graph.updateEdgeByVertexPk( "a", "person", "z", "person", "knows", props( "w", 3L ) ) ) );
        // w is now 3, so the single a→z edge passes W_MORE_1.
        assertEquals( 1, count( graph.retrieveEdgeByVertexPk( "a", "person", "z", "person", null, Direction.OUT, -1,
                W_MORE_1 ) ) );
        graph.deleteEdgeByVertexPk( "a", "person", "z", "person", null );
        // After the a→z edges are deleted, only the lives edge to paris still touches a.
        assertEquals( 1, count( graph.retrieveEdgeByVertexPk( "a", "person" ) ) );
    }

    @Test
    public void batchesAnswerPerItem()
    {
        // Each batch answers one item per input, in input order; a failing item does not stop the
        // others.
        List<ResponseItem<Edge>> inserted = graph.insertEdgesByVertexId( Arrays.asList(
                new EdgeInfoByVertexId( a, b, "knows", props( "w", 1L ) ), new EdgeInfoByVertexId( a, 999L, "knows", null ) ) );
        assertFalse( inserted.get( 0 ).isError() );
        // The second item names vertex 999, which does not exist, and its message names that id.
        assertTrue( inserted.get( 1 ).message().contains( "999" ) );
        String id = inserted.get( 0 ).data().getId();
        List<ResponseItem<Edge>> read = graph.retrieveEdges( Arrays.asList( id, NO_EDGE ) );
        assertEquals( id, read.get( 0 ).data().getId() );
        // An unknown id in a batch read gives an item with null data, whereas in a batch update it
        // gives an error item.
        assertNull( read.get( 1 ).data() );
        List<ResponseItem<Edge>> updated = graph.updateEdges( Arrays.asList( new EdgeInfo( id, props( "w", 4L ) ),
                new EdgeInfo( NO_EDGE, props( "w", 4L ) ) ) );
        assertEquals( 4L, updated.get( 0 ).data().getProperty( "w" ).asLong() );
        assertTrue( updated.get( 1 ).isError() );
        List<ResponseItem<List<Edge>>> upserted = graph.upsertEdgesByVertexPk( Arrays.asList(
                new EdgeInfoByVertexPk( "a", "person", "b", "person", "knows", props( "tag", "t" ) ),
                new EdgeInfoByVertexPk( "a", "person", "b", "person", "nope", null ) ) );
        // The first upsert succeeds even though the second names the unknown edge type nope.
        assertEquals( "t", upserted.get( 0 ).data().get( 0 ).getProperty( "tag" ).asString() );
        assertTrue( upserted.get( 1 ).isError() );
    }

    @Test
    public void neighbourAndSourceDestinationLookUps()
    {
        long c = person( "c" );
        graph.insertEdgeByVertexId( a, b, "knows", props( "w", 1L ) );
        graph.insertEdgeByVertexId( a, c, "knows", props( "w", 2L ) );
        graph.insertEdgeByVertexId( a, a, "knows", props( "w", 9L ) );
        graph.insertEdgeByVertexId( c, a, "knows", props( "w", 3L ) );
        graph.insertEdgeByVertexId( a, rome, "lives", null );
        // The edges touching a are a→b, a→c, the loop a→a, c→a and a→rome: five, as the
        // one-argument call shows. OUT with false gives 3 and IN gives 1, which are the counts
        // without the loop.
        assertEquals( 3, count( graph.retrieveEdgeByVertexId( a, null, Direction.OUT, null, null, false ) ) );
        assertEquals( 5, count( graph.retrieveEdgeByVertexId( a ) ) );
        assertEquals( 1, count( graph.retrieveEdgeByVertexId( a, null, Direction.IN, null, null, false ) ) );
        // BOTH with 2 in this position returns only two of the edges.
        assertEquals( 2, count( graph.retrieveEdgeByVertexId( a, null, Direction.BOTH, 2, null, null, true ) ) );
        // Only one edge is counted with ~knows, and lives is the only edge of a that is not a
        // knows edge.
        assertEquals( 1, count( graph.retrieveEdgeByVertexId( a, Collections.singleton( "~knows" ), Direction.BOTH,
                null, null, true ) ) );
        VisitCondition bob = VisitConditionByPropertyBuilder.vertexCondition()
                .addFilter( "person", "name", QueryMethod.EqualString, "B" ).setSkipNotMatch( false ).builder();
        List<Edge> toBob = list( graph.retrieveEdgeByVertexId( a, null, Direction.BOTH, bob, null, false ) );
        assertEquals( 1, toBob.size() );
        assertEquals( b, toBob.get( 0 ).getToVertexId() );
        // By key with W_MORE_1 over both directions, the matches are a→c (2), a→a (9) and c→a (3);
        // a→b (1) and the unweighted lives edge fail.
        assertEquals( 3, count( graph.retrieveEdgeByVertexPk( "a", "person", null, Direction.BOTH, null, W_MORE_1, true ) ) );
        VisitCondition lives = VisitConditionByTypeBuilder.edgeCondition( TypeConditionMethod.InSet ).addType( "lives" ).builder();
        assertEquals( 1, count( graph.retrieveEdgeByVertexId( a, null, Direction.OUT, null, lives, true ) ) );
        // Between a and c, in both directions, lie a→c and c→a.
        assertEquals( 2, count( graph.retrieveEdgeByVertexId( a, c, null, Direction.BOTH, null ) ) );
        assertEquals( 1, count( graph.retrieveEdgeByVertexId( a, a, null, Direction.OUT, null ) ) );
        VisitCondition w3 = VisitConditionByPropertyBuilder.edgeCondition().addFilter( "w", QueryMethod.EqualNumber, 3L ).builder();
        // Of those two, only c→a has w equal to 3.
        assertEquals( 1, count( graph.retrieveEdgeByVertexId( a, c, null, Direction.BOTH, w3 ) ) );
    }

    @Test
    public void deletes()
    {
        String first = graph.insertEdgeByVertexId( a, b, "knows" ).getId();
        graph.insertEdgeByVertexId( a, b, "knows" );
        graph.insertEdgeByVertexId( a, b, "knows" );
        List<String> messages = graph.deleteEdges( Arrays.asList( first, NO_EDGE ) );
        // Per-id answers: null for a deleted edge, and a message for an id that matched no edge.
        assertNull( messages.get( 0 ) );
        assertNotNull( messages.get( 1 ) );
        // With 1, only one of the two remaining knows edges is deleted.
        graph.deleteEdgeByVertexId( a, b, 1 );
        assertEquals( 1, out( a ) );
        graph.insertEdgeByVertexId( a, b, "knows" );
        // With 0, both a→b edges are deleted, leaving none.
        graph.deleteEdgeByVertexId( a, b, 0 );
        assertEquals( 0, out( a ) );
        graph.insertEdgeByVertexId( a, b, "knows" );
        // Each array holds a from-id and a to-id as strings; the type limits the delete to knows.
        graph.deleteEdgeByVertexId( Collections.singletonList( new String[]{String.valueOf( a ), String.valueOf( b )} ), "knows" );
        assertEquals( 0, out( a ) );
    }

    @Test
    public void schemaAndEndVertexRules()
    {
        graph.insertEdgeByVertexId( a, rome, "lives", null );
        // lives allows one edge per vertex pair, whether the second is inserted by id or by key.
        assertThrows( EdgeFoundException.class, () -> graph.insertEdgeByVertexId( a, rome, "lives", null ) );
        assertThrows( EdgeFoundException.class, () -> graph.insertEdgeByVertexPk( "a", "person", "rome", "city", "lives" ) );
        graph.insertEdgeByVertexId( a, rome, "visit", props( "year", 2000L ) );
        graph.insertEdgeByVertexId( a, rome, "visit", props( "year", 2001L ) );
        // visit allows several a→rome edges only while their years differ.
        assertThrows( EdgeFoundException.class, () -> graph.insertEdgeByVertexId( a, rome, "visit", props( "year", 2000L ) ) );
        assertThrows( VertexNotFoundException.class, () -> graph.insertEdgeByVertexId( a, 999L, "knows" ) );
        assertThrows( PkNotFoundException.class, () -> graph.insertEdgeByVertexPk( "a", "person", "x", "person", "knows" ) );
        assertThrows( TypeNotFoundException.class, () -> graph.retrieveEdgesByType( "nope" ) );
        // knows must end at a person, so an edge to the city rome breaks the schema.
        assertThrows( TypeErrorException.class, () -> graph.insertEdgeByVertexId( a, rome, "knows" ) );
        // w is declared LONG, so a string value is refused.
        assertThrows( TypeErrorException.class, () -> graph.insertEdgeByVertexId( a, b, "knows", props( "w", "heavy" ) ) );
    }
}
