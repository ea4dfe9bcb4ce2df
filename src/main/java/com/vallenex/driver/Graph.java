package com.vallenex.driver;

import com.vallenex.driver.internal.search.SearchOrder;
import com.vallenex.driver.internal.search.SearchPredicate;
import com.vallenex.driver.internal.value.CypherTaskStatus;
import com.vallenex.driver.v1.CypherQuery;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.graph.EdgeInfo;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexId;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexPk;
import com.vallenex.driver.v1.graph.ResponseItem;
import com.vallenex.driver.v1.graph.VertexInfoById;
import com.vallenex.driver.v1.graph.VertexInfoByPk;
import com.vallenex.driver.v1.graph.query.EdgeDegreeInfo;
import com.vallenex.driver.v1.graph.query.bfs.BfsInfo;
import com.vallenex.driver.v1.graph.query.bfs.BfsParam;
import com.vallenex.driver.v1.graph.query.bfs.QueryResult;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;
import com.vallenex.driver.v1.graph.query.gi.GIParam;
import com.vallenex.driver.v1.graph.query.gi.GIResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GraphDB图实例
 *
 */
public interface Graph extends AutoCloseable {

    /**
     * 启动图事务
     *
     * @return 图事务对象
     */
    default GraphTransaction beginTransaction() {
        // Passes null as the isolation level, so every caller of this shorthand gets whatever the
        // one-argument overload does with a null level. Code that needs a specific isolation must
        // call beginTransaction(Isolation) itself. Changing this null changes the isolation for
        // every no-argument caller.
        return beginTransaction(null);
    }

    /**
     * 启动图事务
     *
     * @param isolation 事务隔离级别
     */
    GraphTransaction beginTransaction(Isolation isolation);

    /**
     * 获取图schema
     */
    GraphSchema schema();

    //----------------------------------------------------------

    /**
     * 返回正在运行的cypher在当前Graph的id和cypher对象
     * <li>当目标图正在运行cypher时，才可以返回
     * @return Map: id，cypher
     */
    Map<Long, CypherQuery> getCypherMetrics();

    /**
     * 停止正在运行的cypher
     *
     */
    void stopCypher(long queryId);

    //----------------------------------------------------------
    // 图管理
    //----------------------------------------------------------
    /**
     * 销毁GraphClient
     *
     */
    @Override
    @Deprecated
    void close() throws Exception;

    /**
     * 获取图名
     */
    String name();

    /**
     * 获取图索引
     */
    int index();

    //----------------------------------------------------------
    // 图查询
    //----------------------------------------------------------

    StatementResult executeQuery(String statement);

    /**
     * None of the four executeQuery overloads delegates to another, so each implementation must
     * provide all four forms itself.
     */
    StatementResult executeQuery(String statement, long id);

    /**
     * An int argument binds here, not to the long id overload. executeQuery(s, 5) sets terminate,
     * while executeQuery(s, 5L) sets id. Changing an int variable to long therefore changes which
     * overload is called.
     */
    StatementResult executeQuery(String statement, int terminate);

    /**
     * With two int literals, the first widens to the long id. So executeQuery(s, 3, 4) means id 3
     * and terminate 4.
     */
    StatementResult executeQuery(String statement, long id, int terminate);

    /**
     * 执行CQL语句
     *
     * @param statement CQL语句
     * @param params    CQL参数，可null和empty
     */
    StatementResult executeCypher(String statement, Map<String, Value> params);

    /**
     * 根据顶点主键获取顶点ID
     *
     * @param pk 顶点主键
     * @return 匹配的多个顶点ID，没有为null
     */
    Set<Long> getVertexIdByPk(String pk);

    /**
     * 根据顶点主键获取顶点ID
     *
     * @param pk   顶点主键
     * @param type 顶点类型
     * @return 顶点ID，没有为null
     */
    Long getVertexIdByPk(String pk, String type);

    /**
     * 根据顶点id获取顶点 (不包含邻居边)
     *
     * @param id 顶点ID
     * @return 顶点，没有为null
     */
    Vertex retrieveVertex(long id);

    /**
     * 根据主键获取顶点 (不包含邻居边)
     *
     * @param pk   顶点主键
     * @param type 顶点类型
     * @return 顶点，没有为null
     */
    Vertex retrieveVertexByPk(String pk, String type);

    /**
     * 如果存在，返回；如果不存在，根据主键和类型新增顶点，属性可为null和empty
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性
     * @return 顶点<p>
     */
    Vertex retrieveOrInsertVertexByPk(String pk, String type, Map<String, Object> property);

    /**
     * Batch form of retrieveOrInsertVertexByPk. It has no default body and does not loop over the
     * single-vertex call, so implementations handle the whole list themselves.
     */
    List<ResponseItem<Vertex>> retrieveOrInsertVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 根据主键新增顶点 <p>
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性
     * @return 新增顶点信息
     */
    Vertex insertVertexByPk(String pk, String type, Map<String, Object> property);

    /**
     * 根据主键新增顶点 <p>
     *
     * @param pk   顶点主键
     * @param type 顶点类型
     * @return 新增顶点信息
     */
    default Vertex insertVertexByPk(String pk, String type) {
        // Passes null properties. Unlike the retrieve-or-insert form, the three-argument javadoc
        // does not say null is allowed. Every implementation must still accept a null map here, or
        // this shorthand fails.
        return insertVertexByPk(pk, type, null);
    }

