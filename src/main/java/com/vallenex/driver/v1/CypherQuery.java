/*
 * Holds a statement's text and its start time, read through getters only; when unset, they read as
 * null and 0.
 */
package com.vallenex.driver.v1;

/**
 * A Cypher statement that is running on a graph, as getCypherMetrics reads it from the server.
 */
public class CypherQuery
{
    private String cypher;
    private long startTime;

    public String getCypher()
    {
        return cypher;
    }

    /** When the statement started, in milliseconds since the epoch. */
    public long getStartTime()
    {
        return startTime;
    }
}
