/*
 * Checks counts, degree and searches against one small graph that is rebuilt before each test. The
 * graph has four person vertices keyed by name, three weighted knows edges, and two likes edges,
 * one of them a self-loop on ann. Counts are taken per type and in total. getDegree is checked by
 * direction, edge-type set, neighbour condition and loop handling. Index search is checked by
 * exact value with skip and limit, and property search by predicates with ordering. Every expected
 * number is worked out from createGraph, so any change to that method means recomputing them.
 */
package com.vallenex.driver;

import com.vallenex.driver.internal.search.SearchOrder;
import com.vallenex.driver.internal.search.SearchPredicate;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.query.EdgeDegreeInfo;
import com.vallenex.driver.v1.graph.query.condition.VisitConditionByPropertyBuilder;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo.QueryMethod.EqualString;
import static com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo.QueryMethod.LessOrEqual;
import static com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo.QueryMethod.More;
import static com.vallenex.driver.v1.graph.query.condition.PropertyFilterInfo.QueryMethod.MoreOrEqual;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/**
 * Counts, degree, and searches by index value and by property predicates.
 */
public class SearchTest extends StandInTestBase
{
    /**
     * Holds the fixture objects whose ids the assertions compare against; only the edges that an
     * assertion names are kept in fields.
     */
    private Graph graph;
    private Vertex ann;
    private Vertex bob;
    private Vertex cat;
    private Vertex dan;
    private Edge annBob;
    private Edge annCat;
    private Edge bobCat;

    /** person ann(30, Rome), bob(25, Rome), cat(40, Oslo), dan(-, Rome); knows ann->bob, ann->cat, bob->cat; likes cat->ann, ann->ann. */
    @Before
    public void createGraph()
    {
        graph = newGraph();
        Map<String,PropertyType> person = new HashMap<>();
        person.put( "age", PropertyType.LONG );
        person.put( "city", PropertyType.STRING );
        // "name" is the primary key, so the first argument of insertVertexByPk below becomes each
        // person's name.
        graph.schema().createVertexType( "person", "name", person );
        // knows carries a LONG weight, which is what the index search and the predicate search on
        // edges use.
        graph.schema().createEdgeType( "knows", "person", "person", true, true, null,
                Collections.singletonMap( "weight", PropertyType.LONG ) );
        graph.schema().createEdgeType( "likes", "person", "person", true, true, null, null );
        ann = graph.insertVertexByPk( "ann", "person", props( "age", 30L, "city", "Rome" ) );
        bob = graph.insertVertexByPk( "bob", "person", props( "age", 25L, "city", "Rome" ) );
        cat = graph.insertVertexByPk( "cat", "person", props( "age", 40L, "city", "Oslo" ) );
        // dan has no age, which excludes him from every age predicate and puts him last when
        // results are sorted by age.
        dan = graph.insertVertexByPk( "dan", "person", props( "city", "Rome" ) );
        annBob = graph.insertEdgeByVertexId( ann.getId(), bob.getId(), "knows", props( "weight", 5L ) );
        annCat = graph.insertEdgeByVertexId( ann.getId(), cat.getId(), "knows", props( "weight", 5L ) );
        bobCat = graph.insertEdgeByVertexId( bob.getId(), cat.getId(), "knows", props( "weight", 1L ) );
        graph.insertEdgeByVertexId( cat.getId(), ann.getId(), "likes" );
        // ann->ann is the self-loop whose counting is switched by getDegree's last argument.
        graph.insertEdgeByVertexId( ann.getId(), ann.getId(), "likes" );
    }

    @Test
    public void countsPerTypeAndInAll()
    {
        // The expected counts are 4 persons, 3 knows and 2 likes, which makes 5 edges in all.
        assertEquals( 4, graph.getVertexCount( "person" ) );
        assertEquals( 3, graph.getEdgeCount( "knows" ) );
        assertEquals( 2, graph.getEdgeCount( "likes" ) );
        assertEquals( 4, graph.getAllVertexCount() );
        assertEquals( 5, graph.getAllEdgeCount() );
    }

    @Test
    public void unknownTypeFails()
    {
        // "knows" exists only as an edge type, so asking for a vertex count under that name fails.
        assertThrows( TypeNotFoundException.class, () -> graph.getVertexCount( "knows" ) );
        assertThrows( TypeNotFoundException.class, () -> graph.getEdgeCount( "nobody" ) );
        // The unknown type fails the call regardless of the null predicates and zero skip and
        // limit.
        assertThrows( TypeNotFoundException.class, () -> graph.searchVertexProperty( "nobody", null, null, 0, 0 ) );
    }

