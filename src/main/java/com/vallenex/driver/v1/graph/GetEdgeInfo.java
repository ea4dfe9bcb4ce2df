/*
 * Holds one edge id to fetch; getId returns it unchanged.
 */
package com.vallenex.driver.v1.graph;

public class GetEdgeInfo {

  private String edgeId;


  public GetEdgeInfo(String edgeId) {
    this.edgeId = edgeId;
  }

  public String getId() {
    return edgeId;
  }

}
