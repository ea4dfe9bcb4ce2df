/*
 * Turns a URI and settings into a working driver. It picks the initial servers from the URI scheme
 * and wires one connection pool into the routing table registry and the load balancer. It then
 * calls verifyConnectivity until it succeeds or the retry time runs out, so a driver is returned
 * only after a successful check. When the check fails for good, the driver is closed before the
 * exception is rethrown.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.async.ConnectionPool;
import com.vallenex.driver.internal.cluster.RoutingSettings;
import com.vallenex.driver.internal.cluster.RoutingTableRegistry;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancer;
import com.vallenex.driver.internal.retry.RetrySettings;
import com.vallenex.driver.internal.util.DriverUtils;
import com.vallenex.driver.v1.AuthToken;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.DiscoveryException;
import com.vallenex.driver.v1.exceptions.ServiceUnavailableException;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a driver for "bolt://host:port" (one server) or "cluster://host:port" (a cluster whose
 * routing table is read from that address, or from the routing settings' addresses when set),
 * and checks at once that it can log in.
 */
public class DriverFactory
{
    public Driver newInstance( URI uri, AuthToken token, RoutingSettings routingSettings, RetrySettings retrySettings,
            Config config )
    {
        // One pool is shared by the load balancer and, for a cluster, by the routing registry, so
        // both reuse the same logged-in connections.
        ConnectionPool pool = new ConnectionPool( token, config.connectionTimeoutMillis() );
        RoutingTableRegistry routingTables;
        if ( "bolt".equals( uri.getScheme() ) )
        {
            // For a single server the host name is resolved once here, so an unknown host fails at
            // once with ServiceUnavailableException rather than inside the retry loop.
            routingTables = new RoutingTableRegistry( resolve( new BoltServerAddress( uri ) ) );
        }
        else if ( "cluster".equals( uri.getScheme() ) )
        {
            List<BoltServerAddress> routers = new ArrayList<>();
            if ( routingSettings.k8sUriSet() != null )
            {
                // Each configured router is read as "host:port" text, so an entry without a port
                // gets DEFAULT_PORT; when these are set, the URI's own address is not used.
                routingSettings.k8sUriSet().forEach( router -> routers.add( new BoltServerAddress( router ) ) );
            }
            else
            {
                routers.add( new BoltServerAddress( uri ) );
            }
            routingTables = new RoutingTableRegistry( routers, pool );
        }
        else
        {
            throw new ClientException( String.format( "Unsupported URI scheme: %s", uri.getScheme() ) );
        }
        InternalDriver driver = new InternalDriver( config, new LoadBalancer( pool, routingTables, config.logging() ) );
        // The deadline bounds the whole loop; with maxRetryTimeMs of 0 the check still runs once,
        // because the deadline is tested only after a failure.
        long deadline = System.currentTimeMillis() + retrySettings.maxRetryTimeMs();
        while ( true )
        {
            try
            {
                driver.loadBalancer().verifyConnectivity();
                return driver;
            }
            catch ( ServiceUnavailableException | DiscoveryException e )
            {
                // Only these two kinds count as a server not yet reachable; when time is up the
                // driver is closed so its pool does not stay open, and the last failure is
                // rethrown.
                if ( System.currentTimeMillis() >= deadline )
                {
                    driver.close();
                    throw e;
                }
                // With maxRetryTimeMs 1000 this gives roughly ten attempts 100 ms apart, plus the
                // time each attempt itself takes.
                sleep();
            }
            catch ( RuntimeException e )
            {
                // Any other runtime failure is not retried: the driver is closed and the error
                // rethrown at once.
                driver.close();
                throw e;
            }
        }
    }

    private static void sleep()
    {
        try
        {
            Thread.sleep( 100 );
        }
        catch ( InterruptedException e )
        {
            // Restoring the interrupt flag lets the caller still see the interruption after it is
            // turned into a ClientException.
            Thread.currentThread().interrupt();
            throw new ClientException( "Interrupted while connecting", e );
        }
    }

    private static BoltServerAddress resolve( BoltServerAddress address )
    {
        try
        {
            // The resolved result is read back with the "host:port" string constructor, so what
            // resolveHostName returns must keep that form.
            return new BoltServerAddress( DriverUtils.resolveHostName( address.toString() ) );
        }
        catch ( UnknownHostException e )
        {
            throw new ServiceUnavailableException( "Unable to connect to " + address + ", unknown host", e );
        }
    }
}