    @Test
    public void degreeEachWayWithFiltersAndLoops()
    {
        // ann's outgoing edges are knows to bob, knows to cat and the likes self-loop, giving 3 in
        // total, 2 of them knows.
        EdgeDegreeInfo out = graph.getDegree( ann.getId(), null, Direction.OUT, null, null, true );
        assertEquals( 3, out.getDegree() );
        assertEquals( 2, (int) out.getDegreeInfo().get( "knows" ) );
        // ann's incoming edges are likes from cat and the self-loop, giving 2.
        assertEquals( 2, graph.getDegree( ann.getId(), null, Direction.IN, null, null, true ).getDegree() );
        // The one-argument overload counts both directions; ann->bob, ann->cat, cat->ann and
        // ann->ann make 4, so the self-loop counts once, not once per end.
        EdgeDegreeInfo both = graph.getDegree( ann.getId() );
        assertEquals( 4, both.getDegree() );
        assertEquals( 2, (int) both.getDegreeInfo().get( "likes" ) );
        // With the last argument false, the self-loop is left out: 4 - 1 = 3.
        assertEquals( 3, graph.getDegree( ann.getId(), null, Direction.BOTH, null, null, false ).getDegree() );

        // Limited to knows, only ann->bob and ann->cat remain, giving 2.
        assertEquals( 2, graph.getDegree( ann.getId(), set( "knows" ), Direction.BOTH, null, null, true ).getDegree() );
        // Without the loop, ann has three edges: two knows and cat->ann. The set {"~", "knows"}
        // lets exactly one of the three through.
        assertEquals( 1, graph.getDegree( ann.getId(), set( "~", "knows" ), Direction.BOTH, null, null, false ).getDegree() );
        // the vertex condition is on the neighbour: only cat is older than 26
        assertEquals( 1, graph.getDegree( ann.getId(), set( "knows" ), Direction.OUT,
                VisitConditionByPropertyBuilder.vertexCondition().addFilter( "age", More, 26L ).builder(), null, true )
                .getDegree() );
        // For id 1L getDegree returns null, rather than throwing or returning a zero degree.
        assertNull( graph.getDegree( 1L ) );
    }

    @Test
    public void searchByIndexValueWithSkipAndLimit()
    {
        // Rome holds ann, bob and dan. They are compared as a set because the result order is not
        // fixed, and this list then serves as the reference order for the paged calls below.
        List<Long> rome = list( graph.searchVertexesByIndex( "person", "city", "Rome", 0, 10 ) );
        assertEquals( set( ann.getId(), bob.getId(), dan.getId() ), new HashSet<>( rome ) );
        // Skip 1, limit 1 returns the second element of the unpaged result, so paging follows the
        // same order.
        assertEquals( rome.subList( 1, 2 ), list( graph.searchVertexesByIndex( "person", "city", "Rome", 1, 1 ) ) );
        // A limit of -1 means no limit: skipping 2 of 3 leaves the third element.
        assertEquals( rome.subList( 2, 3 ), list( graph.searchVertexesByIndex( "person", "city", "Rome", 2, -1 ) ) );
        // The primary key "name" can be searched through the same index call as a declared
        // property.
        assertEquals( Collections.singletonList( bob.getId() ),
                list( graph.searchVertexesByIndex( "person", "name", "bob", 0, 10 ) ) );
        // Weight 5 matches annBob and annCat; bobCat has weight 1 and is left out.
        assertEquals( set( annBob.getId(), annCat.getId() ),
                new HashSet<>( list( graph.searchEdgesByIndex( "knows", "weight", 5L, 0, -1 ) ) ) );
    }

    @Test
    public void searchByPredicatesInOrder()
    {
        List<SearchPredicate> adults = Collections.singletonList( new SearchPredicate( "age", MoreOrEqual, 25L ) );
        List<SearchOrder> cityThenAge = Arrays.asList( new SearchOrder( "city", true ), new SearchOrder( "age", true ) );
        // Age >= 25 keeps ann (30), bob (25) and cat (40) and drops dan, who has no age. Sorting
        // by city puts Oslo (cat) first, then Rome sorted by age: bob before ann. The result shows
        // that true means ascending.
        assertEquals( Arrays.asList( cat.getId(), bob.getId(), ann.getId() ),
                ids( graph.searchVertexProperty( "person", adults, cityThenAge, 0, 0 ) ) );
        // A skip of 1 with limit 1 yields bob, while skip 0 with limit 0 above returned all three,
        // so a limit of 0 means no limit in this search.
        assertEquals( Collections.singletonList( bob.getId() ),
                ids( graph.searchVertexProperty( "person", adults, cityThenAge, 1, 1 ) ) );
        // no predicates: every vertex; a missing value sorts last
        assertEquals( Arrays.asList( cat.getId(), ann.getId(), bob.getId(), dan.getId() ),
                ids( graph.searchVertexProperty( "person", null, Collections.singletonList( new SearchOrder( "age", false ) ), 0, 0 ) ) );
        // Both predicates must hold: cat is not in Rome, bob is 25, dan has no age, which leaves
        // only ann.
        List<SearchPredicate> romeAndOlder = Arrays.asList( new SearchPredicate( "city", EqualString, "Rome" ),
                new SearchPredicate( "age", More, 26L ) );
        assertEquals( Collections.singletonList( ann.getId() ), ids( graph.searchVertexProperty( "person", romeAndOlder, null, 0, 0 ) ) );

        // All three knows edges have weight <= 5; ascending weight puts bobCat (1) first, and the
        // limit of 1 drops the rest.
        Iterator<Edge> light = graph.searchEdgeProperty( "knows",
                Collections.singletonList( new SearchPredicate( "weight", LessOrEqual, 5L ) ),
                Collections.singletonList( new SearchOrder( "weight", true ) ), 0, 1 );
        assertEquals( bobCat.getId(), light.next().getId() );
        assertEquals( false, light.hasNext() );
    }

    @SafeVarargs
    private static <T> HashSet<T> set( T... values )
    {
        return new HashSet<>( Arrays.asList( values ) );
    }

    /**
     * Keeps the iterator's order, so the list comparisons above check ordering as well as
     * membership.
     */
    private static List<Long> ids( Iterator<Vertex> vertices )
    {
        List<Long> ids = new ArrayList<>();
        vertices.forEachRemaining( vertex -> ids.add( vertex.getId() ) );
        return ids;
    }
}
