package com.vallenex.driver;

import com.vallenex.driver.v1.graph.CombinedEdgeType;
import com.vallenex.driver.v1.graph.PropertyType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Schema operations on one graph. Where isVertex is given, true chooses the vertex type and
 * false the edge type of that name.
 */
public interface GraphSchema {

    /**
     * 创建点类型
     * @param vertexType 点类型名
     * @param primaryKey 该类型点的主键
     * @param properties Map<属性名, 属性数据类型> 点的属性名列表及其数据类型
     */
    void createVertexType(String vertexType, String primaryKey,  Map<String, PropertyType> properties);

    /**
     * 删除点类型
     * @param vertexType 点类型名。
     */
    void dropVertexType(String vertexType);

    /**
     * 获取点类型列表
     * @return 返回该图架构的点类型列表。
     */
    Collection<String> getVertexTypes();

    /**
     * 创建边类型
     * @param edgeType 边类型名。
     * @param fromType 入边的点类型。
     * @param toType 出边的点类型。
     * @param isDirected 是否有向。
     * @param allowRepeat 是否允许重复边。
     * @param properties Map<属性名, 属性数据类型> 边的属性名列表及其数据类型。
     */
    default void createEdgeType(String edgeType, String fromType, String toType, boolean isDirected, boolean allowRepeat, String combinePrimaryKeys, Map<String, PropertyType> properties){
        // The single from/to pair becomes a one-element list. Collections.singletonList is
        // immutable, so implementations must not add to it.
        createEdgeType(edgeType, Collections.singletonList(new CombinedEdgeType(fromType, toType)), isDirected, allowRepeat, combinePrimaryKeys, properties);
    }

    /**
     * allowRepeat defaults to false.
     */
    default void createEdgeType(String edgeType, String fromType, String toType, boolean isDirected, String combinePrimaryKeys, Map<String, PropertyType> properties){
        createEdgeType(edgeType, Collections.singletonList(new CombinedEdgeType(fromType, toType)), isDirected, false, combinePrimaryKeys, properties);
    }


    /**
     * 创建边类型
     * @param edgeType 边类型名。
     * @param combinedEdgeTypes List<CombinedEdgeType(入边的点类型名, 出边的点类型名)> 混合边类型的点关联列表。
     * @param isDirected 是否有向。
     * @param properties Map<属性名, 属性数据类型> 边的属性名列表及其数据类型。
     */
    default void createEdgeType(String edgeType, List<CombinedEdgeType> combinedEdgeTypes, boolean isDirected, String combinePrimaryKeys, Map<String, PropertyType> properties){
        // allowRepeat defaults to false.
        createEdgeType(edgeType, combinedEdgeTypes, isDirected, false, combinePrimaryKeys, properties);
    }


    /**
     * Every createEdgeType overload ends here, so this is the only one an implementation must
     * provide. The list may be immutable.
     */
    void createEdgeType(String edgeType,  List<CombinedEdgeType> combinedEdgeTypes, boolean isDirected, boolean allowRepeat, String combinePrimaryKeys, Map<String, PropertyType> properties);

    /**
     * 删除边类型
     * @param edgeType 边类型名。
     */
    void dropEdgeType(String edgeType);

    /**
     * 删除组合边类型
     * @param edgeType 边类型名。
     * @param fromType 入边的点类型名。
     * @param toType 出边的点类型名。
     */
    void dropCombinedEdgeType(String edgeType, String fromType, String toType);

    /**
     * 获取边类型列表
     * @return 边类型列表名。
     */
    Collection<String> getEdgeTypes();



    /**
     * 创建节点类型属性
     * @param type 类型名。
     * @param key 属性名。
     * @param propertyType 属性数据类型。
     */
    void createProperty(String type, boolean isVertex, String key, boolean isIndex, PropertyType propertyType);

    /**
     * 删除节点类型属性
     * @param type 类型名。
     * @param key 属性名。
     */
    void dropProperty(String type, boolean isVertex, String key);

    /**
     * 获取该类型属性列表
     * @param type 边或点类型名。
     * @return Map<属性名, 属性数据类型>
     */
    Map<String, PropertyType> getPropertyKeys(String type, boolean isVertex);

    /**
     * 获取该类型属性的主键
     * @param type 点类型名或边类型名。
     * @return 属性名
     */
    String getPropertyPk(String type);


    /**
     * 设置边类型是否有向
     * @param edgeType 边类型名。
     */
    void editDirect(String edgeType, boolean isDirected);

    /**
     * 获取边类型是否有向
     * @param edgeType 边类型名。
     */
    boolean getEdgeDirect(String edgeType);


    /**
     * 创建组合边类型
     * @param edgeType 边类型。
     * @param fromType 首个边的点类型。
     * @param toType 次个边的点类型。
     */
    void createCombinedEdgeType(String edgeType, String fromType, String toType);


    /**
     * 该边类型的组合类型列表
     * @param type 边类型名。
     * @return List<CombinedEdgeType> 混合边类型的点关联列表。
     */
    List<CombinedEdgeType> getCombinedEdgeType(String type);


    /**
     * 重命名节点类型名称（包括点类型与边类型）
     * @param type 类型名。
     */
    void renameTypeName(String type,boolean isVertex, String newType);

    /**
     * 重命名节点类型属性名
     * @param type 类型名。
     * @param key 属性名。
     */
    void renamePropertyName(String type,boolean isVertex, String key, String newKey);

    /**
     * 创建节点属性索引
     * @param type 节点类型名。
     * @param key 索引属性名。
     */
    void createPropIndex(String type,boolean isVertex, String key);

    /**
     * 删除节点属性索引
     * @param type 节点类型名。
     * @param key 索引属性名。
     */
    void dropPropIndex(String type,boolean isVertex, String key);

    /**
     * 编辑节点属性备注
     * @param type 类型名。
     * @param key 属性名。
     * @param desc 属性备注信息。
     */
    void editPropertyDesc(String type, boolean isVertex, String key, String desc);

    /**
     * 获取节点点属性备注
     * @param type 类型名。
     * @param key 属性名。
     * @return 属性备注信息。
     */
    String getPropertyDesc(String type,  boolean isVertex, String key);

    /**
     * 编辑节点类型备注
     * @param type 节点类型。
     * @param desc 备注信息。
     */
    void editTypeDesc(String type,  boolean isVertex,String desc);

    /**
     * 获取节点类型备注
     * @param type 节点类型。
     * @return 节点类型备注信息。
     */
    String getTypeDesc(String type,  boolean isVertex);

    /**
     * 编辑图备注
     * @param desc 备注内容。
     */
     void editGraphDesc(String desc);

    /**
     * 获取图备注
     * @return 备注内容。
     */
     String getGraphDesc();
}
