/*
 * Chooses a server from the current routing table and acquires a pooled connection to it. Each
 * acquire reads the table through the registry, which may fetch it again. It then asks the
 * caller's strategy first and the round-robin default second, and fails only when both return
 * null. close closes the pool.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.async.ConnectionPool;
import com.vallenex.driver.internal.cluster.RoutingTableRegistry;
import com.vallenex.driver.internal.cluster.StrategyParam;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.v1.Logging;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.exceptions.ServiceUnavailableException;

/**
 * Picks the server for each statement and hands out a connection to it. A strategy that picks
 * nothing leaves the choice to round robin.
 */
public class LoadBalancer
{
    private final ConnectionPool pool;
    private final RoutingTableRegistry routingTables;
    private final LoadBalancingStrategy defaultStrategy;

    public LoadBalancer( ConnectionPool pool, RoutingTableRegistry routingTables, Logging logging )
    {
        this.pool = pool;
        this.routingTables = routingTables;
        this.defaultStrategy = new RoundRobinLoadBalancingStrategy( logging );
    }

    public RoutingTableRegistry getRoutingTables()
    {
        return routingTables;
    }

    public BoltServerAddress[] servers()
    {
        // Goes through tableHandler, so an expired table is fetched again here.
        return routingTables.tableHandler().servers();
    }

    /**
     * @param statement the statement to be sent, or null for a whole transaction
     */
    public Connection acquireConnection( Statement statement, LoadBalancingStrategy strategy )
    {
        BoltServerAddress[] servers = servers();
        StrategyParam param = new StrategyParam( statement );
        // A null strategy goes straight to round robin.
        BoltServerAddress address = strategy == null ? null : strategy.select( servers, param );
        if ( address == null )
        {
            address = defaultStrategy.select( servers, param );
        }
        if ( address == null )
        {
            // Reached only when both the given strategy and the default return null.
            throw new ServiceUnavailableException( "No server to send the statement to" );
        }
        return pool.acquire( address );
    }

    /**
     * Reads the routing table and logs in to the first server, so that a wrong password or an
     * unreachable server shows at once.
     */
    public void verifyConnectivity()
    {
        // Takes the first server of the table, so the table must hold at least one, and releases
        // the connection at once.
        pool.acquire( servers()[0] ).release();
    }

    public void close()
    {
        pool.close();
    }
}
