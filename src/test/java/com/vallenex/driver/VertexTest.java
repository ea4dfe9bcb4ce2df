/*
 * Tests the vertex and property calls of Graph; each test builds its own graph through graph(), so
 * tests share no state. Calls come by id and by primary key plus type, single or batch: the single
 * calls shown throw a typed exception on a bad or missing target, while batch calls answer one
 * ResponseItem or message per entry in input order and mark failures instead of throwing. Update
 * flags merge the given properties into the stored ones when true and replace them when false.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.exceptions.EdgeNotFoundException;
import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.exceptions.PkNotFoundException;
import com.vallenex.driver.v1.exceptions.PropertyNotFoundException;
import com.vallenex.driver.v1.exceptions.TypeErrorException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.exceptions.VertexFoundException;
import com.vallenex.driver.v1.exceptions.VertexNotFoundException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.ResponseItem;
import com.vallenex.driver.v1.graph.VertexInfoById;
import com.vallenex.driver.v1.graph.VertexInfoByPk;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Vertices, one or a batch, by id or by primary key, and properties of vertices and edges.
 */
public class VertexTest extends StandInTestBase
{
    /** A fresh graph with vertex types "person" (name, age) and "city", and edge type "knows" (since). */
    private static Graph graph()
    {
        Graph graph = newGraph();
        Map<String,PropertyType> person = new HashMap<>();
        person.put( "name", PropertyType.STRING );
        person.put( "age", PropertyType.LONG );
        // The second argument names the primary-key property, which is why retrieved vertices
        // carry their key under pk.
        graph.schema().createVertexType( "person", "pk", person );
        graph.schema().createVertexType( "city", "pk", new HashMap<>() );
        graph.schema().createEdgeType( "knows", "person", "person", true, null,
                Collections.singletonMap( "since", PropertyType.LONG ) );
        return graph;
    }

    @Test
    public void insertRetrieveAndUpdateOneVertex()
    {
        Graph graph = graph();
        Vertex alice = graph.insertVertexByPk( "a", "person", props( "name", "Alice", "age", 30L ) );
        // Key a is accepted again under type city, so a key need only be unique within its type;
        // getVertexIdByPk without a type later returns both ids.
        Vertex city = graph.insertVertexByPk( "a", "city" );
        assertEquals( "a", graph.retrieveVertex( alice.getId() ).getProperty( "pk" ).asString() );
        assertEquals( 30L, graph.retrieveVertexByPk( "a", "person" ).getProperty( "age" ).asLong() );
        // An unknown but valid id gives null rather than an exception, while -1 is refused in
        // mistakesAreRefused.
        assertNull( graph.retrieveVertex( Long.MAX_VALUE ) );
        assertEquals( Long.valueOf( alice.getId() ), graph.getVertexIdByPk( "a", "person" ) );
        assertNull( graph.getVertexIdByPk( "b", "person" ) );
        assertEquals( new HashSet<>( Arrays.asList( alice.getId(), city.getId() ) ), graph.getVertexIdByPk( "a" ) );

        // true merges: name stays Alice and age goes from 30 to 31.
        Vertex merged = graph.updateVertex( alice.getId(), props( "age", 31L ), true );
        assertEquals( "Alice", merged.getProperty( "name" ).asString() );
        assertEquals( 31L, merged.getProperty( "age" ).asLong() );
        // false replaces: name is gone, but the key pk stays.
        Vertex replaced = graph.updateVertexByPk( "a", "person", props( "age", 32L ), false );
        assertFalse( replaced.hasProperty( "name" ) );
        assertEquals( "a", replaced.getProperty( "pk" ).asString() );
        // Merging a null value removes that property, here age, while name becomes A.
        graph.updateVertex( alice.getId(), props( "name", "A", "age", null ), true );
        assertFalse( graph.retrieveVertex( alice.getId() ).hasProperty( "age" ) );

        // Two vertices exist: one person and one city.
        assertEquals( 1, count( graph.retrieveVertexesByType( "person" ) ) );
        assertEquals( 2, count( graph.retrieveAllVertexes() ) );
    }

