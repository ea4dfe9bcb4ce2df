/*
 * Runs Cypher against graphs filled through the driver API and checks that query results and API
 * reads agree on ids and values. The executeQuery overloads are checked for row caps and timeouts.
 * Asynchronous tasks are polled through the shared await helper until they reach FINISHED, FAILED
 * or STOPPED. Procedures run on single graphs and on a group of two. Every test builds its own
 * graph through newGraph or persons, so no data is shared between tests.
 */
package com.vallenex.driver;

import com.vallenex.driver.group.GraphGroup;
import com.vallenex.driver.internal.value.CypherTaskStatus;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.AsynTaskNotCompleted;
import com.vallenex.driver.v1.exceptions.AsynTaskNotExist;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Cypher on the stored graph, asynchronous Cypher tasks, procedures on a
 * graph and on a graph group.
 */
public class CypherTest extends StandInTestBase
{
    /** Runs until it is stopped or times out (10^12 rows). */
    private static final String SLOW =
            "UNWIND range(1, 10000) AS x UNWIND range(1, 10000) AS y UNWIND range(1, 10000) AS z RETURN count(z)";

    /** A graph with persons ann (30), bob (40) and cy (50), inserted through the API. */
    private static Graph persons()
    {
        // Gives a fresh graph per call; age is declared LONG, so the values are passed as long
        // literals.
        Graph graph = newGraph();
        Map<String,PropertyType> properties = new HashMap<>();
        properties.put( "age", PropertyType.LONG );
        graph.schema().createVertexType( "person", "pk", properties );
        graph.insertVertexByPk( "ann", "person", Collections.singletonMap( "age", 30L ) );
        graph.insertVertexByPk( "bob", "person", Collections.singletonMap( "age", 40L ) );
        graph.insertVertexByPk( "cy", "person", Collections.singletonMap( "age", 50L ) );
        return graph;
    }

    private static List<Object> column( StatementResult result, String key )
    {
        // Collects one key from every record in result order; the asserts compare these lists
        // including their order.
        List<Object> values = new ArrayList<>();
        for ( Record record : result.list() )
        {
            values.add( record.get( key ).asObject() );
        }
        return values;
    }

    @Test
    public void matchWithAParameterAndCountReadWhatTheApiInserted()
    {
        Graph graph = persons();
        Vertex bob = graph.retrieveVertexByPk( "bob", "person" );

        // With $min bound to 35, the range 35 < age < 45 keeps only bob (40) out of 30, 40 and 50.
        List<Record> rows = graph.executeCypher( "MATCH (p:person) WHERE p.age > $min AND p.age < 45 RETURN p, p.pk AS pk",
                Collections.singletonMap( "min", Values.value( 35 ) ) ).list();

        assertEquals( 1, rows.size() );
        assertEquals( asList( "p", "pk" ), rows.get( 0 ).keys() );
        Node node = rows.get( 0 ).get( "p" ).asNode();
        // A Cypher node's id equals the id the API returned for the same vertex, and its type is
        // the vertex type.
        assertEquals( bob.getId(), node.id() );
        assertEquals( "person", node.type() );
        assertEquals( "bob", rows.get( 0 ).get( "pk" ).asString() );
        assertEquals( asList( 3L ), column( graph.executeQuery( "MATCH (p:person) RETURN count(p) AS n" ), "n" ) );
    }

    @Test
    public void createdElementsGetIdsTheRestOfTheApiReads()
    {
        Graph graph = persons();

        // The statement matches an API-inserted vertex and also creates a new vertex and edge, so
        // the checks below run in both directions.
        Record row = graph.executeQuery( "MATCH (a:person {pk: 'ann'}) " +
                "CREATE (a)-[r:knows {since: 2020}]->(d:person {pk: 'dan', age: 60}) RETURN d, r" ).list().get( 0 );

        Node dan = row.get( "d" ).asNode();
        assertEquals( dan.id(), graph.retrieveVertexByPk( "dan", "person" ).getId() );
        // Node ids come back as Long, hence the cast before retrieveVertex; the age 60 written by
        // Cypher reads back as a long.
        assertEquals( 60L, graph.retrieveVertex( (Long) dan.id() ).getProperty( "age" ).asLong() );
        Relationship knows = row.get( "r" ).asRelationship();
        // Relationship ids, unlike node ids, are strings of 56 upper-case hex digits.
        assertTrue( ((String) knows.id()).matches( "[0-9A-F]{56}" ) );
        assertEquals( graph.retrieveVertexByPk( "ann", "person" ).getId(), knows.startNodeId() );
        assertEquals( dan.id(), knows.endNodeId() );
        assertEquals( asList( "dan" ), column( graph.executeQuery( "MATCH (:person)-[:knows]->(b) RETURN b.pk AS pk" ), "pk" ) );
    }

