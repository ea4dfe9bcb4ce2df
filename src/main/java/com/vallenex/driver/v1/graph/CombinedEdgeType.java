/*
 * Holds the from and to vertex type names of a combined edge type, with getters and no setters.
 * toString renders it as CombinedEdgeType{fromType='a', toType='b'}.
 */
package com.vallenex.driver.v1.graph;

/**
 * 该类为复合边类型，由边的首尾顶点类型组成
 *
 */
public class CombinedEdgeType {

  private String fromType;
  private String toType;

  public CombinedEdgeType(String fromType, String toType) {
    this.fromType = fromType;
    this.toType = toType;
  }

  public String getFromType() {
    return fromType;
  }

  public String getToType() {
    return toType;
  }

  @Override
  public String toString() {
    return "CombinedEdgeType{" +
        "fromType='" + fromType + '\'' +
        ", toType='" + toType + '\'' +
        '}';
  }
}
