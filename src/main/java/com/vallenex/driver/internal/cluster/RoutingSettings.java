/*
 * Carries the one routing setting, a set of "host:port" texts that may be null; the set is stored
 * and returned exactly as given.
 */
package com.vallenex.driver.internal.cluster;

import java.util.Set;

/**
 * Where a cluster driver reads its routing table.
 */
public class RoutingSettings
{
    private final Set<String> k8sUriSet;

    public RoutingSettings( Set<String> k8sUriSet )
    {
        this.k8sUriSet = k8sUriSet;
    }

    /**
     * The "host:port" addresses to read the routing table from, or null to read it from the
     * address the driver was started with.
     */
    public Set<String> k8sUriSet()
    {
        return k8sUriSet;
    }
}