    @Test
    public void executeQueryAppliesDefLimitAndTimeout()
    {
        Graph graph = persons();
        String all = "MATCH (p:person) RETURN p.pk";

        assertEquals( 3, graph.executeQuery( all ).list().size() );
        // As the results show, an int second argument caps the rows: 2 of 3.
        assertEquals( 2, graph.executeQuery( all, 2 ).list().size() );
        // A LIMIT inside the statement wins over the int cap, so 3 rows come back despite the cap
        // of 2.
        assertEquals( 3, graph.executeQuery( all + " LIMIT 3", 2 ).list().size() );
        // A long second argument acts as a timeout and leaves all 3 rows; the L suffix is what
        // picks this overload over the row cap.
        assertEquals( 3, graph.executeQuery( all, 10_000L ).list().size() );
        // Timeout and row cap together give 1 row.
        assertEquals( 1, graph.executeQuery( all, 10_000L, 1 ).list().size() );
        try
        {
            // SLOW cannot finish within the 200 timeout, so the call must fail with a message
            // naming the timeout.
            graph.executeQuery( SLOW, 200L, 1 );
            fail( "a statement running past its timeout must fail" );
        }
        catch ( ClientException e )
        {
            assertTrue( e.getMessage(), e.getMessage().contains( "timeout" ) );
        }
    }

    @Test( timeout = 120_000 )
    public void asynchronousTaskReportsStatusAndResult() throws Exception
    {
        Graph graph = persons();
        Map<String,Value> params = Collections.singletonMap( "pk", Values.value( "cy" ) );

        // The call returns a task id at once; the status and result are fetched later by that id.
        long task = graph.executeCypherTaskAsyncForStatementResult( "MATCH (p:person {pk: $pk}) RETURN p.age AS age", params );
        assertEquals( CypherTaskStatus.FINISHED, awaitStatus( graph, task ) );
        StatementResult result = await( () ->
        {
            try
            {
                // AsynTaskNotCompleted means the result is not ready yet; returning null makes
                // await poll again.
                return graph.getCypherTaskStatementResult( task );
            }
            catch ( AsynTaskNotCompleted e )
            {
                return null;
            }
        } );
        assertEquals( asList( 50L ), column( result, "age" ) );

        long failing = graph.executeCypherTaskAsyncForStatementResult( "MATCH (n RETURN n" );
        assertEquals( CypherTaskStatus.FAILED, awaitStatus( graph, failing ) );
        // A failed task hands out its error once; after that, the result call reports the task as
        // not existing.
        assertTrue( awaitFailure( graph, failing ).getMessage().startsWith( "Invalid input" ) );
        assertThrows( AsynTaskNotExist.class, () -> graph.getCypherTaskStatementResult( failing ) );
        // An id that was never issued reports NOT_EXIST instead of throwing.
        assertEquals( CypherTaskStatus.NOT_EXIST, graph.getCypherTaskAsyncForStatementResultStatus( 12345L ) );
        // With both earlier tasks ended, no task is listed in the metrics.
        assertTrue( graph.getCypherMetrics().isEmpty() );

        long slow = graph.executeCypherTaskAsyncForStatementResult( SLOW );
        // Waiting for the slow task to show up in the metrics makes sure it is running before its
        // status is read and it is stopped.
        assertEquals( SLOW, await( () -> graph.getCypherMetrics().get( slow ) ).getCypher() );
        assertEquals( CypherTaskStatus.RUNNING, graph.getCypherTaskAsyncForStatementResultStatus( slow ) );
        graph.stopCypher( slow );
        // Returns slow once the task has left the metrics, since await stops on any non-null
        // value.
        await( () -> graph.getCypherMetrics().containsKey( slow ) ? null : slow );
        assertEquals( CypherTaskStatus.STOPPED, graph.getCypherTaskAsyncForStatementResultStatus( slow ) );
        assertTrue( awaitFailure( graph, slow ).getMessage().endsWith( "was stopped" ) );
        // Stopping a task that has already finished still sets its status to STOPPED; only an id
        // that was never issued throws.
        graph.stopCypher( task );
        assertEquals( CypherTaskStatus.STOPPED, graph.getCypherTaskAsyncForStatementResultStatus( task ) );
        try
        {
            graph.stopCypher( 12345L );
            fail( "an unknown task cannot be stopped" );
        }
        catch ( ClientException expected )
        {
        }
    }

