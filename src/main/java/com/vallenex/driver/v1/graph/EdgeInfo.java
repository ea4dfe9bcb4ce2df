/*
 * Describes an update to an edge chosen by id: a property map plus a merge flag.
 */
package com.vallenex.driver.v1.graph;

import java.util.Map;

public class EdgeInfo {

  private String edgeId;
  private Map<String, Object> property;
  private boolean isMerge;

  public EdgeInfo(String edgeId, Map<String, Object> property) {
    // When the flag is omitted, merge defaults to true.
    this(edgeId, property, true);
  }

  public EdgeInfo(String edgeId, Map<String, Object> property, boolean isMerge) {
    this.edgeId = edgeId;
    // The map is kept by reference, so later changes made by the caller are visible through
    // getProperty.
    this.property = property;
    this.isMerge = isMerge;
  }

  public String getEdgeId() {
    return edgeId;
  }

  public Map<String, Object> getProperty() {
    return property;
  }

  public boolean isMerge() {
    return isMerge;
  }
}
