/*
 * Describes an edge whose endpoints are given by primary key and vertex type, together with the
 * edge type, properties, a merge flag and createFrom and createTo flags. When merge is omitted it
 * is true. When the create flags are omitted they stay false. Each deprecated primary-key getter
 * returns the same field as its Pk counterpart.
 */
package com.vallenex.driver.v1.graph;

import java.util.Map;

public class EdgeInfoByVertexPk {

  private String fromPk;
  private String fromType;
  /**
   * Stays false when one of the two constructors without create flags is used; createTo behaves
   * the same way.
   */
  private boolean createFrom;


  private String toPk;
  private String toType;
  private boolean createTo;

  private String type;
  private boolean isMerge;
  private Map<String, Object> property;

  public EdgeInfoByVertexPk(String fromPk, String fromType, String toPk, String toType, String type,
      Map<String, Object> property) {
    // Merge is true, and createFrom and createTo keep their default false.
    this(fromPk, fromType, toPk, toType, type, property, true);
  }

  public EdgeInfoByVertexPk(String fromPk, String fromType, String toPk, String toType, String type,
      Map<String, Object> property, boolean isMerge) {
    this.fromPk = fromPk;
    this.fromType = fromType;
    this.toPk = toPk;
    this.toType = toType;
    this.type = type;
    this.property = property;
    this.isMerge = isMerge;
  }

  public EdgeInfoByVertexPk(String fromPk, String fromType, boolean createFrom, String toPk,
      String toType, boolean createTo, String type, Map<String, Object> property, boolean isMerge) {
    this.fromPk = fromPk;
    this.fromType = fromType;
    this.createFrom = createFrom;
    this.toPk = toPk;
    this.toType = toType;
    this.createTo = createTo;
    this.type = type;
    this.isMerge = isMerge;
    // The property map is stored by reference in every constructor, so caller changes stay
    // visible.
    this.property = property;
  }
  public EdgeInfoByVertexPk(String fromPk, String fromType, boolean createFrom, String toPk,
      String toType, boolean createTo, String type, Map<String, Object> property) {
    // Same as the nine-argument constructor with merge true.
    this(fromPk, fromType, createFrom, toPk, toType, createTo, type, property, true);
  }

  public String getFromType() {
    return fromType;
  }

  public String getToType() {
    return toType;
  }

  public String getType() {
    return type;
  }

  public Map<String, Object> getProperty() {
    return property;
  }

  /**
   * 此方法已弃用
   */
  @Deprecated
  public String getFromPrimaryKey() {
    // Returns the same value as getFromPk.
    return fromPk;
  }

  public String getFromPk() {
    return fromPk;
  }

  /**
   * 此方法已弃用
   */
  @Deprecated
  public String getToPrimaryKey() {
    // Returns the same value as getToPk.
    return toPk;
  }

  public String getToPk() {
    return toPk;
  }

  public boolean isCreateFrom() {
    return createFrom;
  }

  public boolean isCreateTo() {
    return createTo;
  }

  public boolean isMerge() {
    return isMerge;
  }
}