    /** Polls until the task has ended (it is NOT_EXIST until the server has seen it). */
    private static CypherTaskStatus awaitStatus( Graph graph, long task ) throws Exception
    {
        return await( () ->
        {
            CypherTaskStatus status = graph.getCypherTaskAsyncForStatementResultStatus( task );
            // NOT_EXIST and RUNNING both map to null, so polling goes on; any other status ends
            // the wait.
            return status != CypherTaskStatus.NOT_EXIST && status != CypherTaskStatus.RUNNING ? status : null;
        } );
    }

    /** Polls until the task's result is its statement's error. */
    private static ClientException awaitFailure( Graph graph, long task ) throws Exception
    {
        return await( () ->
        {
            try
            {
                // A result here would mean the failed task succeeded; neither catch takes the
                // AssertionError, so it ends await at once.
                graph.getCypherTaskStatementResult( task );
                throw new AssertionError( "a failed task hands out no result" );
            }
            catch ( AsynTaskNotCompleted e )
            {
                return null;
            }
            catch ( ClientException e )
            {
                return e;
            }
        } );
    }

    /** Polls every 20 ms, for up to a minute, until the condition gives a value other than null. */
    private static <T> T await( Callable<T> condition ) throws Exception
    {
        // 3000 tries with 20 ms sleeps make up the minute, not counting time spent inside the
        // condition; the condition runs before the first sleep, so a ready value returns at once.
        for ( int i = 0; i < 3000; i++ )
        {
            T value = condition.call();
            if ( value != null )
            {
                return value;
            }
            Thread.sleep( 20 );
        }
        throw new AssertionError( "the condition was not met within a minute" );
    }

    @Test
    public void proceduresRunOnAGraphAndOnAGroup()
    {
        Graph first = newGraph();
        first.executeQuery( "CREATE (:person {pk: 'a'})-[:lives]->(:city {pk: 'x'})" );
        Graph second = newGraph();
        second.executeQuery( "CREATE (:dog {pk: 'd', name: 'rex'})" );

        // The first graph's labels come back in the order city, person.
        assertEquals( asList( "city", "person" ), column( first.executeProcedure( "db.labels" ), "label" ) );
        assertEquals( asList( "lives" ), column( first.executeProcedure( "db.relationshipTypes" ), "relationshipType" ) );
        GraphGroup group = GraphDb.getGraphGroup( driver, first.name(), second.name() );
        // On the group, each graph's results follow in the order the graphs were named, first then
        // second.
        assertEquals( asList( "city", "person", "dog" ), column( group.executeProcedure( "db.labels" ), "label" ) );
        // Keys are listed per graph and not merged: pk from the first graph, then name and pk from
        // the second.
        assertEquals( asList( "pk", "name", "pk" ), column( group.executeProcedure( "db.propertyKeys" ), "propertyKey" ) );
        // The cast to Runnable fixes the list's element type; each call must throw
        // ClientException, and any call that returns fails the test.
        for ( Runnable call : asList( (Runnable) () -> first.executeProcedure( "db.nothing" ),
                () -> first.executeProcedure( "db.labels", "extra" ), () -> group.stopProcedure( 12345L ) ) )
        {
            try
            {
                call.run();
                fail( "unknown procedures, wrong arguments and unknown ids must fail" );
            }
            catch ( ClientException expected )
            {
            }
        }
    }

    @Test
    public void aStatementThatDoesNotParseFailsAtTheCaller()
    {
        Graph graph = newGraph();
        for ( String bad : asList( "MATCH (n RETURN n", "RETURN nosuchfunction(1)" ) )
        {
            try
            {
                graph.executeQuery( bad );
                fail( bad );
            }
            catch ( ClientException e )
            {
                // A syntax error and an unknown function give different messages, so either phrase
                // is accepted.
                assertTrue( e.getMessage(), e.getMessage().contains( "Invalid input" ) || e.getMessage().contains( "Unknown function" ) );
            }
        }
    }
}
