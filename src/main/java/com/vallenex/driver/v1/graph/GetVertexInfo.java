/*
 * Names a vertex to fetch either by id or by primary key plus type. The constructor used decides
 * which fields are set; the others stay null.
 */
package com.vallenex.driver.v1.graph;

public class GetVertexInfo {

    private Long id;
    private String pk;
    private String type;

    /**
     * Only the id is set, so getPk and getType return null.
     */
    public GetVertexInfo(Long id) {
        this.id = id;
    }

    /**
     * Only the key and type are set, so getId returns null.
     */
    public GetVertexInfo(String pk, String type) {
        this.pk = pk;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    /**
     * 此方法已弃用
     */
    @Deprecated
    public String getPrimaryKey() {
        return pk;
    }

    public String getPk() {
        return pk;
    }

    public String getType() {
        return type;
    }
}
