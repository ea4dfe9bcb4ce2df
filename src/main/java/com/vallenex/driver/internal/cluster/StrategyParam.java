/*
 * Built fresh by LoadBalancer for each acquireConnection call and passed to the strategy's select;
 * holds one statement reference, which may be null.
 */
package com.vallenex.driver.internal.cluster;

import com.vallenex.driver.v1.Statement;

/**
 * What a load-balancing strategy may look at: the statement to be sent, or null when a connection
 * is taken for a whole transaction.
 */
public class StrategyParam
{
    private final Statement statement;

    public StrategyParam( Statement statement )
    {
        this.statement = statement;
    }

    public Statement getStatement()
    {
        return statement;
    }
}
