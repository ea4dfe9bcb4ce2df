package com.vallenex.driver;

/**
 * GraphDB中的边对象
 *
 */
public interface Edge extends ElementWithProperty {
    /**
     * 获取边ID
     */
    String getId();

    /**
     * 获取边类型
     */
    String getType();

    /**
     * 获取边的起点
     */
    Vertex getFromVertex();

    /**
     * 获取边的起点ID
     * */
    long getFromVertexId();

    /**
     * 获取边的终点
     */
    Vertex getToVertex();

    /**
     * 获取边的终点ID
     * */
    long getToVertexId();
}