    @Test
    public void batchesAnswerOneItemPerEntry()
    {
        Graph graph = graph();
        // The third entry repeats key a of the first within the batch; only it fails, with an
        // error item, and the other two are inserted.
        List<ResponseItem<Vertex>> inserted = graph.insertVertexesByPk( Arrays.asList(
                new VertexInfoByPk( "a", "person", props( "age", 1L ) ), new VertexInfoByPk( "b", "person" ),
                new VertexInfoByPk( "a", "person" ) ) );
        assertFalse( inserted.get( 1 ).isError() );
        assertTrue( inserted.get( 2 ).isError() );
        assertTrue( inserted.get( 2 ).message().contains( "Existing vertex" ) );
        long a = inserted.get( 0 ).data().getId();

        // A missing id gives an item with null data in its place in the list.
        List<ResponseItem<Vertex>> found = graph.retrieveVertexes( Arrays.asList( a, Long.MAX_VALUE ) );
        assertEquals( "a", found.get( 0 ).data().getProperty( "pk" ).asString() );
        assertNull( found.get( 1 ).data() );
        assertNull( graph.retrieveVertexesByPk( Arrays.asList( new VertexInfoByPk( "z", "person" ) ) ).get( 0 ).data() );

        // Batch updates merge: adding name leaves age 1, and the unknown id is an error item.
        List<ResponseItem<Vertex>> updated = graph.updateVertexes( Arrays.asList(
                new VertexInfoById( a, props( "name", "A" ) ), new VertexInfoById( Long.MAX_VALUE, props() ) ) );
        assertEquals( 1L, updated.get( 0 ).data().getProperty( "age" ).asLong() );
        assertTrue( updated.get( 1 ).isError() );
        // By key, b gets age 2 and the absent key z is an error item.
        List<ResponseItem<Vertex>> byPk = graph.updateVertexesByPk( Arrays.asList(
                new VertexInfoByPk( "b", "person", props( "age", 2L ) ), new VertexInfoByPk( "z", "person" ) ) );
        assertEquals( 2L, byPk.get( 0 ).data().getProperty( "age" ).asLong() );
        assertTrue( byPk.get( 1 ).isError() );
    }

    @Test
    public void retrieveOrInsertAndUpsertInsertOnlyWhatIsMissing()
    {
        Graph graph = graph();
        long a = graph.insertVertexByPk( "a", "person", props( "name", "A", "age", 1L ) ).getId();
        // An existing vertex comes back unchanged: same id, the age 9 given is ignored and age
        // stays 1; a missing key is inserted with its properties.
        Vertex kept = graph.retrieveOrInsertVertexByPk( "a", "person", props( "age", 9L ) );
        assertEquals( a, kept.getId() );
        assertEquals( 1L, kept.getProperty( "age" ).asLong() );
        assertEquals( 2L, graph.retrieveOrInsertVertexByPk( "b", "person", props( "age", 2L ) )
                .getProperty( "age" ).asLong() );
        List<ResponseItem<Vertex>> items = graph.retrieveOrInsertVertexesByPk( Arrays.asList(
                new VertexInfoByPk( "a", "person", props( "age", 9L ) ), new VertexInfoByPk( "c", "person" ) ) );
        assertEquals( 1L, items.get( 0 ).data().getProperty( "age" ).asLong() );
        assertEquals( "c", items.get( 1 ).data().getProperty( "pk" ).asString() );

        // Upsert of an existing key updates in place and, with no flag given, merges: same id,
        // name A kept, age 3.
        Vertex upserted = graph.upsertVertexByPk( "a", "person", props( "age", 3L ) );
        assertEquals( a, upserted.getId() );
        assertEquals( "A", upserted.getProperty( "name" ).asString() );
        graph.upsertVertexByPk( "d", "person", props( "age", 4L ) );
        // The false flag of this VertexInfoByPk makes the upsert replace, dropping name.
        items = graph.upsertVertexesByPk( Arrays.asList( new VertexInfoByPk( "a", "person", props( "age", 5L ), false ),
                new VertexInfoByPk( "e", "person" ) ) );
        assertFalse( items.get( 0 ).data().hasProperty( "name" ) );
        assertEquals( 5L, items.get( 0 ).data().getProperty( "age" ).asLong() );
        // Five vertices, a to e, each inserted once, with a updated in place.
        assertEquals( 5, count( graph.retrieveAllVertexes() ) );
    }

