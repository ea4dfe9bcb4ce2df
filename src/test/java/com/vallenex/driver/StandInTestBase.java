package com.vallenex.driver;

import com.vallenex.driver.v1.Driver;
import com.vallenex.standin.StandInServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the stand-in server in-process on a free loop-back port and connects a driver to it.
 */
public abstract class StandInTestBase
{
    protected static final String HOST = "127.0.0.1";
    protected static final String USER = "admin";
    protected static final String PASSWORD = "secret";
    private static final AtomicInteger GRAPHS = new AtomicInteger();

    protected static StandInServer server;
    protected static Driver driver;
    protected static String uri;

    @BeforeClass
    public static void startStandIn() throws Exception
    {
        server = StandInServer.start( HOST, Collections.singletonList( 0 ), -1, USER, PASSWORD, 4, 0 );
        uri = "bolt://" + HOST + ":" + server.ports().get( 0 );
        driver = GraphDb.connect( uri, USER, PASSWORD );
    }

    @AfterClass
    public static void stopStandIn() throws Exception
    {
        driver.close();
        server.close();
    }

    /** A new, empty graph with a name no other test uses. */
    protected static Graph newGraph()
    {
        return GraphDb.newGraph( driver, "graph" + GRAPHS.incrementAndGet() );
    }
}
