/*
 * Immutable value of a uuid string, a vertex id and a depth with no setters; it implements
 * Serializable so it can be written with Java serialization.
 */
package com.vallenex.driver.v1.graph.query.bfs;

import java.io.Serializable;

public class BfsInfo implements Serializable {
    private String uuid;
    private long vertexId;
    private int depth;
    public BfsInfo(String uuid, long vertexId, int depth) {
        this.uuid = uuid;
        this.vertexId = vertexId;
        this.depth = depth;
    }

    public String getUuid() {
        return uuid;
    }

    public long getVertexId() {
        return vertexId;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        // The uuid is wrapped in single quotes in the printed form, the numbers are not.
        return "BfsInfo{" +
                "uuid='" + uuid + '\'' +
                ", vertexId=" + vertexId +
                ", depth=" + depth +
                '}';
    }
}