    @Test
    public void deleteVertexesWithTheirEdgesAndNeighbours()
    {
        Graph graph = graph();
        Map<String,Long> ids = new HashMap<>();
        for ( String pk : Arrays.asList( "a", "b", "c", "d", "e", "f", "g" ) )
        {
            ids.put( pk, graph.insertVertexByPk( pk, "person" ).getId() );
        }
        // Edges a-b, c-d and d-e; f and g stay unconnected.
        String ab = graph.insertEdgeByVertexId( ids.get( "a" ), ids.get( "b" ), "knows", null ).getId();
        graph.insertEdgeByVertexId( ids.get( "c" ), ids.get( "d" ), "knows", null );
        graph.insertEdgeByVertexId( ids.get( "d" ), ids.get( "e" ), "knows", null );

        // Deleting a vertex also removes its edge ab.
        graph.deleteVertex( ids.get( "a" ) );
        assertNull( graph.retrieveVertex( ids.get( "a" ) ) );
        assertNull( graph.retrieveEdge( ab ) );
        graph.deleteVertexByPk( "b", "person" );
        assertNull( graph.retrieveVertexByPk( "b", "person" ) );
        // f is deleted and gets null; a, already gone, gets a message instead of an exception.
        List<String> messages = graph.deleteVertexes( Arrays.asList( ids.get( "f" ), ids.get( "a" ) ) );
        assertNull( messages.get( 0 ) );
        assertTrue( messages.get( 1 ).contains( "Non-existing vertex" ) );
        // The same key twice: the first entry deletes g and the second finds it gone, so entries
        // are handled in order.
        messages = graph.deleteVertexesByPk( Arrays.asList( new VertexInfoByPk( "g", "person" ),
                new VertexInfoByPk( "g", "person" ) ) );
        assertNull( messages.get( 0 ) );
        assertTrue( messages.get( 1 ).contains( "Non-existing vertex" ) );

        // The map goes from key to type. Deleting c with its neighbours removes d, one edge away,
        // but not e, two edges away; e alone is left of the seven.
        graph.deleteVertexesAndNeighbor( Collections.singletonMap( "c", "person" ), null );
        assertNull( graph.retrieveVertex( ids.get( "d" ) ) );
        assertEquals( ids.get( "e" ), graph.getVertexIdByPk( "e", "person" ) );
        assertEquals( 1, count( graph.retrieveAllVertexes() ) );
    }

    @Test
    public void putAndRemoveOnePropertyOfAVertexOrAnEdge()
    {
        Graph graph = graph();
        long a = graph.insertVertexByPk( "a", "person", props( "name", "A" ) ).getId();
        long b = graph.insertVertexByPk( "b", "person" ).getId();
        // true selects a vertex; without the last flag the property is merged and name stays.
        graph.putPropertyValue( true, a, "age", 7L );
        assertEquals( "A", graph.retrieveVertex( a ).getProperty( "name" ).asString() );
        // With the flag false the put replaces the properties, so name goes and age is 8.
        graph.putPropertyValue( true, a, "age", 8L, false );
        Vertex replaced = graph.retrieveVertex( a );
        assertFalse( replaced.hasProperty( "name" ) );
        assertEquals( 8L, replaced.getProperty( "age" ).asLong() );
        graph.removePropertyValue( true, a, "age" );
        assertFalse( graph.retrieveVertex( a ).hasProperty( "age" ) );

        String edge = graph.insertEdgeByVertexId( a, b, "knows", props( "since", 1L ) ).getId();
        // false selects an edge, addressed by its string id.
        graph.putPropertyValue( false, edge, "since", 2L );
        assertEquals( 2L, graph.retrieveEdge( edge ).getProperty( "since" ).asLong() );
        graph.removePropertyValue( false, edge, "since" );
        assertFalse( graph.retrieveEdge( edge ).hasProperty( "since" ) );
        // x is not declared for knows, so putting it on an edge throws.
        assertThrows( PropertyNotFoundException.class, () -> graph.putPropertyValue( false, edge, "x", 1L ) );
        // An edge id that no edge has, so removing a property from it throws
        // EdgeNotFoundException.
        String missing = String.join( "", Collections.nCopies( 56, "0" ) );
        assertThrows( EdgeNotFoundException.class, () -> graph.removePropertyValue( false, missing, "since" ) );
    }

    @Test
    public void mistakesAreRefused()
    {
        Graph graph = graph();
        // Malformed arguments, an empty key or a negative id, give ParamException, whereas the
        // valid but unknown id Long.MAX_VALUE gives null.
        assertThrows( ParamException.class, () -> graph.insertVertexByPk( "", "person" ) );
        assertThrows( ParamException.class, () -> graph.retrieveVertex( -1 ) );
        // A text for the LONG property age fails the type check; an undeclared property fails with
        // its own exception.
        assertThrows( TypeErrorException.class, () -> graph.insertVertexByPk( "a", "person", props( "age", "old" ) ) );
        assertThrows( PropertyNotFoundException.class, () -> graph.insertVertexByPk( "a", "person", props( "x", 1L ) ) );
        assertThrows( TypeNotFoundException.class, () -> graph.insertVertexByPk( "a", "nobody" ) );
        assertThrows( TypeNotFoundException.class, () -> graph.retrieveVertexesByType( "nobody" ) );
        graph.insertVertexByPk( "a", "person" );
        // A single insert of an existing key throws, where the batch insert gave an error item.
        assertThrows( VertexFoundException.class, () -> graph.insertVertexByPk( "a", "person" ) );
        // Missing targets throw by kind: VertexNotFound by id, PkNotFound by key, for update and
        // delete alike.
        assertThrows( VertexNotFoundException.class, () -> graph.updateVertex( Long.MAX_VALUE, props() ) );
        assertThrows( PkNotFoundException.class, () -> graph.updateVertexByPk( "z", "person", props() ) );
        assertThrows( PkNotFoundException.class, () -> graph.deleteVertexByPk( "z", "person" ) );
    }
}
