/*
 * Mutable carrier for one vertex or edge from a graph response: element id, primary key, type,
 * source and target ids, and edge properties. Each field has a plain getter and setter, and the
 * deprecated primary-key accessors read and write the same field as getPk and setPk, so either
 * name works. The fields are protected, so subclasses can read them directly.
 */
package com.vallenex.driver.v1.graph.query;

import java.util.Map;

/**
 *
 * Description: For graph responses
 */
public class ResponseElementInfo {

    /**
     * Element ID
     */
    protected String elementId;

    /**
     * Primary key
     */
    protected String pk;

    /**
     * type
     */
    protected String type;

    /**
     * Source vertex id
     */
    protected String fromId;

    /**
     * Target vertex ID
     */
    protected String toId;

    /**
     * Direction
     */
    @Deprecated
    protected Boolean direct;

    /**
     * Edge properties
     */
    protected Map<String, Object> edgePropertyMap;

    @Override
    public String toString() {
        // Leaves out the deprecated direct flag and prints the property map under the label
        // edgeProperty.
        return "ResponseElementInfo [elementId=" + elementId + ", pk=" + pk + ", type=" + type + ", fromId=" + fromId
                + ", toId=" + toId + ", edgeProperty=" + edgePropertyMap + "]";
    }

    public String getElementId() {
        return elementId;
    }

    /**
     * Vertex or edge primary key
     */
    public String getPk() {
        return pk;
    }

    @Deprecated
    public String getPrimaryKey() {
        return pk;
    }

    public String getType() {
        return type;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    @Deprecated
    public Boolean getDirect() {
        return direct;
    }

    public Map<String, Object> getEdgePropertyMap() {
        // Returns the map reference itself, so changes the caller makes show in this object.
        return edgePropertyMap;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * Set up vertex or edge primary key
     */
    @Deprecated
    public void setPrimaryKey(String pk) {
        this.pk = pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    @Deprecated
    public void setDirect(Boolean direct) {
        this.direct = direct;
    }

    public void setEdgePropertyMap(Map<String, Object> edgePropertyMap) {
        // Stores the caller's map without copying, so later changes to that map are visible here.
        this.edgePropertyMap = edgePropertyMap;
    }

}
