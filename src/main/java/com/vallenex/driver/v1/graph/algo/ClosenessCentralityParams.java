/*
 * Empty parameter holder for closeness centrality; it carries no settings.
 */
package com.vallenex.driver.v1.graph.algo;

public class ClosenessCentralityParams
{
    public ClosenessCentralityParams() {}
}
