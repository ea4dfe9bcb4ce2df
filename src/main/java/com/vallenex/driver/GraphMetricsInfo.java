/*
 * Holds one graph's metrics: its name, a rebalancing flag, a backup value, and lists of
 * per-vertex-type and per-edge-type metrics. Each type entry has a name, size and property names,
 * and edge types add a directed flag. Values are set only by the constructors and returned by
 * getters, with collections handed out as the same references passed in.
 */
package com.vallenex.driver;

import java.util.List;
import java.util.Set;

/**
 * Instances also come from Gson when GraphDb.metrics parses MetricInfo JSON, whose graphMetrics
 * list holds this type; Gson sets the fields by name.
 */
public class GraphMetricsInfo {
    private String graphName;
    private boolean rebalancing;
    private long backup;
    private List<VertexTypeMetrics> vertexType;
    private List<EdgeTypeMetrics> edgeType;

    public GraphMetricsInfo(String graphName,
                            boolean rebalancing,
                            long backup,
                            List<VertexTypeMetrics> vertexType,
                            List<EdgeTypeMetrics> edgeType) {
        this.graphName = graphName;
        this.rebalancing = rebalancing;
        this.backup = backup;
        this.vertexType = vertexType;
        this.edgeType = edgeType;
    }
    /**
     * One entry of the vertexType list.
     */
    public static class VertexTypeMetrics{
        private String name;
        private long size;
        private Set<String> properties;

        public VertexTypeMetrics(String name, long size, Set<String> properties) {
            this.name = name;
            this.size = size;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public Set<String> getProperties() {
            return properties;
        }
    }

    /**
     * Same shape as VertexTypeMetrics, with a directed flag added.
     */
    public static class EdgeTypeMetrics{
        private String name;
        private long size;
        private boolean directed;
        private Set<String> properties;

        public EdgeTypeMetrics(String name, long size, boolean directed, Set<String> properties) {
            this.name = name;
            this.size = size;
            this.directed = directed;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public boolean isDirected() {
            return directed;
        }

        public Set<String> getProperties() {
            return properties;
        }
    }

    public String getGraphName() {
        return graphName;
    }

    public boolean isRebalancing() {
        return rebalancing;
    }

    public long getBackup() {
        return backup;
    }

    public List<VertexTypeMetrics> getVertexType() {
        return vertexType;
    }

    public List<EdgeTypeMetrics> getEdgeType() {
        return edgeType;
    }
}