    /**
     * 进行顶点更新 <p>
     * 替换或merge属性
     *
     * @param id       顶点id
     * @param property 顶点属性参数
     * @return 更新顶点信息 <p>
     */
    default Vertex updateVertex(long id, Map<String, Object> property) {
        // Merge is the default for all the short update forms. For example, stored {a:1, b:2}
        // updated with {b:3} gives {a:1, b:3} under merge. Under replace it gives {b:3}, because
        // the given map is swapped in whole.
        return updateVertex(id, property, true);
    }

    /**
     * 进行顶点更新 <p>
     * 替换或merge属性
     *
     * @param id       顶点id
     * @param property 顶点属性参数
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 更新顶点信息 <p>
     */
    Vertex updateVertex(long id, Map<String, Object> property, boolean isMerge);

    /**
     * 批量更新顶点属性 <p>
     *
     * @return 返回list<ResponseItem < Vertex>> 见ResponseItem，根据id来排序
     */
    List<ResponseItem<Vertex>> updateVertexes(List<VertexInfoById> vertexInfos);

    /**
     * 批量新建顶点 <p>
     *
     * @param vertexInfos 顶点参数
     * @return 返回list<ResponseItem < Vertex>> 见ResponseItem，根据主键顺序来排序
     */
    List<ResponseItem<Vertex>> insertVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 主键顶点更新 <p>
     * 不存在插入新顶点，存在则替换或merge属性
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性参数
     * @return 返回结果的Vertex <p>
     */
    default Vertex upsertVertexByPk(String pk, String type, Map<String, Object> property) {
        // Defaults to merge, so an existing vertex keeps any properties absent from the given map.
        // Only a newly inserted vertex starts from property alone.
        return upsertVertexByPk(pk, type, property, true);
    }

    /**
     * 主键顶点更新 <p>
     * 不存在插入新顶点，存在则替换或merge属性
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性参数
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 更新顶点信息 <p>
     */
    Vertex upsertVertexByPk(String pk, String type, Map<String, Object> property, boolean isMerge);

    /**
     * 进行主键顶点更新 <p>
     * 替换或merge属性
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性参数
     * @return 更新顶点信息 <p>
     */
    default Vertex updateVertexByPk(String pk, String type, Map<String, Object> property) {
        // Same merge default as updateVertex, but the vertex is located by pk and type. Unlike the
        // upsert form, this is documented only as an update.
        return updateVertexByPk(pk, type, property, true);
    }

    /**
     * 进行主键顶点更新 <p>
     * 替换或merge属性
     *
     * @param pk       顶点主键
     * @param type     顶点类型
     * @param property 顶点属性参数
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 更新顶点信息 <p>
     */
    Vertex updateVertexByPk(String pk, String type, Map<String, Object> property, boolean isMerge);

    /**
     * 批量主键upsert顶点属性 <p>
     * 如果存在，执行merge或replace, 如果不存在，新建顶点
     *
     * @param vertexInfos 顶点更新参数
     * @return 返回list<ResponseItem < Vertex>> 见ResponseItem
     */
    List<ResponseItem<Vertex>> upsertVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 批量主键更新顶点属性 <p>
     * 如果存在，执行merge或replace
     *
     * @param vertexInfos 顶点更新参数
     * @return 返回list<ResponseItem < Vertex>> 见ResponseItem
     */
    List<ResponseItem<Vertex>> updateVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 根据顶点id删除顶点和边 <p>
     *
     * @param id 顶点id <p>
     */
    void deleteVertex(long id);

    /**
     * 根据主键删除顶点和边 <p>
     *
     * @param pk   顶点主键
     * @param type 顶点类型
     */
    void deleteVertexByPk(String pk, String type);

    /**
     * 获取指定类型的顶点
     *
     * @param type 顶点类型
     * @return 该类型的顶点，不存在为empty <p>
     */
    Iterator<Vertex> retrieveVertexesByType(String type);

    /**
     * 获取图中所有顶点，谨慎使用 <p>
     *
     * @return 所有顶点，不存在为empty <p>
     */
    Iterator<Vertex> retrieveAllVertexes();

    /**
     * 根据边id获取边对象 (不包含邻居节点)
     *
     * @param edgeId 边id
     * @return 边，没有为null
     */
    Edge retrieveEdge(String edgeId);

    /**
     * 根据起点id和终点id新增新边
     *
     * @param fromId 起点id
     * @param toId   终点id
     * @param type   边类型
     * @return 返回的Edge信息
     */
    default Edge insertEdgeByVertexId(long fromId, long toId, String type) {
        // Null properties, so the new edge carries none. Implementations of the four-argument form
        // must accept null.
        return insertEdgeByVertexId(fromId, toId, type, null);
    }

