/*
 * run sends one statement with its parameter value and returns its rows, and the three-argument
 * form also takes the choice of cluster member. For several calls on one connection,
 * beginTransactionAndGetSession gives the caller the connection itself rather than a result.
 */
package com.vallenex.driver.v1;

import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.spi.Connection;

/**
 * Runs statements on the servers of a driver. Each run takes a connection, reads the whole reply
 * and gives the connection back.
 */
public interface Session
{
    StatementResult run( String statementText, Value parameters );

    /**
     * The strategy picks the cluster member for this one statement; null leaves the choice to the
     * driver.
     */
    StatementResult run( String statementText, Value parameters, LoadBalancingStrategy strategy );

    /**
     * Takes one connection, picked by the strategy, for a transaction. It stays taken until
     * Connection.release().
     */
    Connection beginTransactionAndGetSession( LoadBalancingStrategy strategy );
}
