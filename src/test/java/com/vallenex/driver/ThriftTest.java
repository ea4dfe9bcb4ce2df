/*
 * Exercises the Thrift GraphService of a server started just for this class. The same server is
 * also reached over Bolt, so a test can write through one protocol and check through the other.
 * Before each test, a new graph with a person type keyed by pk and a knows type with a LONG w is
 * created over Bolt, and a new Thrift client is opened; the client is closed after each test.
 * Server errors arrive as TApplicationException, and fails checks that the message begins with the
 * class name. The cluster tests check that calls spread over two addresses and that a failed
 * connect closes what was already opened.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v2.GraphService;
import com.vallenex.driver.v2.TBatchEdge;
import com.vallenex.driver.v2.TBatchNode;
import com.vallenex.driver.v2.TQueryResult;
import com.vallenex.driver.v2.TValue;
import com.vallenex.standin.StandInServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import thirdparty.org.apache.thrift.TApplicationException;
import thirdparty.org.apache.thrift.TException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * GraphDbV2 over the stand-in's Thrift service, on the same store as the Bolt side.
 */
public class ThriftTest extends StandInTestBase
{
    /**
     * A second address given to the server together with HOST, so the cluster tests have two
     * distinct endpoints.
     */
    private static final String HOST2 = "127.0.0.2";
    private static StandInServer standIn;
    private static Driver bolt;
    /**
     * Numbers the per-test graphs thrift1, thrift2 and so on, so every test starts from an empty
     * graph.
     */
    private static int graphs;

    private String name;
    private Graph graph;
    private GraphService.Client client;

    @BeforeClass
    public static void startThrift() throws Exception
    {
        // This server is separate from the one the base class starts, and bolt connects to this
        // one so that Bolt and Thrift see the same store.
        standIn = StandInServer.start( HOST, Collections.singletonList( 0 ), Arrays.asList( HOST, HOST2 ), 0, USER,
                PASSWORD, 4, 0 );
        bolt = GraphDb.connect( "bolt://" + HOST + ":" + standIn.ports().get( 0 ), USER, PASSWORD );
    }

    @AfterClass
    public static void stopThrift() throws Exception
    {
        bolt.close();
        standIn.close();
    }

    /** A graph with types person (name, age) and knows (w), made through the Bolt API. */
    @Before
    public void graphAndClient() throws Exception
    {
        name = "thrift" + ++graphs;
        graph = GraphDb.newGraph( bolt, name );
        Map<String,PropertyType> person = new HashMap<>();
        person.put( "name", PropertyType.STRING );
        person.put( "age", PropertyType.LONG );
        graph.schema().createVertexType( "person", "pk", person );
        graph.schema().createEdgeType( "knows", "person", "person", true, true, null,
                Collections.singletonMap( "w", PropertyType.LONG ) );
        // A new client is opened for each test and closed in closeClient.
        client = GraphDbV2.driver( HOST, standIn.thriftPort(), USER, PASSWORD );
    }

    @After
    public void closeClient() throws Exception
    {
        client.close();
    }

    /**
     * Adds a through a single call and b and c through one batch. c has no name, and the ages are
     * 30, 40 and 50, which the query assertions depend on.
     */
    private void addPeople( GraphService.Iface thrift ) throws TException
    {
        thrift.addVertex( name, "person", "a", thriftProps( "name", "Ann", "age", 30L ) );
        thrift.addVertexBatch( name, Arrays.asList( new TBatchNode( "person", "b", thriftProps( "name", "Bob", "age", 40L ) ),
                new TBatchNode( "person", "c", thriftProps( "age", 50L ) ) ) );
    }

    /** The call fails with a TApplicationException naming the stand-in's exception class. */
    private static void fails( String code, ThrowingCall call )
    {
        // Keeps the exception that assertThrows returns and passes its message along, so a failing
        // check shows what the server actually sent.
        TApplicationException e = assertThrows( TApplicationException.class, call::run );
        assertTrue( e.getMessage(), e.getMessage().startsWith( code + ": " ) );
    }

    /**
     * Lets test lambdas throw checked exceptions such as TException; the method reference
     * call::run hands the lambda to assertThrows.
     */
    private interface ThrowingCall
    {
        void run() throws Exception;
    }

