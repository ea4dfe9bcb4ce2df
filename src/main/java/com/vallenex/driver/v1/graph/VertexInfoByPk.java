package com.vallenex.driver.v1.graph;

import java.util.Map;

/**
 * @Description: 通过主键定位的节点信息 包括主键 类型 属性 是否merge
 */
public class VertexInfoByPk {

    /**
     * 节点的主键
     */
    private String pk;

    /**
     * 节点的类型名称
     */
    private String type;

    /**
     * 是否merge 到数据库
     */
    private boolean isMerge;


    private Map<String, Object> property;

    /**
     * @param pk   节点pk
     * @param type 节点的类型
     */
    public VertexInfoByPk(String pk, String type, Map<String, Object> property) {
        // isMerge defaults to true.
        this(pk, type, property, true);
    }

    /**
     * @param pk      节点pk
     * @param type    节点的类型
     * @param isMerge 是否merge 到数据库
     */
    public VertexInfoByPk(String pk, String type, Map<String, Object> property, boolean isMerge) {
        // property is kept as the passed reference, not copied.
        this.pk = pk;
        this.type = type;
        this.isMerge = isMerge;
        this.property = property;
    }

    /**
     * No property map is set, so getProperty returns null for objects built this way; isMerge is
     * true.
     */
    public VertexInfoByPk(String pk, String type) {
        this.pk = pk;
        this.type = type;
        this.isMerge = true;
    }

    public String getPk() {
        return pk;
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
