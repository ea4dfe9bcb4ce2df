/*
 * Immutable bundle of breadth-first traversal settings: a start vertex id, a depth, neighbor and
 * edge limits, per-depth lists of direction, vertex condition, edge condition and edge type
 * filter, and four flags. BfsParamBuilder fills it: each per-depth list there has one slot per
 * depth level, starting as null, with level n stored at index n-1, and both limits default to -1.
 * The constructor keeps every list reference as given, so lists passed by the builder stay shared
 * with it.
 */
package com.vallenex.driver.v1.graph.query.bfs;

import com.vallenex.driver.Direction;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;

import java.util.List;
import java.util.Set;

public class BfsParam {

    private long startId;
    private int depth;
    /**
     * The builder defaults this to -1, which its notes describe as no limit on neighbors.
     */
    private int limitNeighbor;
    private int limitEdge;
    /**
     * Entry i applies to depth level i+1; for depth 3 the builder makes three entries, and a null
     * entry means nothing was set for that level.
     */
    private List<Direction> dirList;
    private List<VisitCondition> vertexConditionList;
    private List<VisitCondition> edgeConditionList;
    /**
     * Each set holds edge type names for one depth level, and the builder allows a null set at any
     * level.
     */
    private List<Set<String>> edgeTypeFilterList;

    private boolean hop;
    /**
     * Passed on unchanged; the builder's notes describe it as returning statistics without the
     * result data.
     */
    private boolean onlyCount;//only count
    private boolean returnVertex;
    private boolean returnEdge;

    public BfsParam(long startId, int depth,
                    int limitNeighbor, int limitEdge,
                    List<Direction> dirList,
                    List<VisitCondition> vertexConditionList,
                    List<VisitCondition> edgeConditionList,
                    List<Set<String>> edgeTypeFilterList,
                    boolean hop,
                    boolean onlyCount,
                    boolean returnVertex,
                    boolean returnEdge){
        this.startId = startId;
        this.depth = depth;
        this.limitNeighbor = limitNeighbor;
        this.limitEdge = limitEdge;
        // Stored without copying, so a builder setter called after builder() also changes what
        // this object returns.
        this.dirList = dirList;
        this.vertexConditionList = vertexConditionList;
        this.edgeConditionList = edgeConditionList;
        this.edgeTypeFilterList = edgeTypeFilterList;
        this.hop = hop;
        this.onlyCount = onlyCount;
        this.returnVertex = returnVertex;
        this.returnEdge = returnEdge;
    }

    public long getStartId() {
        return startId;
    }

    public int getDepth() {
        return depth;
    }

    public int getLimitNeighbor() {
        return limitNeighbor;
    }

    public int getLimitEdge() {
        return limitEdge;
    }

    public List<Direction> getDirList() {
        return dirList;
    }

    public List<VisitCondition> getVertexConditionList() {
        return vertexConditionList;
    }

    public List<VisitCondition> getEdgeConditionList() {
        return edgeConditionList;
    }

    public List<Set<String>> getEdgeTypeFilterList() { return edgeTypeFilterList; }

    public boolean isHop() {
        return hop;
    }

    public boolean isOnlyCount() {
        return onlyCount;
    }

    public boolean isReturnVertex() {
        return returnVertex;
    }

    public boolean isReturnEdge() {
        return returnEdge;
    }

    @Override
    public String toString() {
        return "BfsParam{" +
                "startId=" + startId +
                ", depth=" + depth +
                ", limitNeighbor=" + limitNeighbor +
                ", limitEdge=" + limitEdge +
                ", dirList=" + dirList +
                ", vertexConditionList=" + vertexConditionList +
                ", edgeConditionList=" + edgeConditionList +
                ", edgeTypeFilterList=" + edgeTypeFilterList +
                ", hop=" + hop +
                ", onlyCount=" + onlyCount +
                ", returnVertex=" + returnVertex +
                ", returnEdge=" + returnEdge +
                '}';
    }
}
