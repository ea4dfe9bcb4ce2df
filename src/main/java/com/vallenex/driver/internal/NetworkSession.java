/*
 * Runs each statement on a connection chosen by the load balancer and waits for the full reply
 * before returning. run builds a Statement, asks the balancer for a connection for it, runs it
 * through QueryRunner and wraps the finished cursor in a StatementResult.
 * beginTransactionAndGetSession instead hands the caller a bare connection from the same balancer.
 */
package com.vallenex.driver.internal;

import com.vallenex.driver.internal.async.QueryRunner;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancer;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.internal.util.Futures;
import com.vallenex.driver.v1.Session;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;

public class NetworkSession implements Session
{
    private final LoadBalancer loadBalancer;

    public NetworkSession( LoadBalancer loadBalancer )
    {
        this.loadBalancer = loadBalancer;
    }

    @Override
    public StatementResult run( String statementText, Value parameters )
    {
        // Passing null leaves the choice of connection to the balancer with no strategy given.
        return run( statementText, parameters, null );
    }

    @Override
    public StatementResult run( String statementText, Value parameters, LoadBalancingStrategy strategy )
    {
        Statement statement = new Statement( statementText, parameters );
        // The statement goes to the balancer together with the strategy, so the choice of
        // connection may depend on both.
        Connection connection = loadBalancer.acquireConnection( statement, strategy );
        // blockingGet holds the calling thread until the run has finished, so the cursor is
        // complete, which matches InternalStatementResultCursor holding a reply read in full.
        InternalStatementResultCursor cursor =
                Futures.blockingGet( QueryRunner.runInTransaction( connection, statement, true, true ) );
        return new InternalStatementResult( connection, cursor );
    }

    @Override
    public Connection beginTransactionAndGetSession( LoadBalancingStrategy strategy )
    {
        // No statement is given here, so the balancer has only the strategy to go on; the returned
        // connection is the caller's to use.
        return loadBalancer.acquireConnection( null, strategy );
    }
}
