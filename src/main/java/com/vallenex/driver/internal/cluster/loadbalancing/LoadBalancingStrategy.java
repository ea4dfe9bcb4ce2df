package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.cluster.StrategyParam;

/**
 * Chooses an endpoint from the known servers
 */
public interface LoadBalancingStrategy {
    /**
     * select address from the address array
     * @param knownServers all routers from the routing table
     * @param params routing parameters, e.g. the statement
     */
    BoltServerAddress select(BoltServerAddress[] knownServers, StrategyParam params);
}
