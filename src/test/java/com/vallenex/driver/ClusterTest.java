/*
 * Runs a two-member cluster once for the whole class and checks how the cluster driver connects,
 * which addresses it refuses, and which member serves each call under each load-balancing
 * strategy. startCluster fills the static ports and the shared clusterDriver before any test runs.
 * stopCluster closes the driver before the cluster it talks to. The strategy tests count the calls
 * each port served through callsOf, so they compare deltas and never absolute totals.
 */
package com.vallenex.driver;

import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.driver.internal.cluster.loadbalancing.AutoPartitionLoadBalancingStrategy;
import com.vallenex.driver.internal.cluster.loadbalancing.FixedServerLoadBalancingStrategy;
import com.vallenex.driver.internal.cluster.loadbalancing.LeastResponseTimeLoadBalancingStrategy;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.cluster.loadbalancing.RoundRobinLoadBalancingStrategy;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.standin.StandInServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A two-member cluster, its routing table, and the member each strategy picks.
 */
public class ClusterTest extends StandInTestBase
{
    private static StandInServer cluster;
    private static int port0;
    private static int port1;
    private static Driver clusterDriver;

    @BeforeClass
    public static void startCluster() throws Exception
    {
        cluster = StandInServer.start( HOST, Arrays.asList( 0, 0 ), -1, USER, PASSWORD, 4, 0 );
        // The member ports are read back from the started cluster, and every address below is
        // built from them; index 0 and 1 become served[0] and served[1] in callsOf.
        port0 = cluster.ports().get( 0 );
        port1 = cluster.ports().get( 1 );
        clusterDriver = GraphDb.connectCluster( members(), USER, PASSWORD );
    }

    @AfterClass
    public static void stopCluster() throws Exception
    {
        clusterDriver.close();
        cluster.close();
    }

    private static Set<String> members()
    {
        return new HashSet<>( Arrays.asList( "localhost:" + port0, "localhost:" + port1 ) );
    }

    @Test
    public void connectInEachWayAndListTheMembers() throws Exception
    {
        // The driver reports members as HOST:port even though they were given as localhost:port,
        // so the expected set is built with HOST.
        Set<Object> expected = new HashSet<>( Arrays.asList( HOST + ":" + port0, HOST + ":" + port1 ) );
        assertEquals( expected, clusterDriver.remoteAddress() );
        // Besides a set of addresses, a cluster URI listing both members and a routing-table
        // driver must report the same two members.
        for ( Driver other : new Driver[]{
                GraphDb.connectCluster( "cluster://localhost:" + port0 + ",localhost:" + port1, USER, PASSWORD ),
                GraphDb.driverByRoutingTable( members(), USER, PASSWORD )} )
        {
            assertEquals( expected, other.remoteAddress() );
            other.close();
        }
    }

    @Test
    public void addressesOutsideTheClusterOrMalformedAreRefused() throws Exception
    {
        Set<String> withOutsider = members();
        // server is not among the cluster's ports, so this set names a node outside the cluster.
        withOutsider.add( HOST + ":" + server.ports().get( 0 ) );
        // Two refused inputs: a pair whose second address has no port, and the full member set
        // plus the outsider.
        String[][] refused = {{"localhost:" + port0, "localhost"}, withOutsider.toArray( new String[0] )};
        for ( String[] addresses : refused )
        {
            try
            {
                GraphDb.connectCluster( new HashSet<>( Arrays.asList( addresses ) ), USER, PASSWORD );
                fail( "connected to " + Arrays.toString( addresses ) );
            }
            catch ( IllegalArgumentException expected )
            {
                assertTrue( expected.getMessage().contains( "address" ) );
            }
        }
        try
        {
            // The bolt scheme is refused by scheme, with a ClientException, before any address is
            // checked.
            GraphDb.connectCluster( "bolt://localhost:" + port0, USER, PASSWORD );
            fail();
        }
        catch ( ClientException expected )
        {
            assertEquals( "Unsupported URI scheme: bolt", expected.getMessage() );
        }
    }

    @Test
    public void roundRobinTakesTheMembersInTurn()
    {
        // Four calls alternate between the two members, so each serves exactly two.
        long[] served = callsOf( new RoundRobinLoadBalancingStrategy( Config.defaultConfig().logging() ), 4 );
        assertEquals( 2, served[0] );
        assertEquals( 2, served[1] );
    }

    @Test
    public void fixedServerAlwaysTakesItsMember() throws Exception
    {
        // All three calls go to the named member on port1, and none to port0.
        long[] served = callsOf( new FixedServerLoadBalancingStrategy( "localhost:" + port1 ), 3 );
        assertEquals( 0, served[0] );
        assertEquals( 3, served[1] );
    }

    @Test
    public void leastResponseTimeTakesAReachableMember()
    {
        // Which member answers faster is not fixed, so only the total is checked: each of the two
        // calls is served by exactly one member.
        long[] served = callsOf( new LeastResponseTimeLoadBalancingStrategy( Config.defaultConfig().logging() ), 2 );
        assertEquals( 2, served[0] + served[1] );
    }

    @Test
    public void autoPartitionTakesTheOwnerOfTheIdOrKey()
    {
        String name = GraphDb.newGraph( clusterDriver, "partitioned" ).name();
        Graph graph = GraphDb.driverByName( clusterDriver, name, new AutoPartitionLoadBalancingStrategy( clusterDriver ) );
        graph.schema().createVertexType( "person", "pk", null );
        for ( String pk : new String[]{"ann", "bob", "cid", "dan"} )
        {
            long before0 = cluster.callsServed( port0 );
            Vertex vertex = graph.insertVertexByPk( pk, "person", null );
            // The owner is the vertex id's part taken modulo the two members; for example part 5
            // gives owner 1, and part 4 gives owner 0.
            int owner = IdGenerator.getVertexPart( vertex.getId() ) % 2;
            // Inserting by key must reach port0 exactly once when it owns the vertex, and not at
            // all when port1 does.
            assertEquals( owner == 0 ? 1 : 0, cluster.callsServed( port0 ) - before0 );

            // Snapshots both counters so the retrieve by id is measured alone; before[owner] picks
            // the owner's counter, since index 0 is port0 and 1 is port1.
            long[] before = {cluster.callsServed( port0 ), cluster.callsServed( port1 )};
            graph.retrieveVertex( vertex.getId() );
            assertEquals( 1, (owner == 0 ? cluster.callsServed( port0 ) : cluster.callsServed( port1 )) -
                             before[owner] );
        }
    }

    /** How many of the calls each member served. */
    private static long[] callsOf( LoadBalancingStrategy strategy, int calls )
    {
        // A graph named by System.nanoTime keeps each strategy on its own graph; it and its
        // strategy-bound driver are set up before the snapshot, so their calls are not counted.
        String name = GraphDb.newGraph( clusterDriver, "g" + System.nanoTime() ).name();
        Graph graph = GraphDb.driverByName( clusterDriver, name, strategy );
        long[] before = {cluster.callsServed( port0 ), cluster.callsServed( port1 )};
        for ( int i = 0; i < calls; i++ )
        {
            graph.getAllVertexCount();
        }
        // Returns per-member deltas: counters 10 and 7 before and 12 and 9 after four round-robin
        // calls give {2, 2}.
        return new long[]{cluster.callsServed( port0 ) - before[0], cluster.callsServed( port1 ) - before[1]};
    }
}
