/*
 * Mutable set of query settings with defaults: depth 1, direction OUT only, a return-vertex cap of
 * 10000, and null for every limit, condition and type list. Each field has a plain getter and
 * setter with no validation, so the setters store whatever they receive, including null.
 */
package com.vallenex.driver.v1.graph.query.gi;

import com.vallenex.driver.Direction;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GIParam {
    /**
     * Starts at 1. setMaxDepth accepts any int, including zero or negative values.
     */
    private int maxDepth = 1;
    /**
     * Stays null until setLimitNeighborList is called. The getter returns null rather than an
     * empty list.
     */
    private List<Integer> limitNeighborList = null;
    private List<Integer> limitEdgeList = null;
    /**
     * Collections.singletonList is immutable, so mutating this default throws
     * UnsupportedOperationException. Replace it through setDirList instead.
     */
    private List<Direction> dirList = Collections.singletonList(Direction.OUT);

    private List<VisitCondition> vertexConditionList = null;
    private List<VisitCondition> edgeConditionList = null;

    /**
     * Holds one Set of type names per list entry, and is null until set.
     */
    private List<Set<String>> vertexTypeList = null;
    private List<Set<String>> edgeTypeList = null;

    /**
     * Defaults to 10000. setReturnVertexLimit stores any int unchanged.
     */
    private int returnVertexLimit = 10000;

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public List<Integer> getLimitNeighborList() {
        return limitNeighborList;
    }

    public void setLimitNeighborList(List<Integer> limitNeighborList) {
        this.limitNeighborList = limitNeighborList;
    }

    public List<Integer> getLimitEdgeList() {
        return limitEdgeList;
    }

    public void setLimitEdgeList(List<Integer> limitEdgeList) {
        this.limitEdgeList = limitEdgeList;
    }

    public List<Direction> getDirList() {
        return dirList;
    }

    public void setDirList(List<Direction> dirList) {
        this.dirList = dirList;
    }

    public List<VisitCondition> getVertexConditionList() {
        return vertexConditionList;
    }

    public void setVertexConditionList(List<VisitCondition> vertexConditionList) {
        this.vertexConditionList = vertexConditionList;
    }

    public List<VisitCondition> getEdgeConditionList() {
        return edgeConditionList;
    }

    public void setEdgeConditionList(List<VisitCondition> edgeConditionList) {
        this.edgeConditionList = edgeConditionList;
    }

    public List<Set<String>> getVertexTypeList() {
        return vertexTypeList;
    }

    public void setVertexTypeList(List<Set<String>> vertexTypeList) {
        this.vertexTypeList = vertexTypeList;
    }

    public List<Set<String>> getEdgeTypeList() {
        return edgeTypeList;
    }

    public void setEdgeTypeList(List<Set<String>> edgeTypeList) {
        this.edgeTypeList = edgeTypeList;
    }

    public int getReturnVertexLimit() {
        return returnVertexLimit;
    }

    public void setReturnVertexLimit(int returnVertexLimit) {
        this.returnVertexLimit = returnVertexLimit;
    }
}
