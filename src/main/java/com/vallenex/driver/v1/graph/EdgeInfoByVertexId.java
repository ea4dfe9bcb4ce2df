/*
 * Describes an edge by the ids of its from and to vertices and its type, with a property map and a
 * merge flag that defaults to true.
 */
package com.vallenex.driver.v1.graph;

import java.util.Map;

public class EdgeInfoByVertexId {

  /**
   * Both ids arrive as primitive longs and are boxed, so getFromId and getToId never return null.
   */
  private Long fromId;
  private Long toId;
  private String type;
  private boolean isMerge;
  private Map<String, Object> property;

  public EdgeInfoByVertexId(long fromId, long toId, String type, Map<String, Object> property) {
    // When merge is omitted it is set to true.
    this(fromId, toId, type, property, true);
  }

  public EdgeInfoByVertexId(long fromId, long toId, String type,
      Map<String, Object> property, boolean isMerge) {
    this.fromId = fromId;
    this.toId = toId;
    this.type = type;
    // The map is stored by reference, without copying.
    this.property = property;
    this.isMerge = isMerge;
  }

  public Long getFromId() {
    return fromId;
  }

  public Long getToId() {
    return toId;
  }

  public String getType() {
    return type;
  }

  public Map<String, Object> getProperty() {
    return property;
  }

  public boolean isMerge() {
    return isMerge;
  }
}