    /**
     * 根据起点id和终点id新增新边
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边类型
     * @param property 边属性
     * @return 返回的Edge信息
     */
    Edge insertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property);

    /**
     * 批量根据起点id和终点id新增新边
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息
     */
    List<ResponseItem<Edge>> insertEdgesByVertexId(List<EdgeInfoByVertexId> edgeInfos);

    /**
     * 根据主键新增新边(可选不存在就新建点)
     *
     * @param fromPk     起点主键
     * @param fromType   起点类型
     * @param fromCreate 如果起点不存在，为true则新建起点顶点
     * @param toPk       终点主键
     * @param toType     终点类型
     * @param toCreate   如果终点不存在，为true则新建终点顶点
     * @param type       边type
     * @param property   边属性
     * @return 返回的Edge信息
     */
    Edge insertEdgeByVertexPk(String fromPk, String fromType, boolean fromCreate, String toPk, String toType, boolean toCreate, String type, Map<String, Object> property);

    /**
     * 根据主键新增新边，顶点不存在时不新建
     *
     * @param fromPk   起点主键
     * @param fromType 起点类型
     * @param toPk     终点主键
     * @param toType   终点类型
     * @param type     边type
     * @return 返回的Edge信息
     */
    default Edge insertEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, String type) {
        // Both create flags are false, so a missing start or end vertex is not created. Property
        // is null.
        return insertEdgeByVertexPk(fromPk, fromType, false, toPk, toType, false, type, null);
    }

    /**
     * 根据主键新增新边，顶点不存在时不新建
     *
     * @param fromPk   起点主键
     * @param fromType 起点类型
     * @param toPk     终点主键
     * @param toType   终点类型
     * @param type     边type
     * @param property 边属性
     * @return 返回的Edge信息
     */
    default Edge insertEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, String type, Map<String, Object> property) {
        // Same as the five-argument shorthand but keeps the given properties. The create flags are
        // still false, so only existing vertices get the edge.
        return insertEdgeByVertexPk(fromPk, fromType, false, toPk, toType, false, type, property);
    }

    /**
     * 更新边属性
     *
     * @param edgeId   边id
     * @param property 边属性
     * @return 返回更新后的Edge信息
     */
    default Edge updateEdge(String edgeId, Map<String, Object> property) {
        // Merge default, so existing edge properties not named in property are kept. For example,
        // stored {w:1, t:2} updated with {w:5} gives {w:5, t:2}.
        return updateEdge(edgeId, property, true);
    }

    /**
     * 更新边属性
     *
     * @param edgeId   边id
     * @param property 边属性
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回更新后的Edge信息
     */
    Edge updateEdge(String edgeId, Map<String, Object> property, boolean isMerge);

    /**
     * 批量更新边属性
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息
     */
    List<ResponseItem<Edge>> updateEdges(List<EdgeInfo> edgeInfos);

    /**
     * 批量根据主键新建新边，注意不要EdgeId和FromVertexId和ToVertexId <p>
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息 <p>
     */
    List<ResponseItem<Edge>> insertEdgesByVertexPk(List<EdgeInfoByVertexPk> edgeInfos);

    /**
     * upsert方式 新增新边(可选不存在就新建点)
     *
     * @param fromPk     起点主键
     * @param fromType   起点类型
     * @param createFrom 如果起点不存在，为true则新建起点顶点
     * @param toPk       终点主键
     * @param toType     终点类型
     * @param createTo   如果终点不存在，为true则新建终点顶点
     * @param type       边类型
     * @param property   边属性
     * @return 返回的Edge信息
     */
    default Iterator<Edge> upsertEdgeByVertexPk(String fromPk, String fromType, boolean createFrom,
                                                String toPk, String toType, boolean createTo,
                                                String type, Map<String, Object> property) {
        // Returns an Iterator because several edges can match the same endpoints and type, as the
        // batch javadoc notes. Merge true is added to the eight forwarded arguments.
        return upsertEdgeByVertexPk(fromPk, fromType, createFrom, toPk, toType, createTo, type, property, true);
    }

    /**
     * 更新满足起点，终点，边type的所有边
     *
     * @param fromPk   起点主键
     * @param fromType 起点类型
     * @param toPk     终点主键
     * @param toType   终点类型
     * @param type     边type
     * @param property 边属性
     * @return 返回的Edge信息
     */
    default Iterator<Edge> updateEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, String type, Map<String, Object> property) {
        // Updates every edge of the given type between the two pk-identified vertices, merging by
        // default.
        return updateEdgeByVertexPk(fromPk, fromType, toPk, toType, type, property, true);
    }

    /**
     * 更新满足起点，终点，边type的所有边
     *
     * @param fromPk   起点主键
     * @param fromType 起点类型
     * @param toPk     终点主键
     * @param toType   终点类型
     * @param type     边type
     * @param property 边属性
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回的Edge信息
     */
    default Iterator<Edge> updateEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, String type, Map<String, Object> property, boolean isMerge) {
        // A null condition means no property filter, so every edge matching the endpoints and type
        // is updated. The condition overload documents null as allowed.
        return updateEdgeByVertexPkCondition(fromPk, fromType, toPk, toType, type, null, property, isMerge);
    }

    /**
     * 更新满足起点，终点，边type，条件的所有边，条件可null
     *
     * @param fromPk    起点主键
     * @param fromType  起点类型
     * @param toPk      终点主键
     * @param toType    终点类型
     * @param type      边type
     * @param condition 边条件
     * @param property  边属性
     * @param isMerge   修改时是否merge属性
     *                  <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                  <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回的Edge信息
     */
    Iterator<Edge> updateEdgeByVertexPkCondition(String fromPk, String fromType, String toPk, String toType, String type, VisitCondition condition, Map<String, Object> property, boolean isMerge);

    /**
     * upsert方式 新增新边(可选不存在就新建点)
     *
     * @param fromPk     起点主键
     * @param fromType   起点类型
     * @param fromCreate 如果起点不存在，为true则新建起点顶点
     * @param toPk       终点主键
     * @param toType     终点类型
     * @param toCreate   如果终点不存在，为true则新建终点顶点
     * @param type       边类型
     * @param property   边属性
     * @param isMerge    修改时是否merge属性
     *                   <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                   <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回的Edge信息
     */
    Iterator<Edge> upsertEdgeByVertexPk(String fromPk, String fromType, boolean fromCreate,
                                        String toPk, String toType, boolean toCreate,
                                        String type, Map<String, Object> property, boolean isMerge);

    /**
     * 批量根据主键upsert边，注意不要EdgeId和FromVertexId和ToVertexId
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> upsertEdgesByVertexPk(List<EdgeInfoByVertexPk> edgeInfos);

    /**
     * 批量根据主键update边，注意不要EdgeId和FromVertexId和ToVertexId
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> updateEdgesByVertexPk(List<EdgeInfoByVertexPk> edgeInfos);

    /**
     * upsert方式 新增新边
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边type
     * @param property 边属性
     * @return 返回的Edge信息
     */
    default Iterator<Edge> upsertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property) {
        // Merge default. The result is an iterator because several matching edges can come back.
        return upsertEdgeByVertexId(fromId, toId, type, property, true);
    }

    /**
     * upsert方式 新增新边
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边type
     * @param property 边属性
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回的Edge信息
     */
    Iterator<Edge> upsertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property, boolean isMerge);

    /**
     * update方式 更新满足条件的所有边
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边type
     * @param property 边属性
     * @return 返回更新后的Edge信息
     */
    default Iterator<Edge> updateEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property) {
        // Merge default, routed through the five-argument form so both shorthands end in
        // updateEdgeByVertexIdCondition.
        return updateEdgeByVertexId(fromId, toId, type, property, true);
    }

    /**
     * update方式 更新满足条件的所有边
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边type
     * @param property 边属性
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回更新后的Edge信息
     */
    default Iterator<Edge> updateEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property, boolean isMerge) {
        // A null condition updates every edge of this type between fromId and toId. The condition
        // overload's javadoc allows null.
        return updateEdgeByVertexIdCondition(fromId, toId, type, null, property, isMerge);
    }

    /**
     * update方式 更新满足条件的所有边
     *
     * @param fromId    起点id
     * @param toId      终点id
     * @param type      边type
     * @param condition 边条件，可null
     * @param property  边属性
     * @param isMerge   修改时是否merge属性
     *                  <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                  <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     * @return 返回更新后的Edge信息
     */
    Iterator<Edge> updateEdgeByVertexIdCondition(long fromId, long toId, String type, VisitCondition condition, Map<String, Object> property, boolean isMerge);

    /**
     * 取得边，如果边不存在则创建
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param type     边type
     * @param property 新建边时的属性
     * @return 已有的或新建的Edge信息
     */
    Iterator<Edge> retrieveOrInsertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property);

    /**
     * 根据主键取得边，如果边不存在则创建(可选不存在就新建点)
     *
     * @param fromPk     起点主键
     * @param fromType   起点类型
     * @param createFrom 如果起点不存在，为true则新建起点顶点
     * @param toPk       终点主键
     * @param toType     终点类型
     * @param createTo   如果终点不存在，为true则新建终点顶点
     * @param type       边类型
     * @param property   新建边时的属性
     * @return 已有的或新建的Edge信息
     */
    Iterator<Edge> retrieveOrInsertEdgeByVertexPk(String fromPk, String fromType, boolean createFrom,
                                                  String toPk, String toType, boolean createTo,
                                                  String type, Map<String, Object> property);

    /**
     * 批量根据id取得边，如果边不存在则创建
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> retrieveOrInsertEdgesByVertexId(List<EdgeInfoByVertexId> edgeInfos);

    /**
     * 批量根据主键取得边，如果边不存在则创建
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> retrieveOrInsertEdgesByVertexPk(List<EdgeInfoByVertexPk> edgeInfos);

    /**
     * 批量根据id upsert边
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> upsertEdgesByVertexId(List<EdgeInfoByVertexId> edgeInfos);

    /**
     * 批量根据id update边
     *
     * @param edgeInfos 边参数
     * @return 见ResponseItem，响应的Edge信息，多条边时list大小为满足的条数
     */
    List<ResponseItem<List<Edge>>> updateEdgesByVertexId(List<EdgeInfoByVertexId> edgeInfos);

    /**
     * 根据边id删除边
     *
     * @param edgeId 边id
     */
    void deleteEdge(String edgeId);

    /**
     * 获取指定类型的边，谨慎使用
     *
     * @param type 边类型
     * @return 该类型的边，不存在为empty
     */
    Iterator<Edge> retrieveEdgesByType(String type);

    /**
     * 获取图中所有边，谨慎使用
     *
     * @return 所有边，不存在为empty <p>
     */
    Iterator<Edge> retrieveAllEdges();

    /**
     * 根据元素ID更新属性值
     *
     * @param isVertex     顶点为true，边为false
     * @param id           元素id
     * @param propertyName 元素属性名
     * @param value        属性值
     */
    default void putPropertyValue(boolean isVertex, Object id, String propertyName, Object value) {
        // Merge default. Vertex ids elsewhere in this interface are long and edge ids are String,
        // which is why id is an Object. isVertex must match the kind of id passed.
        putPropertyValue(isVertex, id, propertyName, value, true);
    }

    /**
     * 根据元素ID更新属性值
     *
     * @param isVertex 顶点为true，边为false
     * @param id       元素id
     * @param property 元素属性名
     * @param value    属性值
     * @param isMerge  修改时是否merge属性
     *                 <ul><li>如果true，将传入属性entrySet与原属性map merge，有相同属性replace，无相同属性存入map</ul>
     *                 <ul><li>如果false，将传入属性entrySet替换原属性map</ul>
     */
    void putPropertyValue(boolean isVertex, Object id, String property, Object value, boolean isMerge);

    /**
     * 根据元素ID删除指定属性
     *
     * @param isVertex 顶点为true，边为false
     * @param id       元素id
     * @param property 元素属性名
     */
    void removePropertyValue(boolean isVertex, Object id, String property);

    /**
     * Counts only the given type, while getAllVertexCount covers every type. Both return long.
     */
    long getVertexCount(String type);

    long getAllVertexCount();

    /**
     * Edge counterpart of getVertexCount. getAllEdgeCount counts every edge type.
     */
    long getEdgeCount(String type);

    long getAllEdgeCount();

    /**
     * 删除图
     */
    void deleteGraph();

    /**
     * 清除图
     */
    void clearGraph();

    /**
     * 获取起点和终点的最短路径
     *
     * @param fromId    起点id
     * @param toId      终点id
     * @param typeList  边类型，相当于type或者"~type"，可为null
     *                  <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                  <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                  <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                  <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param limitEdge 边数量限制，-1为无限制
     * @return 最短路径的边，起点和终点不存在/不连接为empty
     */
    Iterator<Edge> shortestPath(long fromId, long toId, Set<String> typeList, int limitEdge);

    /**
     * 获取起点和终点的最短路径
     *
     * @param fromId   起点id
     * @param toId     终点id
     * @param typeList 边类型，相当于type或者"~type"
     *                 <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                 <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                 <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                 <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @return 最短路径的边，起点和终点不存在/不连接为empty
     */
    Iterator<Edge> shortestPath(long fromId, long toId, Set<String> typeList);

    /**
     * 获取顶点的所有一级邻居边（双向，含自环边）
     *
     * @param id 顶点ID
     * @return 返回该顶点的一级邻居边
     */
    default Iterator<Edge> retrieveEdgeByVertexId(long id) {
        // The widest neighbour query: no type filter, both directions, no vertex or edge
        // condition, and self-loops included. Through the next overload it also has no neighbour
        // limit.
        return retrieveEdgeByVertexId(id, null, Direction.BOTH, null, null, true);
    }

    /**
     * 获取顶点的一级邻居边
     *
     * @param id              顶点ID
     * @param edgeTypeFilter  边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param vertexCondition 顶点条件，可空<p>用New VisitCondition()即可
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 返回该顶点的一级邻居边
     */
    default Iterator<Edge> retrieveEdgeByVertexId(long id, Set<String> edgeTypeFilter, Direction direction,
                                                  VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop) {
        // Fills limitNeighbor with -1, which the full overload documents as unlimited. A vertex
        // with many edges therefore returns all of them.
        return retrieveEdgeByVertexId(id, edgeTypeFilter, direction, -1, vertexCondition, edgeCondition, getLoop);
    }

    /**
     * 获取顶点的一级邻居边
     *
     * @param vertexId        顶点ID
     * @param typeList        边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param vertexCondition 顶点条件，可空<p>用New VisitCondition()即可
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 返回该顶点的一级邻居边
     */
    Iterator<Edge> retrieveEdgeByVertexId(long vertexId, Set<String> typeList, Direction direction, int limitNeighbor,
                                          VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop);

    /**
     * 根据主键获取顶点的所有一级邻居边（双向，含自环边）
     *
     * @param pk   顶点主键
     * @param type 顶点类型
     * @return 返回该顶点的一级邻居边
     */
    default Iterator<Edge> retrieveEdgeByVertexPk(String pk, String type) {
        // Primary-key twin of retrieveEdgeByVertexId(long), with the same defaults: both
        // directions, no filters, loops included.
        return retrieveEdgeByVertexPk(pk, type, null, Direction.BOTH, null, null, true);
    }

    /**
     * 根据主键获取顶点的一级邻居边
     *
     * @param pk              顶点主键
     * @param type            顶点类型
     * @param edgeTypeFilter  边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param vertexCondition 顶点条件，可空<p>用New VisitCondition()即可
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 返回该顶点的一级邻居边
     */
    default Iterator<Edge> retrieveEdgeByVertexPk(String pk, String type, Set<String> edgeTypeFilter, Direction direction,
                                                  VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop) {
        // Adds limitNeighbor -1, meaning no neighbour limit, as in the id-based form.
        return retrieveEdgeByVertexPk(pk, type, edgeTypeFilter, direction, -1, vertexCondition, edgeCondition, getLoop);
    }

    /**
     * 根据主键获取顶点的一级邻居边
     *
     * @param pk              顶点主键
     * @param type            顶点类型
     * @param typeList        边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param vertexCondition 顶点条件，可空<p>用New VisitCondition()即可
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 返回该顶点的一级邻居边
     */
    Iterator<Edge> retrieveEdgeByVertexPk(String pk, String type, Set<String> typeList, Direction direction, int limitNeighbor,
                                          VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop);

    /**
     * 根据主键获取两点的连接边
     *
     * @param fromPk          起点主键
     * @param fromType        起点类型
     * @param toPk            终点主键
     * @param toType          终点类型
     * @param typeList        边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @return 返回两点的连接边
     */
    Iterator<Edge> retrieveEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, Set<String> typeList, Direction direction, int limitNeighbor,
                                          VisitCondition edgeCondition);

    /**
     * 获取两个顶点之间的连通边
     *
     * @param fromId          顶点起点id
     * @param toId            顶点终点id
     * @param typeList        边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 返回两个顶点的所有连通边
     */
    @Deprecated
    Iterator<Edge> retrieveEdgeByVertexId(long fromId, long toId, Set<String> typeList, Direction direction,
                                          VisitCondition edgeCondition, boolean getLoop);

    /**
     * 获取两个顶点之间的连通边，两个顶点相同时包含自环边
     *
     * @param vertexId        顶点id
     * @param anotherId       另一个顶点id
     * @param edgeTypeFilter  边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @return 返回两个顶点的所有连通边
     */
    default Iterator<Edge> retrieveEdgeByVertexId(long vertexId, long anotherId, Set<String> edgeTypeFilter, Direction direction,
                                                  VisitCondition edgeCondition) {
        // A self-loop joins a vertex to itself, so loop edges are requested only when both ids are
        // equal. For two distinct vertices the loop flag is false. Both branches route to the
        // deprecated six-argument overload, so changing that overload changes this method.
        if (vertexId == anotherId) {
            return retrieveEdgeByVertexId(vertexId, anotherId, edgeTypeFilter, direction, edgeCondition, true);
        } else {
            return retrieveEdgeByVertexId(vertexId, anotherId, edgeTypeFilter, direction, edgeCondition, false);
        }
    }

    //----------------------------------------------------------
    // 高级分析
    //----------------------------------------------------------

    /**
     * 顶点度信息
     *
     * @param id 顶点id
     * @return 顶点度信息，顶点不存在返回null
     */
    default EdgeDegreeInfo getDegree(long id) {
        // Degree over all edges: no type filter, both directions, no conditions, loops included. A
        // missing vertex gives null, not a zero degree.
        return getDegree(id, null, Direction.BOTH, null, null, true);
    }

    /**
     * 顶点度信息
     *
     * @param vertexId        顶点id
     * @param typeList        边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param direction       边方向 OUT/IN/BOTH
     * @param vertexCondition 顶点条件，可空<p>用New VisitCondition()即可
     * @param edgeCondition   边条件，可空<p>用New VisitCondition()即可
     * @param getLoop         是否包含自环边
     * @return 顶点度信息，顶点不存在返回null
     */
    EdgeDegreeInfo getDegree(long vertexId, Set<String> typeList, Direction direction, VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop);

    /**
     * 广度优先遍历
     *
     * @param startId         起点id
     * @param depth           最大深度，-1为无限制
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param limitEdge       边数量限制，-1为无限制
     * @param direction       每层的方向
     * @param vertexCondition 每层的顶点条件
     * @param edgeCondition   每层的边条件
     * @param edgeTypes       每层边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param isHop           是否为hop模式
     * @param isOnlyCount     是否只返回统计结果
     * @param isReturnVertex  是否返回顶点
     * @param isReturnEdge    是否返回边
     * @return 遍历结果
     */
    QueryResult bfsMaster(long startId, int depth, int limitNeighbor, int limitEdge, List<Direction> direction,
                          List<VisitCondition> vertexCondition, List<VisitCondition> edgeCondition,
                          List<Set<String>> edgeTypes, boolean isHop, boolean isOnlyCount, boolean isReturnVertex, boolean isReturnEdge);

    /**
     * 广度优先遍历
     *
     * @param bfsParam 广度优先遍历参数
     */
    default QueryResult bfsMaster(BfsParam bfsParam) {
        // Unpacks BfsParam in the exact positional order of the twelve-argument overload. The
        // three ints, the two VisitCondition lists and the four booleans share types, so a swapped
        // pair still compiles. A null bfsParam throws NullPointerException at the first getter.
        return bfsMaster(bfsParam.getStartId(), bfsParam.getDepth(), bfsParam.getLimitNeighbor(),
                bfsParam.getLimitEdge(), bfsParam.getDirList(), bfsParam.getVertexConditionList(),
                bfsParam.getEdgeConditionList(), bfsParam.getEdgeTypeFilterList(), bfsParam.isHop(),
                bfsParam.isOnlyCount(), bfsParam.isReturnVertex(), bfsParam.isReturnEdge());
    }

    /**
     * 根据主键广度优先遍历
     *
     * @param pk              顶点主键
     * @param type            顶点类型
     * @param depth           最大深度，-1为无限制
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param limitEdge       边数量限制，-1为无限制
     * @param direction       每层的方向
     * @param vertexCondition 每层的顶点条件
     * @param edgeCondition   每层的边条件
     * @param edgeTypes       每层边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param isHop           是否为hop模式
     * @param isOnlyCount     是否只返回统计结果
     * @param isReturnVertex  是否返回顶点
     * @param isReturnEdge    是否返回边
     * @return 遍历结果
     */
    QueryResult bfsMasterByPk(String pk, String type, int depth, int limitNeighbor, int limitEdge,
                              List<Direction> direction, List<VisitCondition> vertexCondition, List<VisitCondition> edgeCondition,
                              List<Set<String>> edgeTypes, boolean isHop, boolean isOnlyCount, boolean isReturnVertex, boolean isReturnEdge);

    /**
     * 广度优先遍历
     *
     * @param startId         起点id
     * @param depth           最大深度，-1为无限制
     * @param limitNeighbor   邻居数量限制，-1为无限制
     * @param limitEdge       边数量限制，-1为无限制
     * @param direction       每层的方向
     * @param vertexCondition 每层的顶点条件
     * @param edgeCondition   每层的边条件
     * @param edgeTypes       每层边类型，相当于type或者"~type"，可为null
     *                        <ul><li>如果type为一个类型，代表只查询这个类型的边</ul>
     *                        <ul><li>如果type为多个类型，代表查询这些类型的边</ul>
     *                        <ul><li>如果type为一个类型和负号"~"，代表查询除该类型之外的所有边</ul>
     *                        <ul><li>如果type为多个类型和负号"~"，代表查询除这些类型之外的所有边</ul>
     * @param resultType      结果类型
     * @return 遍历结果
     */
    @Deprecated
    Set<Long> bfsWithResultType(long startId, int depth, int limitNeighbor, int limitEdge, List<Direction> direction,
                                List<VisitCondition> vertexCondition, List<VisitCondition> edgeCondition,
                                List<Set<String>> edgeTypes, Set<String> resultType);

    /**
     * 停止正在执行的广度优先遍历
     */
    @Deprecated
    void stopBfs();

    /**
     * 停止指定ID的广度优先遍历
     *
     * @param bfsId 广度优先遍历ID
     */
    @Deprecated
    void stopBfsById(String bfsId);

    /**
     * 返回正在执行的广度优先遍历信息
     *
     * @return 正在执行的广度优先遍历信息
     */
    @Deprecated
    Collection<BfsInfo> listBfs();

    /**
     * 编辑图名
     *
     * @param name 新图名
     */
    void editGraphName(String name);

    /**
     * 批量删除顶点
     *
     * @param elementIdList 顶点id
     * @return 删除结果
     */
    List<String> deleteVertexes(List<Long> elementIdList);

    /**
     * 批量主键删除顶点
     *
     * @param vertexInfos 顶点信息
     * @return 删除结果
     */
    List<String> deleteVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 批量删除边
     *
     * @param elementIdList 边id
     * @return 删除结果
     */
    List<String> deleteEdges(List<String> elementIdList);

    /**
     * 批量获取顶点信息
     *
     * @param elementIdList 顶点id
     * @return 顶点信息
     */
    List<ResponseItem<Vertex>> retrieveVertexes(List<Long> elementIdList);

    /**
     * 批量主键获取顶点信息
     *
     * @param vertexInfos 顶点主键信息
     * @return 顶点信息
     */
    List<ResponseItem<Vertex>> retrieveVertexesByPk(List<VertexInfoByPk> vertexInfos);

    /**
     * 批量获取边信息
     *
     * @param elementIdList 边id
     * @return 边信息
     */
    List<ResponseItem<Edge>> retrieveEdges(List<String> elementIdList);

    /**
     * 删除顶点及其邻居，已废弃
     *
     * @param vertexInfos  顶点信息
     * @param neighborList 邻居信息
     */
    @Deprecated
    void deleteVertexesAndNeighbor(Map<String, String> vertexInfos, Set<String> neighborList);

    /**
     * 按类型批量删除边，已废弃
     *
     * @param edgeInfos 边起点，边终点
     * @param type      边类型
     */
    @Deprecated
    void deleteEdgeByVertexId(List<String[]> edgeInfos, String type);

    /**
     * 按类型删除边，已废弃
     *
     * @param fromId 边起点
     * @param toId   边终点
     * @param type   边类型
     */
    @Deprecated
    void deleteEdgeByVertexId(long fromId, long toId, int type);

    /**
     * 删除起点和终点之间的边
     *
     * @param fromId    边起点
     * @param toId      边终点
     * @param edgeTypes 边类型，相当于type或者"~type"，可为null (null时表示删除全部)
     *                  <ul><li>如果type为一个类型，代表只删除这个类型的边</ul>
     *                  <ul><li>如果type为多个类型，代表删除这些类型的边</ul>
     *                  <ul><li>如果type为一个类型和负号"~"，代表删除除该类型之外的所有边</ul>
     *                  <ul><li>如果type为多个类型和负号"~"，代表删除除这些类型之外的所有边</ul>
     */
    default void deleteEdgeByVertexId(long fromId, long toId, Set<String> edgeTypes) {
        // A null condition deletes every edge between the two vertices that matches edgeTypes. If
        // edgeTypes is also null, all edges between them are deleted.
        deleteEdgeByVertexIdCondition(fromId, toId, edgeTypes, null);
    }

    /**
     * 删除起点和终点之间满足条件的边
     *
     * @param fromId    边起点
     * @param toId      边终点
     * @param typeList  边类型，相当于type或者"~type"，可为null (null时表示删除全部)
     *                  <ul><li>如果type为一个类型，代表只删除这个类型的边</ul>
     *                  <ul><li>如果type为多个类型，代表删除这些类型的边</ul>
     *                  <ul><li>如果type为一个类型和负号"~"，代表删除除该类型之外的所有边</ul>
     *                  <ul><li>如果type为多个类型和负号"~"，代表删除除这些类型之外的所有边</ul>
     * @param condition 边属性条件
     */
    void deleteEdgeByVertexIdCondition(long fromId, long toId, Set<String> typeList, VisitCondition condition);

    /**
     * 根据主键删除起点和终点之间的边
     *
     * @param fromPk    边起点主键
     * @param fromType  边起点类型
     * @param toPk      边终点主键
     * @param toType    边终点类型
     * @param edgeTypes 边类型，相当于type或者"~type"，可为null (null时表示删除全部)
     *                  <ul><li>如果type为一个类型，代表只删除这个类型的边</ul>
     *                  <ul><li>如果type为多个类型，代表删除这些类型的边</ul>
     *                  <ul><li>如果type为一个类型和负号"~"，代表删除除该类型之外的所有边</ul>
     *                  <ul><li>如果type为多个类型和负号"~"，代表删除除这些类型之外的所有边</ul>
     */
    default void deleteEdgeByVertexPk(String fromPk, String fromType, String toPk, String toType, Set<String> edgeTypes) {
        // Primary-key form of the same rule. The condition is null, and a null edgeTypes deletes
        // every edge between the two vertices.
        deleteEdgeByVertexPkCondition(fromPk, fromType, toPk, toType, edgeTypes, null);
    }

    /**
     * 根据主键删除起点和终点之间满足条件的边
     *
     * @param fromPk    边起点主键
     * @param fromType  边起点类型
     * @param toPk      边终点主键
     * @param toType    边终点类型
     * @param typeList  边类型，相当于type或者"~type"，可为null (null时表示删除全部)
     *                  <ul><li>如果type为一个类型，代表只删除这个类型的边</ul>
     *                  <ul><li>如果type为多个类型，代表删除这些类型的边</ul>
     *                  <ul><li>如果type为一个类型和负号"~"，代表删除除该类型之外的所有边</ul>
     *                  <ul><li>如果type为多个类型和负号"~"，代表删除除这些类型之外的所有边</ul>
     * @param condition 边属性条件
     */
    void deleteEdgeByVertexPkCondition(String fromPk, String fromType, String toPk, String toType, Set<String> typeList, VisitCondition condition);

    /**
     * 检测图可用性
     *
     * @return 图可用返回true
     */
    boolean isEnable() throws Exception;

    /**
     * 异步执行cypher
     *
     * @param statementText CQL
     * @param parameters    参数
     * @return taskId
     */
    long executeCypherTaskAsyncForStatementResult(String statementText, Map<String, Value> parameters) throws Exception;

    /**
     * 异步执行cypher
     *
     * @param statementText CQL
     * @return taskId
     */
    long executeCypherTaskAsyncForStatementResult(String statementText) throws Exception;

    /**
     * 获取异步cypher任务状态
     *
     * @param taskId taskID
     * @return 任务状态
     */
    CypherTaskStatus getCypherTaskAsyncForStatementResultStatus(long taskId) throws Exception;

    /**
     * 获取异步cypher任务结果
     *
     * @param taskId taskID
     * @return 执行结果
     */
    StatementResult getCypherTaskStatementResult(long taskId) throws Exception;

    /**
     * 索引查询，返回顶点id
     *
     * @param property  属性名
     * @param value     索引值
     * @param condition 过滤条件
     * @param start     起始
     * @param size      大小
     * @return 一个可迭代的顶点id
     */
    Iterator<Long> searchVertexesByIndex(String property, String value, Object condition, int start, int size);

    /**
     * 索引查询，返回边id
     *
     * @param property  属性名
     * @param value     索引值
     * @param condition 过滤条件
     * @param start     起始
     * @param size      大小
     * @return 一个可迭代的边id
     */
    Iterator<String> searchEdgesByIndex(String property, String value, Object condition, int start, int size);

    /**
     * 执行存储过程
     *
     * @param name  存储过程名
     * @param param 存储过程参数，可变
     * @return 存储过程结果
     */
    StatementResult executeProcedure(String name, Object... param);

    /**
     * 按属性条件搜索顶点
     *
     * @param type       顶点类型
     * @param predicates 查询条件
     * @param orderBy    排序
     * @param offset     结果起始位置
     * @param limit      返回数量
     * @return Vertex iterator
     */
    Iterator<Vertex> searchVertexProperty(String type, List<SearchPredicate> predicates, List<SearchOrder> orderBy, int offset, int limit);

    /**
     * 按属性条件搜索边
     *
     * @param type       边类型
     * @param predicates 查询条件
     * @param orderBy    排序
     * @param offset     结果起始位置
     * @param limit      返回数量
     * @return Edge iterator
     */
    Iterator<Edge> searchEdgeProperty(String type, List<SearchPredicate> predicates, List<SearchOrder> orderBy, int offset, int limit);

    /**
     * GI查询，已废弃
     *
     * @param startId 起点id
     * @param param   GI参数
     */
    @Deprecated
    GIResult giMaster(long startId, GIParam param);

}
