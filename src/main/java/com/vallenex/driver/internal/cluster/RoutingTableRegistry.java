/*
 * Caches one routing table per driver and rebuilds it on demand. tableHandler is the only entry
 * point: under the object's lock it fetches when there is no table or the current one has expired,
 * so concurrent callers share one fetch. fetch tries each router in order through the pool and
 * returns the first table that parses; otherwise it throws DiscoveryException with the last error
 * as its cause.
 */
package com.vallenex.driver.internal.cluster;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.TempText;
import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.async.ConnectionPool;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.internal.util.DriverUtils;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.DiscoveryException;
import com.vallenex.driver.v1.exceptions.GraphDbException;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the routing table of a driver. A direct driver has a fixed table of its one server; a
 * cluster driver reads the table from its routers with the routingTable call, and reads it again
 * once it has expired.
 * <p>
 * The reply is one row: the time to live in seconds, the members as "host:port" texts, and per
 * member a map from graph index (as text) to the list of partitions it owns.
 */
public class RoutingTableRegistry
{
    private final List<BoltServerAddress> routers;
    private final ConnectionPool pool;
    private RoutingTableHandler handler;

    /** A direct driver: one server, no partitions, never expires. */
    public RoutingTableRegistry( BoltServerAddress server )
    {
        this.routers = Collections.emptyList();
        this.pool = null;
        // An expiry of Long.MAX_VALUE keeps isStale false, so this table is never replaced and the
        // null pool is never used.
        this.handler = new RoutingTableHandler( new BoltServerAddress[]{server},
                new AddressParts( Collections.emptyMap() ), Long.MAX_VALUE );
    }

    /** A cluster driver that reads its table from the routers. */
    public RoutingTableRegistry( List<BoltServerAddress> routers, ConnectionPool pool )
    {
        this.routers = routers;
        this.pool = pool;
    }

    public synchronized RoutingTableHandler tableHandler()
    {
        // Both the first call and an expired table lead to a fetch; a failed fetch throws and
        // leaves any old table in place.
        if ( handler == null || handler.isStale() )
        {
            handler = fetch();
        }
        return handler;
    }

    private RoutingTableHandler fetch()
    {
        GraphDbException lastError = null;
        for ( BoltServerAddress router : routers )
        {
            Statement statement = new Statement( TempText.VOID + GraphMethod.routingTable.getIndex(), Values.EmptyMap );
            Record record;
            // A GraphDbException from acquiring or running, or an UnknownHostException from parse,
            // moves on to the next router; any other exception escapes the loop.
            try
            {
                Connection connection = pool.acquire( router );
                try
                {
                    record = connection.run( statement ).nextRecord();
                }
                finally
                {
                    connection.release();
                }
                return parse( record );
            }
            catch ( GraphDbException e )
            {
                lastError = e;
            }
            catch ( UnknownHostException e )
            {
                lastError = new DiscoveryException( "Unknown host in the routing table: " + e.getMessage(), e );
            }
        }
        // With no routers, lastError is null and the exception has no cause.
        throw new DiscoveryException( "Failed to read the routing table from " + routers, lastError );
    }

    private static RoutingTableHandler parse( Record record ) throws UnknownHostException
    {
        // The time to live arrives in seconds and becomes milliseconds, so 300 gives 300000, which
        // is added to the current time to form the expiry.
        long ttlMillis = record.get( 0 ).asLong() * 1000;
        Value members = record.get( 1 );
        Value partsByMember = record.get( 2 );
        BoltServerAddress[] servers = new BoltServerAddress[members.size()];
        Map<BoltServerAddress,Map<Integer,Set<Long>>> parts = new HashMap<>();
        for ( int i = 0; i < servers.length; i++ )
        {
            String member = members.get( i ).asString();
            // Each member is resolved to an IP, so the table's addresses are IPs with the member's
            // port; an unknown host fails the whole parse.
            servers[i] = new BoltServerAddress( DriverUtils.resolveHostName( member ) );
            Map<Integer,Set<Long>> graphParts = new HashMap<>();
            // The partitions map is looked up by the original member text, not by the resolved
            // address.
            Value byGraph = partsByMember.get( member );
            for ( String graphIndex : byGraph.keys() )
            {
                Set<Long> partitions = new HashSet<>();
                for ( Object partition : byGraph.get( graphIndex ).asList() )
                {
                    partitions.add( (Long) partition );
                }
                // Graph indexes arrive as text keys and are parsed to Integer, so "2" gives 2;
                // each partition must already be a Long or the cast throws.
                graphParts.put( Integer.valueOf( graphIndex ), partitions );
            }
            parts.put( servers[i], graphParts );
        }
        return new RoutingTableHandler( servers, new AddressParts( parts ), System.currentTimeMillis() + ttlMillis );
    }
}
