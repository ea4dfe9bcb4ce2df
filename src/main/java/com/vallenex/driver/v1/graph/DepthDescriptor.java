/*
 * Describes one hop of a neighbor query: its direction, an edge-type filter, neighbor and edge
 * limits, and vertex and edge visit conditions. Values are fixed at construction and read through
 * getters, with no setters. validate checks only the direction.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.Direction;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;

import java.util.Set;

/**
 * 广度查询描述类
 *
 */
public class DepthDescriptor {
    /**
     * 邻居个数限制
     */
    private int limitNeighbor;

    /**
     * 边个数限制
     */
    private int limitEdge;

    /**
     * 广度查询方向
     */
    private Direction direction;

    /**
     * 点过滤条件
     */
    private VisitCondition pv;

    /**
     * 边过滤条件
     */
    private VisitCondition pe;

    /**
     * 边类型过滤集合
     */
    private Set<String> edgeTypeFilter;

    /**
     * Leaves both limits at 0 and the edge-type filter and both conditions null.
     */
    public DepthDescriptor(Direction direction) {
        this.direction = direction;
    }

    /**
     * Stores the set and conditions by reference without copying or checking them; the limits may
     * be any int, including zero or negative.
     */
    public DepthDescriptor(Set<String> edgeTypeFilter, Direction direction, int limitNeighbor, int limitEdge, VisitCondition pv, VisitCondition pe) {
        this.limitNeighbor = limitNeighbor;
        this.limitEdge = limitEdge;
        this.direction = direction;
        this.pv = pv;
        this.pe = pe;
        this.edgeTypeFilter = edgeTypeFilter;
    }

    public void validate() {
        // The direction is the only required field; a null filter, null conditions and zero limits
        // all pass.
        if (direction == null) {
            throw new ClientException("The direction of the edge in the degree cannot be empty");
        }
    }

    public int getLimitNeighbor() {
        return limitNeighbor;
    }

    public int getLimitEdge() {
        return limitEdge;
    }

    public Direction getDirection() {
        return direction;
    }

    public VisitCondition getPv() {
        return pv;
    }

    public VisitCondition getPe() {
        return pe;
    }

    public Set<String> getEdgeTypeFilter() {
        return edgeTypeFilter;
    }

}
