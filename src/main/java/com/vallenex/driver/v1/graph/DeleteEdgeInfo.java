/*
 * Holds the id of one edge to delete; getEdgeId returns it unchanged.
 */
package com.vallenex.driver.v1.graph;

public class DeleteEdgeInfo {

  private String edgeId;

  public DeleteEdgeInfo(String edgeId) {
    this.edgeId = edgeId;
  }

  public String getEdgeId() {
    return edgeId;
  }
}
