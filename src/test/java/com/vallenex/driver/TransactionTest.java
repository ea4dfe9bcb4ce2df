/*
 * Checks transaction visibility and lifecycle on a fresh graph per test, with a person type keyed
 * by pk and a knows type defined from a list of combined from/to pairs. Work done in a transaction
 * becomes visible to the graph only after success() and then close(). Calling failure(), or
 * closing without success(), discards it. A graph refuses a second transaction while one is still
 * open.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.graph.CombinedEdgeType;
import com.vallenex.driver.v1.graph.PropertyType;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Work in a transaction is seen outside only once it is committed.
 */
public class TransactionTest extends StandInTestBase
{
    private Graph graph;

    @Before
    public void createSchema()
    {
        graph = newGraph();
        graph.schema().createVertexType( "person", "pk", Collections.singletonMap( "age", PropertyType.LONG ) );
        // This createEdgeType overload takes the from/to pairs as a list of CombinedEdgeType
        // instead of single from and to names.
        graph.schema().createEdgeType( "knows", Collections.singletonList( new CombinedEdgeType( "person", "person" ) ),
                true, true, null, null );
    }

    @Test
    public void committedWorkIsSeenOutside()
    {
        GraphTransaction tx = graph.beginTransaction( Isolation.READ_COMMITTED );
        assertTrue( tx.isOpen() );
        Vertex ann = tx.insertVertexByPk( "ann", "person", Collections.singletonMap( "age", 30L ) );
        Vertex bob = tx.insertVertexByPk( "bob", "person", null );
        Edge knows = tx.insertEdgeByVertexId( ann.getId(), bob.getId(), "knows", null );
        // Before commit, the graph outside the transaction does not see ann.
        assertNull( graph.retrieveVertexByPk( "ann", "person" ) );

        // success() only marks the transaction; the commit takes effect at close(), and the
        // assertions below depend on that order.
        tx.success();
        tx.close();

        assertFalse( tx.isOpen() );
        assertEquals( 30L, graph.retrieveVertexByPk( "ann", "person" ).getProperty( "age" ).asLong() );
        assertNotNull( graph.retrieveEdge( knows.getId() ) );
        // The count is 2 because both committed vertices are present.
        assertEquals( 2, graph.getAllVertexCount() );
    }

    @Test
    public void failedOrUnmarkedWorkIsRolledBack()
    {
        GraphTransaction failed = graph.beginTransaction();
        failed.insertVertexByPk( "ann", "person", null );
        // failure() followed by close() discards the insert.
        failed.failure();
        failed.close();

        GraphTransaction unmarked = graph.beginTransaction();
        unmarked.insertVertexByPk( "bob", "person", null );
        // Closing without calling success() also discards the work, which is why the count below
        // is 0.
        unmarked.close();

        assertEquals( 0, graph.getAllVertexCount() );
        assertNull( graph.retrieveVertexByPk( "ann", "person" ) );
    }

    @Test
    public void secondTransactionIsRefusedWhileTheFirstIsOpen()
    {
        GraphTransaction first = graph.beginTransaction();
        try
        {
            // A second transaction on the same graph while the first is open raises ParamException
            // with the message checked below.
            graph.beginTransaction();
            fail();
        }
        catch ( ParamException e )
        {
            assertTrue( e.getMessage().contains( "The last transaction has not been closed" ) );
        }
        first.close();
        // Once the first transaction is closed, a new one can be started.
        graph.beginTransaction().close();
    }
}
