/*
 * Holds one vertex's PageRank, betweenness and closeness scores as read-only boxed values.
 */
package com.vallenex.driver.v1.graph.algo;

public class ViewGraphAlgoVertexResult
{
    /**
     * Boxed Double fields mean any score can be null, and its getter then returns null; unboxing
     * that into a double throws NullPointerException.
     */
    private Double pageRank;
    private Double betweenessCentrality;
    private Double closenessCentrality;

    public Double getPageRank(){ return pageRank; }
    public Double getBetweenessCentrality(){ return betweenessCentrality; }
    public Double getClosenessCentrality() { return closenessCentrality; }

    @Override
    public String toString()
    {
        return "ViewGraphAlgoVertexResult{" +
                "pageRank=" + pageRank +
                ", betweenessCentrality=" + betweenessCentrality +
                ", closenessCentrality=" + closenessCentrality +
                '}';
    }
}
