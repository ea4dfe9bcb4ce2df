/*
 * Checks the driver's graph-level calls on the shared server: opening one graph by name, by index
 * and through the older URI overloads, reading metrics, and renaming, clearing and deleting a
 * graph. It also checks the errors for bad credentials, an unreachable port and an unknown graph.
 * Each test creates its own graph through newGraph, so lists and metrics may also hold graphs from
 * other tests.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Language;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.AuthenticationException;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import com.vallenex.driver.v1.exceptions.ServiceUnavailableException;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Connecting, listing, creating, opening and administering graphs.
 */
public class GraphDbTest extends StandInTestBase
{
    @Test
    public void connectAndOpenGraphByNameAndIndex() throws Exception
    {
        Graph created = newGraph();
        assertTrue( GraphDb.graphs( driver ).contains( created.name() ) );
        assertEquals( created.index(), GraphDb.driver( driver, created.name() ).index() );
        assertEquals( created.index(), GraphDb.driverByName( driver, created.name() ).index() );
        assertEquals( created.name(), GraphDb.driverByIndex( driver, created.index() ).name() );
        // The two URI overloads each give a Graph that is closed once its index has been compared.
        for ( Graph deprecated : new Graph[]{GraphDb.driver( uri, created.name(), USER, PASSWORD ),
                GraphDb.driver( uri, created.name(), PASSWORD )} )
        {
            assertEquals( created.index(), deprecated.index() );
            deprecated.close();
        }
    }

    @Test
    public void metricsDescribeTheStoredGraphs()
    {
        Graph graph = newGraph();
        graph.schema().createVertexType( "person", "pk", null );
        graph.insertVertexByPk( "ann", "person", null );

        List<MetricInfo> metrics = GraphDb.metrics( driver );

        // One entry is expected; this graph is found among its graph metrics by name, since graphs
        // from other tests are listed too.
        assertEquals( 1, metrics.size() );
        GraphMetricsInfo graphMetrics = metrics.get( 0 ).getGraphMetrics().stream()
                .filter( m -> m.getGraphName().equals( graph.name() ) ).findFirst().get();
        // Exactly the one inserted vertex is counted under the person type.
        assertEquals( 1, graphMetrics.getVertexType().get( 0 ).getSize() );
        assertEquals( "GraphDb/3.5.0", GraphDb.getDriverVersion() );
    }

    @Test
    public void renameClearAndDeleteAGraph()
    {
        Graph graph = newGraph();
        graph.schema().createVertexType( "person", "pk", null );
        graph.insertVertexByPk( "ann", "person", null );

        graph.editGraphName( graph.name() + "-renamed" );
        // graph.name() already returns the new name, and opening by it gives the same index.
        assertEquals( graph.index(), GraphDb.driverByName( driver, graph.name() ).index() );
        graph.clearGraph();
        // Clearing drops the vertices but keeps the schema: 0 vertices, and still one vertex type.
        assertEquals( 0, graph.getAllVertexCount() );
        assertEquals( 1, graph.schema().getVertexTypes().size() );
        graph.deleteGraph();
        assertFalse( GraphDb.graphs( driver ).contains( graph.name() ) );
    }

    @Test
    public void aDriverWithALanguageLeavesTheSharedEmptyMapEmpty()
    {
        Graph graph = newGraph();
        Driver english = GraphDb.connect( uri, USER, PASSWORD, Config.build().withLanguage( Language.EN ).toConfig() );
        try
        {
            assertEquals( 0, GraphDb.driver( english, graph.name() ).getAllVertexCount() );
        }
        finally
        {
            english.close();
        }
        // The shared Values.EmptyMap must still be empty after a driver configured with a language
        // has been used.
        assertEquals( 0, Values.EmptyMap.size() );
    }

    @Test(expected = AuthenticationException.class)
    public void wrongPasswordIsRefused()
    {
        GraphDb.connect( uri, USER, "wrong" );
    }

    @Test(expected = ServiceUnavailableException.class)
    public void portWhereNothingListensIsUnavailable() throws Exception
    {
        int port;
        // Port 0 lets the system pick a free port; closing the socket at the end of the block
        // leaves that port with no listener.
        try ( ServerSocket socket = new ServerSocket( 0 ) )
        {
            port = socket.getLocalPort();
        }
        GraphDb.connect( "bolt://" + HOST + ":" + port, USER, PASSWORD );
    }

    @Test(expected = DatabaseException.class)
    public void unknownGraphNameFails()
    {
        // Fails with DatabaseException when no graph has that name.
        GraphDb.driver( driver, "no-such-graph" );
    }
}
