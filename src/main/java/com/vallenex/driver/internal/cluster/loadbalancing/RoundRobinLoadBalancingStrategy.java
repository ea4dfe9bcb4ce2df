/*
 * Picks one known server at the position a per-instance RoundRobinArrayIndex gives for the array
 * length; the statement parameters play no part. An empty array yields null after a trace log,
 * without consulting arrayIndex.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.cluster.StrategyParam;
import com.vallenex.driver.v1.Logger;
import com.vallenex.driver.v1.Logging;

public class RoundRobinLoadBalancingStrategy implements LoadBalancingStrategy
{
    private static final String LOGGER_NAME = RoundRobinLoadBalancingStrategy.class.getSimpleName();

    /**
     * Used by every select call on this instance; AutoPartitionLoadBalancingStrategy builds its
     * own instance of this class for its fallback, so the two keep separate indexes.
     */
    private final RoundRobinArrayIndex arrayIndex = new RoundRobinArrayIndex();
    private final Logger log;

    public RoundRobinLoadBalancingStrategy( Logging logging )
    {
        this.log = logging.getLog( LOGGER_NAME );
    }

    @Override
    public BoltServerAddress select(BoltServerAddress[] knownServers, StrategyParam params)
    {
        int length = knownServers.length;
        if ( length == 0 )
        {
            log.trace( "Unable to select, no known addresses given" );
            return null;
        }

        int index = arrayIndex.next( length );
        BoltServerAddress address = knownServers[index];
        log.trace( "Selected with address: '%s'", address );
        return address;
    }
}
