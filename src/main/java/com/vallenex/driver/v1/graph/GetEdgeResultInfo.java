/*
 * Pairs the edges returned by a fetch with a list of exception strings. Both lists are stored as
 * given, without copying, and printed by toString.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.Edge;

import java.util.List;

public class GetEdgeResultInfo {

  private List<Edge> edgeResult;
  private List<String> exceptionResult;

  public GetEdgeResultInfo(List<Edge> edgeResult, List<String> exceptionResult) {
    this.edgeResult = edgeResult;
    this.exceptionResult = exceptionResult;
  }

  public List<Edge> getEdgeResult() {
    return edgeResult;
  }

  public List<String> getExceptionResult() {
    return exceptionResult;
  }

  @Override
  public String toString() {
    // Each list prints through its own toString, or as null if it is null.
    return "GetEdgeResultInfo{" +
        "edgeResult=" + edgeResult +
        ", exceptionResult=" + exceptionResult +
        '}';
  }
}
