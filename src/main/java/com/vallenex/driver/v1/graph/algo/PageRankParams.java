/*
 * Holds an iteration count and a damping factor for PageRank, both stored as given with no range
 * checks and exposed read-only.
 */
package com.vallenex.driver.v1.graph.algo;

public class PageRankParams
{
    private int itCount;
    private double dampingFactor;

    public PageRankParams(int itCount, double dampingFactor)
    {
        this.itCount = itCount;
        this.dampingFactor = dampingFactor;
    }

    public int getItCount() { return itCount; }
    public double getDampingFactor() { return dampingFactor; }
}
