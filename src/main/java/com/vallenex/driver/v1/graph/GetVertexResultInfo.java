/*
 * Pairs the vertices returned by a fetch with a list of exception strings. Both lists are kept by
 * reference, without copying.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.Vertex;

import java.util.List;

public class GetVertexResultInfo {

  private List<Vertex> vertexResult;
  private List<String> exceptionResult;

  public GetVertexResultInfo(List<Vertex> vertexResult, List<String> exceptionResult) {
    this.vertexResult = vertexResult;
    this.exceptionResult = exceptionResult;
  }

  public List<Vertex> getVertexResult() {
    return vertexResult;
  }

  public List<String> getExceptionResult() {
    return exceptionResult;
  }

  @Override
  public String toString() {
    // Each list prints through its own toString, or as null if it is null; the output reads
    // GetVertexResultInfo{vertexResult=..., exceptionResult=...}.
    return "GetVertexResultInfo{" +
        "vertexResult=" + vertexResult +
        ", exceptionResult=" + exceptionResult +
        '}';
  }
}
