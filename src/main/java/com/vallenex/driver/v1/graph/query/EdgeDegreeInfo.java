/*
 * Reports an edge degree as one int total alongside a map from edge type name to count.
 */
package com.vallenex.driver.v1.graph.query;

import java.util.Map;

/**
 * Description: Edge type degree information
 *
 */
public class EdgeDegreeInfo {

    /**
     * Edge degree
     */
    private int degree;

    /**
     * Edge type statistics
     */
    private Map<String, Integer> degreeInfo;

    public int getDegree() {
        return degree;
    }

    /**
     * Returns the stored map itself, which is null on a new instance because nothing here assigns
     * it.
     */
    public Map<String, Integer> getDegreeInfo() {
        return degreeInfo;
    }

    @Override
    public String toString() {
        return "EdgeDegreeInfo [degree=" + degree + ", degreeInfo=" + degreeInfo + "]";
    }

}
