/*
 * Pairs whole-graph vertex and edge counts with a per-vertex result map keyed by vertex id, which
 * starts empty and is filled through its getter.
 */
package com.vallenex.driver.v1.graph.algo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewGraphAlgoResult
{
    private long vertexCount;
    private long edgeCount;
    private Map<Long, ViewGraphAlgoVertexResult> vertex;

    public ViewGraphAlgoResult(long vertexCount, long edgeCount)
    {
        this.vertexCount = vertexCount;
        this.edgeCount = edgeCount;
        // A ConcurrentHashMap lets several threads add entries at once, and it rejects null keys
        // and null values.
        this.vertex = new ConcurrentHashMap<>();
    }

    public long getVertexCount(){ return vertexCount; }
    public long getEdgeCount(){ return edgeCount; }
    /**
     * Returns the live map, not a copy, so entries added by callers land in this result.
     */
    public Map<Long, ViewGraphAlgoVertexResult> getVertex(){ return vertex; }

    @Override
    public String toString()
    {
        // Prints only the two counts; the per-vertex map is left out.
        return "ViewGraphAlgoResult{" +
                "vertexCount=" + vertexCount +
                ", edgeCount=" + edgeCount +
                '}';
    }
}