    @Test
    public void addReadUpdateAndDeleteVertices() throws Exception
    {
        addPeople( client );
        // getVertex returns a map value with type, id and properties entries; the id must equal
        // the one Bolt sees for the same pk.
        Map<String,TValue> a = client.getVertex( name, "person", "a" ).getMapVal();
        assertEquals( "person", a.get( "type" ).getStringVal() );
        assertEquals( graph.retrieveVertexByPk( "a", "person" ).getId(), (long) a.get( "id" ).getLongVal() );
        // The primary key value is also returned among the properties, under its key name "pk".
        assertEquals( "a", a.get( "properties" ).getMapVal().get( "pk" ).getStringVal() );
        // A vertex added through the Thrift batch is readable through Bolt.
        assertEquals( "Bob", graph.retrieveVertexByPk( "b", "person" ).getProperty( "name" ).asString() );

        // The update merges into the existing properties: age becomes 31 while name keeps "Ann".
        client.updateVertex( name, "person", "a", thriftProps( "age", 31L ) );
        Map<String,TValue> updated = client.getVertex( name, "person", "a" ).getMapVal().get( "properties" ).getMapVal();
        assertEquals( 31L, (long) updated.get( "age" ).getLongVal() );
        assertEquals( "Ann", updated.get( "name" ).getStringVal() );

        client.deleteVertex( name, "person", "a" );
        // Reading a deleted vertex gives a null TValue, not an error.
        assertTrue( client.getVertex( name, "person", "a" ).isNull() );
        // Each misuse maps to its own server exception name: deleting again, adding an existing
        // pk, an unknown type and an unknown graph.
        fails( "PkNotFoundException", () -> client.deleteVertex( name, "person", "a" ) );
        fails( "VertexFoundException", () -> client.addVertex( name, "person", "b", null ) );
        fails( "TypeNotFoundException", () -> client.getVertex( name, "nobody", "b" ) );
        fails( "DatabaseException", () -> client.getVertex( "no such graph", "person", "b" ) );
        // a failing item fails the batch; the others are written
        fails( "ClientException", () -> client.addVertexBatch( name, Arrays.asList(
                new TBatchNode( "person", "d", null ), new TBatchNode( "person", "b", null ) ) ) );
        // d was written even though the batch failed on the duplicate b.
        assertNotNull( graph.retrieveVertexByPk( "d", "person" ) );
    }

    @Test
    public void addReadUpdateAndDeleteEdges() throws Exception
    {
        addPeople( client );
        // Three knows edges are added in total; the last one has no properties, which null allows.
        client.addEdge( name, "person", "a", "person", "b", "knows", thriftProps( "w", 1L ) );
        client.addEdgeBatch( name, Arrays.asList( new TBatchEdge( "person", "b", "person", "c", "knows", thriftProps( "w", 2L ) ),
                new TBatchEdge( "person", "a", "person", "c", "knows", null ) ) );
        assertEquals( 3, count( graph.retrieveEdgesByType( "knows" ) ) );
        // A batch edge whose endpoint pk does not exist fails the whole call with ClientException.
        fails( "ClientException", () -> client.addEdgeBatch( name, Collections.singletonList(
                new TBatchEdge( "person", "a", "person", "nobody", "knows", null ) ) ) );

        // a has two outgoing knows edges; whichever comes first, its "from" must be a, as checked
        // below.
        String id = graph.retrieveEdgeByVertexPk( "a", "person" ).next().getId();
        Map<String,TValue> edge = client.getEdge( name, id ).getMapVal();
        assertEquals( id, edge.get( "id" ).getStringVal() );
        assertEquals( "knows", edge.get( "type" ).getStringVal() );
        // Edge ids are strings, while the "from" endpoint is the vertex's numeric id.
        long from = edge.get( "from" ).getLongVal();
        assertEquals( graph.retrieveVertexByPk( "a", "person" ).getId(), from );

        client.updateEdge( name, id, thriftProps( "w", 5L ) );
        assertEquals( 5L, (long) client.getEdge( name, id ).getMapVal().get( "properties" ).getMapVal().get( "w" ).getLongVal() );
        // Updating with a property that the edge type does not declare is refused.
        fails( "PropertyNotFoundException", () -> client.updateEdge( name, id, thriftProps( "nope", 1L ) ) );
        client.deleteEdge( name, id );
        assertTrue( client.getEdge( name, id ).isNull() );
        fails( "EdgeNotFoundException", () -> client.deleteEdge( name, id ) );
        // addEdge to an endpoint pk that does not exist fails with PkNotFoundException.
        fails( "PkNotFoundException", () -> client.addEdge( name, "person", "a", "person", "zz", "knows", null ) );
    }

