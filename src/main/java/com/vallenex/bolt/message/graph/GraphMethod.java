package com.vallenex.bolt.message.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each constant pairs an auth level with a numeric index. Lookups go by that index, not by ordinal
 * or name, so indexes must stay unique. Gaps in the sequence are allowed: 23, 39 to 42 apart from
 * 39 itself, 89, 90, 96, 98, 101 to 104 and 116 have no constant.
 */
public enum GraphMethod {
    onInit(0, 5),
    ///<summary>
    ///在服务器获取有权限的GraphName列表
    ///</summary>
    getGraphs(0, 6),
    ///<summary>
    ///根据GraphName创建图库
    ///</summary>
    newGraph(0, 7),
    ///<summary>
    ///获取图的状态监控
    ///</summary>
    metrics(4, 8),
    ///<summary>
    ///发送开始事务信息到服务器
    ///</summary>
    txStart(4, 9),
    ///<summary>
    ///发送事务成功信息到服务器
    ///</summary>
    txSuccess(4, 10),
    ///<summary>
    ///发送事务失败信息到服务器
    ///</summary>
    txFailure(4, 11),
    ///<summary>
    ///发送事务关闭信息到服务器
    ///</summary>
    txClose(4, 12),
    ///<summary>
    ///发送Cypher送到服务器
    ///</summary>
    cypher(4, 13),
    ///<summary>
    ///通过primaryKey获取顶点ID
    ///</summary>
    getVertexIdByPk(4, 14),
    ///<summary>
    ///通过顶点ID,获取顶点信息
    ///</summary>
    retrieveVertex(4, 15),
    ///<summary>
    ///通过primaryKey,获取顶点信息
    ///</summary>
    retrieveVertexByPk(4, 16),
    ///<summary>
    ///通过primaryKey列表,获取顶点信息列表
    ///</summary>
    retrieveVertexesByPk(4, 17),
    ///<summary>
    ///取得顶点，如果顶点不存在，则创建。
    ///</summary>
    retrieveOrInsertVertexByPk(3, 18),
    ///<summary>
    ///分批次地取得指定类型的顶点，如果点不存在则创建。
    ///</summary>
    retrieveOrInsertVertexesByPk(3, 19),
    ///<summary>
    ///获取指定的ID和边类型的边，如果边不存在则创建
    ///</summary>
    retrieveOrInsertEdgeByVertexId(3, 20),
    ///<summary>
    ///分批次获取批量的边，如果边不存在则创建
    ///</summary>
    retrieveOrInsertEdgesByVertexId(3, 21),
    ///<summary>
    ///插入点，返回插入点ID
    ///</summary>
    insertVertexByPk(3, 22),
    ///<summary>
    ///分批次插入点，返回批量插入点ID
    ///</summary>
    insertVertexesByPk(3, 24),
    ///<summary>
    ///插入点，如果已经存在相同点，则更新
    ///</summary>
    upsertVertexByPk(3, 25),
    ///<summary>
    ///分批次更新或插入批量点
    ///</summary>
    upsertVertexesByPk(3, 26),
    ///<summary>
    ///根据主键删除顶点
    ///</summary>
    deleteVertexByPk(3, 27),
    ///<summary>
    ///批量删除顶点
    ///</summary>
    deleteVertexes(3, 28),
    ///<summary>
    ///分批地根据主键删除顶点
    ///</summary>
    deleteVertexesByPk(3, 29),
    ///<summary>
    ///通过条件列表，获取顶点信息
    ///</summary>
    retrieveVertexes(4, 30),
    ///<summary>
    ///通过条件列表，获取边列表
    ///</summary>
    retrieveEdges(4, 31),
    ///<summary>
    ///根据类型获取顶点信息
    ///</summary>
    retrieveVertexesByType(4, 32),
    ///<summary>
    ///获取所有顶点
    ///</summary>
    retrieveAllVertexes(4, 33),
    ///<summary>
    ///根据条件获取边
    ///</summary>
    retrieveEdge(4, 34),
    ///<summary>
    ///根据参数插入边
    ///</summary>
    insertEdgeByVertexId(3, 35),
    ///<summary>
    ///分批次地根据参数插入边
    ///</summary>
    insertEdgesByVertexId(3, 36),
    ///<summary>
    ///分批次删除参数指定的边
    ///</summary>
    deleteEdges(3, 37),
    ///<summary>
    ///根据PK获取顶点并插入边
    ///</summary>
    insertEdgeByVertexPk(3, 38),
    ///<summary>
    ///根据条件获取边
    ///</summary>
    retrieveEdgeByVertexPk(4, 39),
    ///<summary>
    ///更新或插入边
    ///</summary>
    upsertEdgeByVertexId(3, 43),
    ///<summary>
    ///分批次更新或插入边
    ///</summary>
    upsertEdgesByVertexId(3, 44),
    upsertEdgeByVertexPk(3, 45),
    ///<summary>
    ///分批次更新或插入边
    ///</summary>
    upsertEdgesByVertexPk(3, 46),
    ///<summary>
    ///分批次根据primaryKey插入边
    ///</summary>
    insertEdgesByVertexPk(3, 47),
    ///<summary>
    ///取得顶点并插入边
    ///</summary>
    retrieveOrInsertEdgeByVertexPk(3, 48),
    ///<summary>
    ///分批次取得顶点并创建边
    ///</summary>
    retrieveOrInsertEdgesByVertexPk(3, 49),
    ///<summary>
    ///根据条件删除边
    ///</summary>
    deleteEdge(3, 50),
    ///<summary>
    ///根据类型获取边列表
    ///</summary>
    retrieveEdgesByType(4, 51),
    ///<summary>
    ///获取所有边列表
    ///</summary>
    retrieveAllEdges(4, 52),
    ///<summary>
    ///删除顶点及所有相邻顶点
    ///</summary>
    deleteVertexesAndNeighbor(3, 53),
    /**
     * Index 54 sits between deleteVertexesAndNeighbor (53) and deleteEdgeByVertexId (55). Moving
     * these two lines does not change their indexes, because each index is given explicitly.
     */
    deleteEdgeBySrcDstOld(3, 54),
    deleteEdgeByVertexId(3, 55),
    ///<summary>
    /// 更改边的目标点。
    /// </summary>
    changeEdgeDst(0, 56),
    ///<summary>
    ///创建顶点类型
    ///</summary>
    createVertexType(2, 57),
    ///<summary>
    ///删除顶点类型
    ///</summary>
    dropVertexType(2, 58),
    ///<summary>
    ///获取顶点类型
    ///</summary>
    getVertexTypes(4, 59),
    ///<summary>
    ///创建边类型
    ///</summary>
    createEdgeType(2, 60),
    ///<summary>
    ///创建组合边类型
    ///</summary>
    createCombinedEdgeType(2, 61),
    ///<summary>
    ///删除边类型
    ///</summary>
    dropEdgeType(2, 62),
    ///<summary>
    ///删除组合边类型
    ///</summary>
    dropCombinedEdgeType(2, 63),
    ///<summary>
    ///获取边类型
    ///</summary>
    getEdgeTypes(4, 64),
    ///<summary>
    ///获取组合边类型
    ///</summary>
    getCombinedEdgeType(4, 65),
    getEdgeDirect(4, 66),
    ///<summary>
    ///获取属性名
    ///</summary>
    getPropertyKeys(4, 67),
    getPropertyPk(4, 68),
    ///<summary>
    ///添加属性
    ///</summary>
    createProperty(2, 69),
    ///<summary>
    ///删除属性
    ///</summary>
    dropProperty(2, 70),
    editDirect(2, 71),
    ///<summary>
    ///修改类型名
    ///</summary>
    renameTypeName(2, 72),
    ///<summary>
    ///修改属性名
    ///</summary>
    renamePropertyName(2, 73),
    ///<summary>
    ///属性赋值或更新
    ///</summary>
    putPropertyValue(3, 74),
    ///<summary>
    ///删除属性的值
    ///</summary>
    removePropertyValue(3, 75),
    ///<summary>
    ///创建属性索引
    ///</summary>
    createPropIndex(1, 76),
    ///<summary>
    ///删除属性索引
    ///</summary>
    dropPropIndex(1, 77),
    ///<summary>
    ///返回指定类型的点总数
    ///</summary>
    getVertexCount(4, 78),
    ///<summary>
    ///返回所有类型的点数
    ///</summary>
    getAllVertexCount(4, 79),
    ///<summary>
    ///返回边总数
    ///</summary>
    getEdgeCount(4, 80),
    ///<summary>
    ///返回所有的边数
    ///</summary>
    getAllEdgeCount(4, 81),
    deleteGraph(2, 82),
    ///<summary>
    ///清空图内点和边
    ///</summary>
    clearGraph(2, 83),
    ///<summary>
    ///查找最短路径
    ///</summary>
    shortestPath(4, 84),
    retrieveEdgeByVertexId(4, 85),
    retrieveEdgeBySrcDst(4, 86),
    getDegree(4, 87),
    ///<summary>
    ///修改图库名称
    ///</summary>
    editGraphName(2, 88),
    ///<summary>
    ///停止广度查找
    ///</summary>
    stopBfs(0, 91),
    ///<summary>
    ///按bfsId结束广度优先搜索
    /// </summary>
    stopBfsById(0, 92),
    ///<summary>
    ///获取广度搜索任务列表
    ///</summary>
    listBfs(0, 93),
    bfsMaster(4, 94),
    bfsWithResultType(4, 95),
    /**
     * Index 96 is skipped before this constant and 98 after it, so value(96) and value(98) return
     * null.
     */
    isGraphNameUsed(0, 97),
    ///<summary>
    ///停止cypher
    ///</summary>
    stopCypher(4, 99),
    getCypherMetrics(4, 100),
    /**
     * Indexes 101 to 104 are unused, so the numbering jumps from getCypherMetrics (100) to 105.
     */
    getGraph(0, 105),
    routingTable(0, 106),
    updateVertex(3, 107),
    updateVertexes(3, 108),
    updateVertexByPk(3, 109),
    updateVertexesByPk(3, 110),
    updateEdge(3, 111),
    updateEdges(3, 112),
    updateEdgeByVertexId(3, 113),
    updateEdgesByVertexId(3, 114),
    updateEdgesByVertexPk(3, 115),
    updateEdgeByVertexPk(3, 117),
    searchVertexesByIndex(4, 118),
    searchEdgesByIndex(4, 119),
    /**
     * From here on, constants take indexes 120 to 136 in order. A new constant needs an index not
     * used above, or value() will resolve to whichever is declared first.
     */
    getCypherTaskAsyncForStatementResultStatus(4,120),
    retrieveEdgesBySrcDstPk(4,121),
    deleteEdgesBySrcDstId(3,122),
    deleteEdgesBySrcDstPk(3,123),
    executeProcedure(4,124),
    executeProcedure_g(4,125),
    searchVertexProperty(4,126),
    searchEdgeProperty(4,127),
    stopProcedure(4,128),
    editPropDesc(2,129),
    getPropDesc(4,130),
    editGraphDesc(2,131),
    getGraphDesc(4,132),
    editTypeDesc(2,133),
    getTypeDesc(4,134),
    globalCypher(0,135),
    giMaster(4,136)
    ;

    /**
     * Only the constructor assigns this field. Levels in use range from 0 to 4.
     */
    private int authLevel;
    private final int index;

    /**
     * Holds every constant in declaration order. It is filled once when the enum class
     * initializes.
     */
    private static final List<GraphMethod> methods = new ArrayList<>();

    static {
        methods.addAll(Arrays.asList(GraphMethod.values()));
    }

    GraphMethod(int authLevel, int index) {
        this.authLevel = authLevel;
        this.index = index;
    }

    /**
     * Returns true for every constant, because the list holds all values(). Returns false only for
     * null, since the list never contains null.
     */
    public static boolean hasMethod(GraphMethod method) {
        return methods.contains(method);
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Scans all constants in declaration order. Returns null when no constant carries the index,
     * for example value(23) or value(116), so callers must handle null. If two constants shared an
     * index, the one declared first would be returned.
     */
    public static GraphMethod value(int index) {
        for (GraphMethod graphMethod : GraphMethod.values()) {
            if (graphMethod.index == index) {
                return graphMethod;
            }
        }
        return null;
    }
}
