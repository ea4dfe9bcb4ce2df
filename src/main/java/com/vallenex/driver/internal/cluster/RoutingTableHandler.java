/*
 * A routing table snapshot whose expiry is checked against the wall clock on every isStale call.
 */
package com.vallenex.driver.internal.cluster;

import com.vallenex.driver.internal.BoltServerAddress;

/**
 * One routing table as read from the server: the members and their partitions, valid until it
 * expires.
 */
public class RoutingTableHandler
{
    private final BoltServerAddress[] servers;
    private final AddressParts addressParts;
    private final long expiresAtMillis;

    public RoutingTableHandler( BoltServerAddress[] servers, AddressParts addressParts, long expiresAtMillis )
    {
        this.servers = servers;
        this.addressParts = addressParts;
        this.expiresAtMillis = expiresAtMillis;
    }

    public BoltServerAddress[] servers()
    {
        // Returns a copy, so callers can reorder or change the array without altering the table.
        return servers.clone();
    }

    public AddressParts addressParts()
    {
        return addressParts;
    }

    public boolean isStale()
    {
        // The table counts as stale from the expiry instant on; an expiry of Long.MAX_VALUE never
        // becomes stale.
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
