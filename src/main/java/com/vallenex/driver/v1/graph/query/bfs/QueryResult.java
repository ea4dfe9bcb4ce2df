/*
 * Holds a query's vertices keyed by numeric id, edges keyed by string, and their counts. One
 * constructor sets counts only and leaves both maps null; the other derives the counts from the
 * map sizes, treating a null map as zero.
 */
package com.vallenex.driver.v1.graph.query.bfs;

import com.vallenex.driver.v1.graph.query.ResponseElementInfo;

import java.util.List;
import java.util.Map;

public class QueryResult {

    /**
     * All vertex contents, the key is the vertex ID
     */
    private Map<Long, ResponseElementInfo> vertexSet;

    /**
     * All edge contents
     */
    private Map<String, ResponseElementInfo> edgeSet;

    /**
     * This field is deprecated.
     */
    @Deprecated
    private List<Long> superNodeSet;

    /**
     * The number of vertices.
     */
    private long vertexCount;

    /**
     * Number of edges.
     */
    private long edgeCount;

    public QueryResult(long vertexCount, long edgeCount){
        this.vertexCount = vertexCount;
        this.edgeCount = edgeCount;
    }

    public QueryResult(Map<Long, ResponseElementInfo> vertexSet, Map<String, ResponseElementInfo> edgeSet, List<Long> superNodeSet){
        this.vertexSet = vertexSet;
        this.edgeSet = edgeSet;
        // For example, three vertices and a null edge map give vertexCount 3 and edgeCount 0.
        this.vertexCount = (vertexSet == null) ? 0 : vertexSet.size();
        this.edgeCount = (edgeSet == null) ? 0 : edgeSet.size();
        this.superNodeSet = superNodeSet;
    }

    /**
     * Null when the counts-only constructor was used.
     */
    public Map<Long, ResponseElementInfo> getVertexSet() {
        return vertexSet;
    }

    public Map<String, ResponseElementInfo> getEdgeSet() {
        return edgeSet;
    }

    @Deprecated
    public List<Long> getSuperNodeSet() {
        return superNodeSet;
    }

    public long getVertexCount() {
        return vertexCount;
    }

    public long getEdgeCount() {
        return edgeCount;
    }

    /**
     * Counts can be changed after construction, so they need not match the map sizes.
     */
    public void setVertexCount(long vertexCount) {
        this.vertexCount = vertexCount;
    }

    public void setEdgeCount(long edgeCount) {
        this.edgeCount = edgeCount;
    }
}
