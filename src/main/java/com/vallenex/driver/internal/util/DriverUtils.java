/*
 * Static helpers: host name resolution for routing-table entries, and access to the load balancer
 * behind a Driver.
 */
package com.vallenex.driver.internal.util;

import com.vallenex.driver.internal.InternalDriver;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancer;
import com.vallenex.driver.v1.Driver;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DriverUtils
{
    private DriverUtils()
    {
    }

    /**
     * "localhost:7687" gives "127.0.0.1:7687"; text without a port gives the address alone.
     */
    public static String resolveHostName( String address ) throws UnknownHostException
    {
        int colon = address.lastIndexOf( ':' );
        String host = colon < 0 ? address : address.substring( 0, colon );
        // getByName accepts an IP literal unchanged and otherwise looks the name up, throwing
        // UnknownHostException when it cannot.
        String ip = InetAddress.getByName( host ).getHostAddress();
        // substring(colon) keeps the colon, so the port is appended as ":7687".
        return colon < 0 ? ip : ip + address.substring( colon );
    }

    /**
     * The load balancer of a driver this library built; any other driver has none.
     */
    public static LoadBalancer getLoadBalancerByDriver( Driver driver ) throws NoSuchFieldException
    {
        if ( driver instanceof InternalDriver )
        {
            return ((InternalDriver) driver).loadBalancer();
        }
        // Any other Driver implementation is reported as having no loadBalancer field.
        throw new NoSuchFieldException( "loadBalancer" );
    }
}
