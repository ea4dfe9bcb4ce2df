/*
 * Runs one in-process server and one driver for each test class, started before the class's tests
 * and closed after them, and provides small helpers for building maps and draining iterators.
 * newGraph names each graph from a counter shared by all subclasses, so no two tests ever share a
 * graph.
 */
package com.vallenex.driver;

import com.vallenex.driver.v1.Driver;
import com.vallenex.standin.StandInServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
        // List entry 0 lets the server choose a free port; the chosen port is read back from
        // ports() to build the URI.
        server = StandInServer.start( HOST, Collections.singletonList( 0 ), -1, USER, PASSWORD, 4, 0 );
        uri = "bolt://" + HOST + ":" + server.ports().get( 0 );
        driver = GraphDb.connect( uri, USER, PASSWORD );
    }

    @AfterClass
    public static void stopStandIn() throws Exception
    {
        // The driver is closed before the server that it is connected to.
        driver.close();
        server.close();
    }

    /** A new, empty graph with a name no other test uses. */
    protected static Graph newGraph()
    {
        // The counter is static and atomic, so graph names keep increasing across every test class
        // run in the same JVM.
        return GraphDb.newGraph( driver, "graph" + GRAPHS.incrementAndGet() );
    }

    /** A property map from name, value, name, value... */
    protected static Map<String,Object> props( Object... pairs )
    {
        // Reads alternating name and value arguments; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last name.
        Map<String,Object> map = new HashMap<>();
        for ( int i = 0; i < pairs.length; i += 2 )
        {
            map.put( (String) pairs[i], pairs[i + 1] );
        }
        return map;
    }

    protected static <T> List<T> list( Iterator<T> iterator )
    {
        List<T> items = new ArrayList<>();
        iterator.forEachRemaining( items::add );
        return items;
    }

    protected static int count( Iterator<?> iterator )
    {
        // Drains the iterator, so it cannot be read again afterwards.
        return list( iterator ).size();
    }
}
