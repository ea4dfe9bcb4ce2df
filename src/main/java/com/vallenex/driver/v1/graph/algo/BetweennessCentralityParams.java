/*
 * Carries a single max-depth value for betweenness centrality, stored unchecked and exposed
 * read-only.
 */
package com.vallenex.driver.v1.graph.algo;

public class BetweennessCentralityParams
{
    private int maxDepth;

    public BetweennessCentralityParams(int maxDepth)
    {
        this.maxDepth = maxDepth;
    }

    public int getMaxDepth(){ return maxDepth; }
}
