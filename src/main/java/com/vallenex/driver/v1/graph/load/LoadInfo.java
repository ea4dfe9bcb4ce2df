/*
 * Reports the outcome of loading one graph: counts of rejected vertices, edges and properties plus
 * a message, all exposed only through getters.
 */
package com.vallenex.driver.v1.graph.load;

/**
 * With no constructor or setters here, an instance made with new has null strings and zero counts.
 */
public class LoadInfo {

    /**
     * Graph name
     */
    private String graphName;

    /**
     * Number of wrong vertices
     */
    private long vertexErrors;

    /**
     * Number of wrong edges
     */
    private long edgeErrors;

    /**
     * Number of incorrect properties
     */
    private long propertyErrors;

    /**
     * Error message
     */
    private String msg;

    public String getGraphName() {
        return graphName;
    }

    public long getVertexErrors() {
        return vertexErrors;
    }

    public long getEdgeErrors() {
        return edgeErrors;
    }

    public long getPropertyErrors() {
        return propertyErrors;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Includes every field, so an unset message prints as the text null.
        return "LoadInfo [graphName=" + graphName + ", vertexErrors=" + vertexErrors + ", edgeErrors=" + edgeErrors
                + ", propertyErrors=" + propertyErrors + ", msg=" + msg + "]";
    }

}