    @Test
    public void queryWithAndWithoutParams() throws Exception
    {
        addPeople( client );
        // Columns come back in RETURN order; ordering by pk puts a (Ann) in row 0, where column 1
        // holds the vertex map.
        TQueryResult all = client.query( name, "MATCH (p:person) RETURN p.pk AS pk, p ORDER BY pk" );
        assertEquals( Arrays.asList( "pk", "p" ), all.getColumns() );
        assertEquals( 3, all.getRows().size() );
        Map<String,TValue> ann = all.getRows().get( 0 ).get( 1 ).getMapVal();
        assertEquals( "Ann", ann.get( "properties" ).getMapVal().get( "name" ).getStringVal() );

        // With min = 35, ages 40 (b) and 50 (c) pass and 30 (a) does not; each row is a one-column
        // list.
        TQueryResult older = client.queryWithParams( name, "MATCH (p:person) WHERE p.age > $min RETURN p.pk AS pk ORDER BY pk",
                thriftProps( "min", 35L ) );
        assertEquals( Arrays.asList( Collections.singletonList( TValue.of( "b" ) ), Collections.singletonList( TValue.of( "c" ) ) ),
                older.getRows() );
        // A query that fails to parse reaches the caller as ClientException.
        fails( "ClientException", () -> client.query( name, "MATCH (p:person RETURN p" ) );
    }

    @Test
    public void clusterSpreadsCallsAndCloses() throws Exception
    {
        // The cluster connects to both addresses on the same Thrift port.
        GraphDbV2.Cluster cluster = GraphDbV2.cluster( new HashSet<>( Arrays.asList( HOST, HOST2 ) ), standIn.thriftPort(),
                USER, PASSWORD );
        // The per-address call counters are taken before the work; both must have grown
        // afterwards, which shows the cluster sent calls to each address.
        long before1 = standIn.thriftCallsServed( HOST );
        long before2 = standIn.thriftCallsServed( HOST2 );
        addPeople( cluster );
        for ( int i = 0; i < 30; i++ )
        {
            assertEquals( "Bob", cluster.getVertex( name, "person", "b" ).getMapVal().get( "properties" ).getMapVal()
                    .get( "name" ).getStringVal() );
        }
        List<List<TValue>> rows = cluster.query( name, "MATCH (p:person) RETURN count(p)" ).getRows();
        // The single row holds count(p) = 3 for a, b and c.
        assertEquals( 3L, (long) rows.get( 0 ).get( 0 ).getLongVal() );
        assertTrue( standIn.thriftCallsServed( HOST ) > before1 );
        assertTrue( standIn.thriftCallsServed( HOST2 ) > before2 );

        cluster.close();
        // After close, any call on the cluster fails with TException.
        assertThrows( TException.class, () -> cluster.getVertex( name, "person", "b" ) );
    }

    @Test
    public void clusterThatCannotReachEveryAddressClosesTheOthers() throws Exception
    {
        // The listener binds only HOST, so nothing answers on HOST2 at that port, and the cluster
        // has to fail.
        try ( ServerSocket listener = new ServerSocket( 0, 1, InetAddress.getByName( HOST ) ) )
        {
            assertThrows( TException.class, () -> GraphDbV2.cluster( new LinkedHashSet<>( Arrays.asList( HOST, HOST2 ) ),
                    listener.getLocalPort(), USER, PASSWORD ) );
            // Accepts the connection the cluster opened to HOST. A read of -1 means the cluster
            // closed it after failing, and the 10-second timeout turns a connection left open into
            // a failure instead of a hang.
            try ( Socket opened = listener.accept() )
            {
                opened.setSoTimeout( 10_000 );
                assertEquals( -1, opened.getInputStream().read() );
            }
        }
    }

    private static Map<String,TValue> thriftProps( Object... pairs )
    {
        // Builds a plain map with props, then converts its values with TValue.mapOf.
        return TValue.mapOf( props( pairs ) );
    }
}
