/*
 * Holds a vertex located by numeric id, together with its property map, which is kept by
 * reference, and a merge flag, all set only at construction.
 */
package com.vallenex.driver.v1.graph;

import java.util.Map;

/**
 * @Description: 通过ID定位的节点信息 包括ID 属性 是否merge
 */
public class VertexInfoById {


    private long id;

    private Map<String, Object> property;

    private boolean isMerge;

    /**
     * The two-argument form defaults isMerge to true.
     */
    public VertexInfoById(long id, Map<String, Object> property) {
        this(id, property, true);
    }

    public VertexInfoById(long id, Map<String, Object> property, boolean isMerge) {
        this.id = id;
        this.property = property;
        this.isMerge = isMerge;
    }

    public long getId() {
        return id;
    }

    public Map<String, Object> getProperty() {
        return property;
    }

    public boolean isMerge() {
        return isMerge;
    }
}
