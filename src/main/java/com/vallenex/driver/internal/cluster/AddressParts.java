/*
 * Holds the map from each cluster member to the partitions it owns per graph index, as built by
 * RoutingTableRegistry.parse; the map is stored and returned as given, not copied.
 */
package com.vallenex.driver.internal.cluster;

import com.vallenex.driver.internal.BoltServerAddress;

import java.util.Map;
import java.util.Set;

/**
 * Which partitions of which graph each cluster member owns: address -> graph index -> partitions.
 */
public class AddressParts
{
    private final Map<BoltServerAddress,Map<Integer,Set<Long>>> parts;

    public AddressParts( Map<BoltServerAddress,Map<Integer,Set<Long>>> parts )
    {
        this.parts = parts;
    }

    public Map<BoltServerAddress,Map<Integer,Set<Long>>> getParts()
    {
        return parts;
    }
}
