/*
 * Client-side graph handle that turns each graph operation into a map of Value parameters keyed by
 * Param index strings, sends it with a GraphMethod through the inherited run or runWithNoRetry,
 * and converts the returned records into vertices, edges, ids, counts or per-item ResponseItem
 * lists. Single-item calls read the first field of the first record, while batch calls go through
 * shared helpers that turn one record into one response item, in record order. Filters, conditions
 * and search terms travel as JSON strings made by Gson. Async cypher tasks keep their state in two
 * static maps shared by every instance; worker threads fill them, and the caller empties them when
 * it collects the outcome.
 */
package com.vallenex.driver.v1.graph;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.util.SnowIdUtils;
import com.vallenex.driver.Direction;
import com.vallenex.driver.Edge;
import com.vallenex.driver.Graph;
import com.vallenex.driver.GraphSchema;
import com.vallenex.driver.GraphTransaction;
import com.vallenex.driver.Isolation;
import com.vallenex.driver.Vertex;
import com.vallenex.driver.internal.InternalStatementResult;
import com.vallenex.driver.internal.InternalStatementResultCursor;
import com.vallenex.driver.internal.async.QueryRunner;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.search.SearchOrder;
import com.vallenex.driver.internal.search.SearchPredicate;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.internal.util.Futures;
import com.vallenex.driver.internal.value.CypherTaskStatus;
import com.vallenex.driver.internal.value.IntegerValue;
import com.vallenex.driver.internal.value.ListValue;
import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.internal.value.NullValue;
import com.vallenex.driver.internal.value.RelationshipValue;
import com.vallenex.driver.internal.value.StringValue;
import com.vallenex.driver.v1.CypherQuery;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.AsynTaskNotCompleted;
import com.vallenex.driver.v1.exceptions.AsynTaskNotExist;
import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.graph.query.EdgeDegreeInfo;
import com.vallenex.driver.v1.graph.query.ResponseElementInfo;
import com.vallenex.driver.v1.graph.query.bfs.BfsInfo;
import com.vallenex.driver.v1.graph.query.bfs.QueryResult;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;
import com.vallenex.driver.v1.graph.query.gi.GIParam;
import com.vallenex.driver.v1.graph.query.gi.GIResult;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;
import com.vallenex.driver.v1.util.Assert;
import com.vallenex.driver.v1.util.GsonUtil;
import com.vallenex.driver.v1.util.ValueUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Relies on index, name, driver and graphStrategy inherited from AbstractGraph: index prefixes the
 * transaction-start statement, driver supplies sessions and is closed by close(), and name is the
 * only one of them reassigned here, by editGraphName.
 */
public class GsGraph extends AbstractGraph implements Graph {

    public static final String HEAD_CYPHER = "EXPLAIN RETURN 1";
    /**
     * One Gson instance per graph, used to serialize VisitCondition objects, per-depth lists, type
     * sets and search terms into single string values, and to parse JSON replies for cypher
     * metrics and degree info. Gson.toJson(null) yields the text "null", so a null condition is
     * still sent as a string.
     */
    private final Gson gson = new Gson();
    /**
     * Built by both constructors from the same index, name and driver as this graph, so schema
     * calls address the same graph; schema() returns this instance unchanged.
     */
    private GraphSchema schema;

    /**
     * Shared by every GsGraph in the JVM and keyed by snow id. A missing key means unknown or
     * already collected. A key mapped to null means the task was submitted but has no result yet.
     * A non-null value is a finished result waiting to be collected once. Worker threads write
     * it while callers read it, so it is synchronized.
     */
    private static Map<Long, StatementResult> results = Collections.synchronizedMap(new HashMap<>());

    /**
     * The error of each task whose statement failed, keyed by snow id, until the caller collects it.
     */
    private static Map<Long, RuntimeException> failures = Collections.synchronizedMap(new HashMap<>());

    /**
     * Leaves graphStrategy to whatever AbstractGraph sets for the three-argument constructor;
     * beginTransaction passes that field to the session whichever constructor was used.
     */
    public GsGraph(int index, String name, Driver driver) {
        super(index, name, driver);
        this.schema = new GsGraphSchema(index, name, driver);
    }

    /**
     * Same as the three-argument constructor, but also hands graphStrategy to AbstractGraph;
     * beginTransaction later passes it to the session when it opens the connection for a
     * transaction.
     */
    public GsGraph(int index, String name, Driver driver, LoadBalancingStrategy graphStrategy) {
        super(index, name, driver, graphStrategy);
        this.schema = new GsGraphSchema(index, name, driver);
    }

    /**
     * Opens a connection, sends a txStart statement on it and blocks until the cursor arrives. The
     * transaction id is the first field of the first record, and the same connection plus a new
     * CursorsHolder go into GsGraphTransaction so later transaction calls reuse that connection.
     * If no record comes back, a ParamException is thrown instead.
     */
    @Override
    public GraphTransaction beginTransaction(Isolation isolation) {
        //得到服务端channel
        Connection connection = driver.session().beginTransactionAndGetSession(graphStrategy);
        //给服务端发送事务开始消息
        Map<String,Value> parameters = new HashMap<>();
        // txId is sent as -1 because no id exists until the reply to this statement supplies one.
        parameters.put(Param.txId.getIndexStr(),Values.value(-1L));
        // A null isolation is sent as Values.NULL; otherwise the enum constant's name() string is
        // sent.
        parameters.put(Param.isolation.getIndexStr(),isolation==null? Values.NULL:Values.value(isolation.name()));
        // The statement text is the graph index, then "->", then the txStart method index; for
        // graph index 3 it starts with "3->". Futures.blockingGet makes the call synchronous.
        InternalStatementResultCursor cursor = Futures.blockingGet(QueryRunner.runInTransaction(connection, new Statement(this.index + "->" + GraphMethod.txStart.getIndex(), Values.value(parameters)), true,false));
        StatementResult result = new InternalStatementResult(connection, cursor);
        // An empty reply means no transaction id was issued, which this method reports with the
        // ParamException below.
        if (result.hasNext()) {
            long txId = result.next().get(0).asLong();
            return new GsGraphTransaction(txId, this,connection,new CursorsHolder());
        }else {
            throw new ParamException("Failed to start transaction, The last transaction has not been closed!");
        }

    }

    @Override
    public GraphSchema schema() {
        return schema;
    }

    /**
     * Sends only the cypher text: an empty map is handed to executeCypher, which adds the cypher
     * entry itself.
     */
    @Override
    public StatementResult executeQuery(String cypher) {
        Map<String, Value> parameters = new HashMap<>();
        return executeCypher(cypher, parameters);
    }

    /**
     * timeout is checked first and sent under Param.timeout; no defLimit entry is added.
     */
    @Override
    public StatementResult executeQuery(String cypher, long timeout) {
        Assert.positiveAllowed(timeout, Param.timeout);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.timeout.getIndexStr(), Values.value(timeout));
        return executeCypher(cypher, parameters);
    }

    /**
     * defLimit is sent as given with no check on its value; no timeout entry is added.
     */
    @Override
    public StatementResult executeQuery(String cypher, int defLimit) {
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.defLimit.getIndexStr(), Values.value(defLimit));
        return executeCypher(cypher, parameters);
    }

    /**
     * Combines both overloads above: timeout is checked, then both timeout and defLimit are put
     * into the map before executeCypher adds the text.
     */
    @Override
    public StatementResult executeQuery(String cypher, long timeout, int defLimit) {
        Assert.positiveAllowed(timeout, Param.timeout);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.timeout.getIndexStr(), Values.value(timeout));
        parameters.put(Param.defLimit.getIndexStr(), Values.value(defLimit));
        return executeCypher(cypher, parameters);
    }

    /**
     * Copies the caller's map before adding the cypher entry, so the caller's map is never
     * modified; a null map is treated as empty. A caller entry under the cypher key is overwritten
     * by the cypher argument. The result comes from run, not runWithNoRetry.
     */
    @Override
    public StatementResult executeCypher(String cypher, Map<String, Value> parameters) {
        Assert.notEmptyAllowed(cypher, Param.cypher);
        Map<String, Value> newMap;
        if (parameters == null) {
            newMap = new HashMap<>();
        } else {
            newMap = new HashMap<>(parameters);
        }
        newMap.put(Param.cypher.getIndexStr(), Values.value(cypher));
        return run(GraphMethod.cypher, Values.value(newMap));
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int index() {
        return index;
    }

    /**
     * taskId is checked before the request is built; the reply carries no data the caller needs,
     * so it is consumed and nothing is returned.
     */
    @Override
    public void stopCypher(long taskId) {
        Assert.positiveAllowed(taskId, Param.taskId);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.taskId.getIndexStr(), Values.value(taskId));
        StatementResult result = run(GraphMethod.stopCypher, Values.value(parameters));
        result.consume();
    }

    /**
     * Closes the driver given to the constructor, so every other graph or schema object built on
     * that same driver shares the closed driver.
     */
    @Override
    public void close() {
        driver.close();
    }

    /**
     * The type entry is sent as an empty string. Every record's first field is read as a long and
     * collected into a set, so repeated ids collapse to one; with no records an immutable empty
     * set is returned instead.
     */
    @Override
    public Set<Long> getVertexIdByPk(String pk) {
        Assert.notEmptyAllowed(pk, Param.pk);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(""));
        StatementResult result = run(GraphMethod.getVertexIdByPk, Values.value(parameters));
        if (result.hasNext()) {

            return result.list().stream().map(record -> record.get(0).asLong()).collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * Returns the first record's id, or null when the reply has no records; any further records
     * are ignored.
     */
    @Override
    public Long getVertexIdByPk(String pk, String type) {
        Assert.notEmptyAllowed(pk, Param.pk);
        Assert.notEmptyAllowed(type, Param.type);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        StatementResult result = run(GraphMethod.getVertexIdByPk, Values.value(parameters));
        if (result.hasNext()) {
            return result.next().get(0).asLong();
        }
        return null;
    }

    /**
     * Reads next() without checking hasNext, so the call relies on the reply holding at least one
     * record; a null value in it means no vertex and gives null.
     */
    @Override
    public Vertex retrieveVertex(long id) {
        Assert.positiveAllowed(id, Param.id);
        Value parameters = Values.value(Collections.singletonMap(Param.id.getIndexStr(), Values.value(id)));
        StatementResult result = run(GraphMethod.retrieveVertex, parameters);
        Value value = result.next().get(0);
        if(value.isNull()){
            return null;
        }
        Node node = value.asNode();
        return new GsVertex(node,this);
    }


    /**
     * Same reply handling as retrieveVertex: one record is read, a null value gives null, and any
     * node is wrapped in a GsVertex bound to this graph.
     */
    @Override
    public Vertex retrieveVertexByPk(String pk, String type) {
        Assert.notEmptyAllowed(pk, Param.pk);
        Assert.notEmptyAllowed(type, Param.type);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        StatementResult result = run(GraphMethod.retrieveVertexByPk, Values.value(parameters));
        Value value = result.next().get(0);
        if(value.isNull()){
            return null;
        }
        Node node = value.asNode();
        return new GsVertex(node,this);
    }

    /**
     * ValueUtil.vertexInfoByPk builds the whole map from its arguments. Its last argument is the
     * merge flag, fixed to true here; upsertVertexByPk and updateVertexByPk pass the caller's
     * isMerge in that position.
     */
    @Override
    public Vertex retrieveOrInsertVertexByPk(String pk, String type, Map<String, Object> property) {
        Map<String, Value> parameters = ValueUtil.vertexInfoByPk(pk, type, property, true,true);
        StatementResult result = run(GraphMethod.retrieveOrInsertVertexByPk, Values.value(parameters));
        Node node = result.next().get(0).asNode();
        return new GsVertex(node,this);
    }

    /**
     * Each entry becomes one map under Param.list; sendVertexesOperate returns one ResponseItem
     * per reply record.
     */
    @Override
    public List<ResponseItem<Vertex>> retrieveOrInsertVertexesByPk(List<VertexInfoByPk> list) {
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByPks(list, true,Param.list);
        return sendVertexesOperate(GraphMethod.retrieveOrInsertVertexesByPk,parameters);
    }
    /**
     * Same fixed merge flag as retrieveOrInsertVertexByPk; the reply may hold several edges, so it
     * is returned as an iterator rather than a single edge.
     */
    @Override
    public Iterator<Edge> retrieveOrInsertEdgeByVertexId(long fromId,long toId,String type,Map<String, Object> property){
        Map<String, Value> parameters = ValueUtil.edgeInfoById(fromId,toId,type,property,true,true);
        StatementResult result = run(GraphMethod.retrieveOrInsertEdgeByVertexId, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }
    /**
     * createFrom and createTo go to ValueUtil.edgeInfoByPk unchanged, along with both endpoint
     * keys; the merge flag is fixed to true.
     */
    @Override
    public Iterator<Edge> retrieveOrInsertEdgeByVertexPk(String fromPk,String fromType,boolean createFrom,String toPk,String toType,boolean createTo, String type,Map<String, Object> property){
        Map<String, Value> parameters = ValueUtil.edgeInfoByPk(fromPk,fromType,createFrom,toPk,toType,createTo,type,property,true,true);
        StatementResult result = run(GraphMethod.retrieveOrInsertEdgeByVertexPk, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }
    /**
     * Each reply record is one list of edges, so the result is a list of lists in record order,
     * built by sendEdgesOperate.
     */
    @Override
    public List<ResponseItem<List<Edge>>> retrieveOrInsertEdgesByVertexId(List<EdgeInfoByVertexId> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByIds(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.retrieveOrInsertEdgesByVertexId,parameters);
    }

    /**
     * Same shape as retrieveOrInsertEdgesByVertexId, but the endpoints of each entry are given by
     * pk and type.
     */
    @Override
    public List<ResponseItem<List<Edge>>> retrieveOrInsertEdgesByVertexPk(List<EdgeInfoByVertexPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByPks(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.retrieveOrInsertEdgesByVertexPk,parameters);
    }

    /**
     * type is checked before pk. Unlike the ValueUtil-built calls, the map is assembled here and
     * the properties are converted by getMapValueProperty with its flag set to true.
     */
    @Override
    public Vertex insertVertexByPk(String pk,String type,Map<String, Object> property) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(pk, Param.pk);
        Map<String, Value> parameters = new HashMap<>();
        //检查属性

        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.property.getIndexStr(), ValueUtil.getMapValueProperty(property,true,Param.property));
        StatementResult result = run(GraphMethod.insertVertexByPk, Values.value(parameters));
        Node node=result.next().get(0).asNode();
        return new GsVertex(node,this);
    }

    /**
     * ValueUtil.vertexInfoById builds the map and receives the caller's isMerge; one record is
     * read and its node is wrapped in a GsVertex.
     */
    @Override
    public Vertex updateVertex(long id, Map<String, Object> property, boolean isMerge) {
        Map<String, Value> parameters = ValueUtil.vertexInfoById(id,property,true,isMerge);
        StatementResult result = run(GraphMethod.updateVertex, Values.value(parameters));
        Node node=result.next().get(0).asNode();
        return new GsVertex(node,this);
    }

    @Override
    public List<ResponseItem<Vertex>> updateVertexes(List<VertexInfoById> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByIds(list,true,Param.list);
        return sendVertexesOperate(GraphMethod.updateVertexes,parameters);
    }

    /**
     * Turns each reply record into one ResponseItem in record order. The StringValue check runs
     * first, so an error text is never passed to asNode; a null value becomes a success with no
     * vertex. Example: records [node, "bad pk", null] give [success(vertex), error("bad pk"),
     * success(null)]. The generic list type lets both Long-id lists and map lists share this
     * helper.
     */
    private  <T>List<ResponseItem<Vertex>> sendVertexesOperate(GraphMethod graphMethod,Map<String, List<T>> parameters){
        List<ResponseItem<Vertex>> responseItems = new ArrayList<>();
        StatementResult result = run(graphMethod, Values.value(parameters));
        while (result.hasNext()) {
            Value value = result.next().get(0);
            if(value instanceof StringValue){
                responseItems.add(ResponseItem.error(value.asString()));
            }else if(value.isNull()){
                responseItems.add(ResponseItem.success(null));
            }else{
                responseItems.add(ResponseItem.success(new GsVertex(value.asNode(),this)));
            }
        }
        return responseItems;
    }

    @Override
    public List<ResponseItem<Vertex>> insertVertexesByPk(List<VertexInfoByPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByPks(list,true,Param.list);
        return sendVertexesOperate(GraphMethod.insertVertexesByPk,parameters);
    }

    @Override
    public Vertex upsertVertexByPk(String pk, String type, Map<String, Object> property,boolean isMerge) {
        Map<String, Value> parameters = ValueUtil.vertexInfoByPk(pk,type,property,true,isMerge);
        StatementResult result = run(GraphMethod.upsertVertexByPk, Values.value(parameters));
        Node node=result.next().get(0).asNode();
        return new GsVertex(node,this);
    }

    @Override
    public Vertex updateVertexByPk(String pk,String type,Map<String, Object> property,boolean isMerge) {
        Map<String, Value> parameters = ValueUtil.vertexInfoByPk(pk,type,property,true,isMerge);
        StatementResult result = run(GraphMethod.updateVertexByPk, Values.value(parameters));
        Node node=result.next().get(0).asNode();
        return new GsVertex(node,this);
    }
    @Override
    public List<ResponseItem<Vertex>> upsertVertexesByPk(List<VertexInfoByPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByPks(list,true,Param.list);
        return sendVertexesOperate(GraphMethod.upsertVertexesByPk,parameters);
    }


    @Override
    public List<ResponseItem<Vertex>> updateVertexesByPk(List<VertexInfoByPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByPks(list,true,Param.list);
        return sendVertexesOperate(GraphMethod.updateVertexesByPk,parameters);
    }

    /**
     * Sends the id alone under Param.id; list() reads the reply records and drops them, so nothing
     * comes back to the caller.
     */
    @Override
    public void deleteVertex(long id) {
        Assert.positiveAllowed(id, Param.id);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.id.getIndexStr(), Values.value(id));
        StatementResult result = run(GraphMethod.deleteVertexByPk, Values.value(parameters));
        result.list();
    }


    @Override
    public void deleteVertexByPk(String pk, String type) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(pk, Param.pk);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        StatementResult result = run(GraphMethod.deleteVertexByPk, Values.value(parameters));
        result.list();
    }

    /**
     * The reply is wrapped in a ValueIterator bound to this graph, which yields Vertex objects to
     * the caller.
     */
    @Override
    public Iterator<Vertex> retrieveVertexesByType(String type) {
        Assert.notEmptyAllowed(type, Param.type);
        Value parameters = Values.value(Collections.singletonMap(Param.type.getIndexStr(), Values.value(type)));
        StatementResult result = run(GraphMethod.retrieveVertexesByType, parameters);
        return new ValueIterator<>(result, this);
    }

    /**
     * Values.EmptyMap is sent, so the request carries no parameters at all.
     */
    @Override
    public Iterator<Vertex> retrieveAllVertexes() {
        StatementResult result = run(GraphMethod.retrieveAllVertexes, Values.EmptyMap);
        return new ValueIterator<>(result, this);
    }

    /**
     * The id is checked with Assert.edgeIdAllowed but sent under the Param.id key. A null first
     * field gives null; otherwise the relationship is wrapped in a GsEdge.
     */
    @Override
    public Edge retrieveEdge(String edgeId) {
        Assert.edgeIdAllowed(edgeId, Param.edgeId);
        Value parameters = Values.value(Collections.singletonMap(Param.id.getIndexStr(), Values.value(edgeId)));
        StatementResult result = run(GraphMethod.retrieveEdge, parameters);
        Value value = result.next().get(0);
        if(value.isNull()){
            return null;
        }
        return new GsEdge(value.asRelationship(),this);
    }

    /**
     * The merge flag passed to edgeInfoById is fixed to true; the first field of the first record
     * must be a relationship.
     */
    @Override
    public Edge insertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property) {
        Map<String, Value> parameters = ValueUtil.edgeInfoById(fromId,toId,type,property,true,true);
        StatementResult result = run(GraphMethod.insertEdgeByVertexId, Values.value(parameters));
        Relationship relationship=result.next().get(0).asRelationship();
        return new GsEdge(relationship,this);
    }
    /**
     * Each reply record yields at most one edge, so sendEdgeOperate is used rather than the
     * list-of-lists helper.
     */
    @Override
    public List<ResponseItem<Edge>> insertEdgesByVertexId(List<EdgeInfoByVertexId> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByIds(list,true,Param.list);
        return sendEdgeOperate(GraphMethod.insertEdgesByVertexId,parameters);
    }

    /**
     * Edge counterpart of sendVertexesOperate: a StringValue becomes an error item, a null value a
     * success with no edge, and anything else is read as a relationship. The type parameter lets
     * callers pass both typed and raw list maps.
     */
    private  <T> List<ResponseItem<Edge>> sendEdgeOperate(GraphMethod graphMethod, Map<String, T> parameters) {
        StatementResult result = run(graphMethod, Values.value(parameters));
        List<ResponseItem<Edge>> responseItems = new ArrayList<>();
        while (result.hasNext()) {
            Value value = result.next().get(0);
            if(value instanceof StringValue){
                responseItems.add(ResponseItem.error(value.asString()));
            }else if(value.isNull()){
                responseItems.add(ResponseItem.success(null));
            }else {
                responseItems.add(ResponseItem.success(new GsEdge(value.asRelationship(),this)));
            }
        }
        return responseItems;
    }

    /**
     * Every non-string record is cast to ListValue and each element is read as a relationship.
     * Example: records ["no vertex", [r1, r2], []] give [error("no vertex"), success([e1, e2]),
     * success([])]. Edge order inside each list follows the server's list.
     */
    private  <T> List<ResponseItem<List<Edge>>> sendEdgesOperate(GraphMethod graphMethod, Map<String, T> parameters) {
        StatementResult result = run(graphMethod, Values.value(parameters));
        List<ResponseItem<List<Edge>>> responseItems = new ArrayList<>();
        while (result.hasNext()) {
            Value value = result.next().get(0);
            if(value instanceof StringValue){
                responseItems.add(ResponseItem.error(value.asString()));
            }else{
                ListValue listValue = (ListValue) value;
                int size = listValue.size();
                List<Edge> edges = new ArrayList<>(size);
                for (int index=0;index<size;index++) {
                    Relationship relationship = listValue.get(index).asRelationship();
                    edges.add(new GsEdge(relationship,this));
                }
                responseItems.add(ResponseItem.success(edges));
            }
        }
        return responseItems;
    }

    /**
     * Endpoint vertices are named by pk and type; createFrom and createTo pass through, and the
     * merge flag is fixed to true.
     */
    @Override
    public Edge insertEdgeByVertexPk(String fromPk,String fromType,boolean createFrom,String toPk,String toType,boolean createTo, String type, Map<String, Object> property) {
        Map<String, Value> parameters = ValueUtil.edgeInfoByPk(fromPk,fromType,createFrom,toPk,toType,createTo,type,property,true,true);
        StatementResult result = run(GraphMethod.insertEdgeByVertexPk, Values.value(parameters));
        Relationship relationship=result.next().get(0).asRelationship();
        return new GsEdge(relationship,this);
    }

    /**
     * The map is assembled here rather than by ValueUtil: edge id, the caller's isMerge, and
     * properties converted by getMapValueProperty. One record is read and must hold a
     * relationship.
     */
    @Override
    public Edge updateEdge(String edgeId,Map<String, Object> property, boolean isMerge) {
        Assert.edgeIdAllowed(edgeId, Param.edgeId);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.edgeId.getIndexStr(), Values.value(edgeId));
        parameters.put(Param.isMerge.getIndexStr(), Values.value(isMerge));
        parameters.put(Param.property.getIndexStr(), ValueUtil.getMapValueProperty(property,true,Param.property));
        StatementResult result = run(GraphMethod.updateEdge, Values.value(parameters));
        Value value = result.next().get(0);
        return new GsEdge(value.asRelationship(),this);
    }

    @Override
    public List<ResponseItem<Edge>> updateEdges(List<EdgeInfo> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByEdgeIds(list,true,Param.list);
        return sendEdgeOperate(GraphMethod.updateEdges,parameters);
    }

    @Override
    public List<ResponseItem<Edge>> insertEdgesByVertexPk(List<EdgeInfoByVertexPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByPks(list,true,Param.list);
        return sendEdgeOperate(GraphMethod.insertEdgesByVertexPk,parameters);
    }

    /**
     * Both create flags are fixed to false here, while upsertEdgeByVertexPk takes them from the
     * caller. edgeCondition is added after ValueUtil builds the map, as a JSON string.
     */
    @Override
    public Iterator<Edge> updateEdgeByVertexPkCondition(String fromPk,String fromType,String toPk,String toType,String type,VisitCondition edgeCondition,Map<String, Object> property,boolean isMerge){
        Map<String, Value> parameters = ValueUtil.edgeInfoByPk(fromPk,fromType,false,toPk,toType,false,type,property,true,isMerge);
        parameters.put(Param.edgeCondition.getIndexStr(),Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.updateEdgeByVertexPk, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }
    @Override
    public Iterator<Edge> upsertEdgeByVertexPk(String fromPk, String fromType, boolean createFrom, String toPk, String toType, boolean createTo, String type, Map<String, Object> property,boolean isMerge){
        Map<String, Value> parameters = ValueUtil.edgeInfoByPk(fromPk,fromType,createFrom,toPk,toType,createTo,type,property,true,isMerge);
        StatementResult result = run(GraphMethod.upsertEdgeByVertexPk, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }
    @Override
    public List<ResponseItem<List<Edge>>> upsertEdgesByVertexPk(List<EdgeInfoByVertexPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByPks(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.upsertEdgesByVertexPk,parameters);
    }
    @Override
    public List<ResponseItem<List<Edge>>> updateEdgesByVertexPk(List<EdgeInfoByVertexPk> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByPks(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.updateEdgesByVertexPk,parameters);
    }

    @Override
    public Iterator<Edge> upsertEdgeByVertexId(long fromId, long toId, String type, Map<String, Object> property,boolean isMerge){
        Map<String, Value> parameters = ValueUtil.edgeInfoById(fromId,toId,type,property,true,isMerge);
        StatementResult result = run(GraphMethod.upsertEdgeByVertexId, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }
    @Override
    public Iterator<Edge> updateEdgeByVertexIdCondition(long fromId, long toId,String type,VisitCondition edgeCondition,Map<String, Object> property,boolean isMerge){
        Map<String, Value> parameters = ValueUtil.edgeInfoById(fromId,toId,type,property,true,isMerge);
        parameters.put(Param.edgeCondition.getIndexStr(),Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.updateEdgeByVertexId, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }

    @Override
    public List<ResponseItem<List<Edge>>> upsertEdgesByVertexId(List<EdgeInfoByVertexId> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByIds(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.upsertEdgesByVertexId,parameters);
    }

    @Override
    public List<ResponseItem<List<Edge>>> updateEdgesByVertexId(List<EdgeInfoByVertexId> list){
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.edgeInfoByIds(list,true,Param.list);
        return sendEdgesOperate(GraphMethod.updateEdgesByVertexId,parameters);
    }

    @Override
    public void deleteEdge(String edgeId) {
        Assert.edgeIdAllowed(edgeId, Param.edgeId);
        Value parameters = Values.value(Collections.singletonMap(Param.edgeId.getIndexStr(), Values.value(edgeId)));
        StatementResult result = run(GraphMethod.deleteEdge, parameters);
        result.list();
    }

    @Override
    public Iterator<Edge> retrieveEdgesByType(String type) {
        Assert.notEmptyAllowed(type, Param.type);
        Value parameters = Values.value(Collections.singletonMap(Param.type.getIndexStr(), Values.value(type)));
        StatementResult result = run(GraphMethod.retrieveEdgesByType, parameters);
        return new ValueIterator<>(result, this);
    }

    @Override
    public Iterator<Edge> retrieveAllEdges() {
        StatementResult result = run(GraphMethod.retrieveAllEdges, Values.EmptyMap);
        return new ValueIterator<>(result, this);
    }

    /**
     * The reply's first field is one JSON string. The anonymous TypeToken subclass keeps the full
     * generic type, so Gson builds Long keys and CypherQuery values; null is returned when there
     * is no record.
     */
    @Override
    public Map<Long, CypherQuery> getCypherMetrics() {
        Map<String,Value> parameters = new HashMap<>();
        StatementResult result = run(GraphMethod.getCypherMetrics, Values.value(parameters));
        if(result.hasNext()){
            String str = result.next().get(0).asString();
            return gson.fromJson(str,new TypeToken<Map<Long, CypherQuery>>(){}.getType());
        }
        return null;
    }

    /**
     * id is an Object so one method serves vertices and edges; isVertex is sent with it and also
     * given to Assert.idAllowed. The value is converted by ValueUtil.getProperty with its flag set
     * to false, while whole property maps elsewhere use true.
     */
    @Override
    public void putPropertyValue(boolean isVertex, Object id, String propertyName, Object value, boolean isMerge) {
        Assert.idAllowed(id,isVertex,Param.id);
        Assert.notEmptyAllowed(propertyName, Param.propertyName);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.isVertex.getIndexStr(),Values.value(isVertex));
        parameters.put(Param.id.getIndexStr(),Values.value(id));
        parameters.put(Param.propertyName.getIndexStr(),Values.value(propertyName));
        parameters.put(Param.isMerge.getIndexStr(),Values.value(isMerge));
        parameters.put(Param.value.getIndexStr(),ValueUtil.getProperty(Param.value,value,false));
        StatementResult result = run(GraphMethod.putPropertyValue, Values.value(parameters));
        result.list();
    }

    /**
     * Same keys as putPropertyValue minus value and isMerge; the reply records are read and
     * dropped.
     */
    @Override
    public void removePropertyValue(boolean isVertex, Object id, String propertyName) {
        Assert.idAllowed(id,isVertex,Param.id);
        Assert.notEmptyAllowed(propertyName, Param.propertyName);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.isVertex.getIndexStr(),Values.value(isVertex));
        parameters.put(Param.id.getIndexStr(),Values.value(id));
        parameters.put(Param.propertyName.getIndexStr(),Values.value(propertyName));
        StatementResult result = run(GraphMethod.removePropertyValue, Values.value(parameters));
        result.list();
    }

    /**
     * An empty reply is turned into a TypeNotFoundException; the first constructor argument is
     * true here and false in getEdgeCount.
     */
    @Override
    public long getVertexCount(String type) {
        Assert.notEmptyAllowed(type, Param.type);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        StatementResult result = run(GraphMethod.getVertexCount, Values.value(parameters));
        if (result.hasNext()) {
            return result.next().get(0).asLong();
        }
        throw new TypeNotFoundException(true, type);
    }

    /**
     * Unlike getVertexCount, an empty reply gives 0 rather than an exception.
     */
    @Override
    public long getAllVertexCount() {
        StatementResult result = run(GraphMethod.getAllVertexCount, Values.EmptyMap);
        if (result.hasNext()) {
            return result.next().get(0).asLong();
        }
        return 0L;
    }

    /**
     * Edge-type counterpart of getVertexCount, raising TypeNotFoundException with false when no
     * record comes back.
     */
    @Override
    public long getEdgeCount(String type) {
        Assert.notEmptyAllowed(type, Param.type);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        StatementResult result = run(GraphMethod.getEdgeCount, Values.value(parameters));
        if (result.hasNext()) {
            return result.next().get(0).asLong();
        }
        throw new TypeNotFoundException(false, type);
    }

    /**
     * Returns 0 when the reply is empty.
     */
    @Override
    public long getAllEdgeCount() {
        StatementResult result = run(GraphMethod.getAllEdgeCount, Values.EmptyMap);
        if (result.hasNext()) {
            return result.next().get(0).asLong();
        }
        return 0L;
    }

    @Override
    public void deleteGraph() {
        StatementResult result = run(GraphMethod.deleteGraph, Values.EmptyMap);
        result.list();
    }

    @Override
    public void clearGraph() {
        StatementResult result = run(GraphMethod.clearGraph, Values.EmptyMap);
        result.list();
    }

    /**
     * The limit is sent as given, including -1. A null pathEdgeType is replaced by an empty set so
     * the parameter is never null; the caller's own set is sent when present.
     */
    @Override
    public Iterator<Edge> shortestPath(long startId, long endId, Set<String> pathEdgeType, int limit) {
        Assert.positiveAllowed(startId, Param.startId);
        Assert.positiveAllowed(endId, Param.endId);
        // -1 means no limit; any other limit follows the same depth rule as the traversal depth.
        if (limit != -1) Assert.depthAllowed(limit, Param.limitDepth);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.startId.getIndexStr(), Values.value(startId));
        parameters.put(Param.endId.getIndexStr(), Values.value(endId));
        parameters.put(Param.limitDepth.getIndexStr(), Values.value(limit));
        if (pathEdgeType == null) pathEdgeType = new HashSet<>();
        parameters.put(Param.pathEdgeType.getIndexStr(), Values.value(pathEdgeType));
        StatementResult result = run(GraphMethod.shortestPath, Values.value(parameters));
        return new ValueIterator<>(result, this);
    }

    /**
     * Sends a fixed limitDepth of 10 without passing it through Assert.depthAllowed; otherwise the
     * request matches the four-argument overload.
     */
    @Override
    public Iterator<Edge> shortestPath(long startId, long endId, Set<String> pathEdgeType) {
        Assert.positiveAllowed(startId, Param.startId);
        Assert.positiveAllowed(endId, Param.endId);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.startId.getIndexStr(), Values.value(startId));
        parameters.put(Param.endId.getIndexStr(), Values.value(endId));
        parameters.put(Param.limitDepth.getIndexStr(), Values.value(10));
        if (pathEdgeType == null) pathEdgeType = new HashSet<>();
        parameters.put(Param.pathEdgeType.getIndexStr(), Values.value(pathEdgeType));
        StatementResult result = run(GraphMethod.shortestPath, Values.value(parameters));
        return new ValueIterator<>(result, this);
    }

    /**
     * direction travels as its toString text. edgeTypeFilter is sent as given, with no empty-set
     * substitution, and limitEdge is not checked here. Both conditions become JSON, so a null one
     * is sent as "null".
     */
    @Override
    public Iterator<Edge> retrieveEdgeByVertexId(long id, Set<String> edgeTypeFilter, Direction direction, int limitEdge, VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop) {
        Assert.positiveAllowed(id, Param.id);
        Assert.notNullAllowed(direction, Param.direction);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.id.getIndexStr(), Values.value(id));
        parameters.put(Param.direction.getIndexStr(), Values.value(direction.toString()));
        parameters.put(Param.getLoop.getIndexStr(), Values.value(getLoop));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.edgeTypeFilter.getIndexStr(), Values.value(edgeTypeFilter));
        parameters.put(Param.vertexCondition.getIndexStr(), Values.value(gson.toJson(vertexCondition)));
        parameters.put(Param.edgeCondition.getIndexStr(), Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.retrieveEdgeByVertexId, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }

    /**
     * Same request as the id-based overload, with pk and type naming the vertex instead of id.
     */
    @Override
    public Iterator<Edge> retrieveEdgeByVertexPk(String pk, String type, Set<String> edgeTypeFilter, Direction direction, int limitEdge, VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop) {
        Assert.notEmptyAllowed(pk, Param.pk);
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notNullAllowed(direction, Param.direction);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.direction.getIndexStr(), Values.value(direction.toString()));
        parameters.put(Param.getLoop.getIndexStr(), Values.value(getLoop));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.edgeTypeFilter.getIndexStr(), Values.value(edgeTypeFilter));
        parameters.put(Param.vertexCondition.getIndexStr(), Values.value(gson.toJson(vertexCondition)));
        parameters.put(Param.edgeCondition.getIndexStr(), Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.retrieveEdgeByVertexPk, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }

    /**
     * Finds edges between two given vertices; no limitEdge or vertexCondition is sent, and the
     * method is retrieveEdgeBySrcDst.
     */
    @Override
    public Iterator<Edge> retrieveEdgeByVertexId(long srcId, long dstId, Set<String> edgeTypeFilter, Direction direction, VisitCondition edgeCondition, boolean getLoop) {
        Assert.positiveAllowed(srcId, Param.srcId);
        Assert.positiveAllowed(dstId, Param.dstId);
        Assert.notNullAllowed(direction, Param.direction);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.srcId.getIndexStr(), Values.value(srcId));
        parameters.put(Param.dstId.getIndexStr(), Values.value(dstId));
        parameters.put(Param.direction.getIndexStr(), Values.value(direction.toString()));
        parameters.put(Param.getLoop.getIndexStr(), Values.value(getLoop));
        parameters.put(Param.edgeTypeFilter.getIndexStr(), Values.value(edgeTypeFilter));
        parameters.put(Param.edgeCondition.getIndexStr(), Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.retrieveEdgeBySrcDst, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }

    /**
     * The four endpoint strings go through notNullAllowed rather than notEmptyAllowed, so empty
     * strings are not rejected at this point. They are sent under the from and to keys.
     */
    @Override
    public Iterator<Edge> retrieveEdgeByVertexPk(String vertexPk, String vertexType, String anotherPk, String anotherType, Set<String> edgeTypeFilter, Direction direction, int limitEdge, VisitCondition edgeCondition) {
        Assert.notNullAllowed(vertexPk, Param.fromPk);
        Assert.notNullAllowed(vertexType, Param.fromType);
        Assert.notNullAllowed(anotherPk, Param.toPk);
        Assert.notNullAllowed(anotherType, Param.toType);
        Assert.notNullAllowed(direction, Param.direction);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.fromPk.getIndexStr(), Values.value(vertexPk));
        parameters.put(Param.fromType.getIndexStr(), Values.value(vertexType));
        parameters.put(Param.toPk.getIndexStr(), Values.value(anotherPk));
        parameters.put(Param.toType.getIndexStr(), Values.value(anotherType));
        parameters.put(Param.direction.getIndexStr(), Values.value(direction.toString()));
        parameters.put(Param.edgeTypeFilter.getIndexStr(), Values.value(edgeTypeFilter));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.edgeCondition.getIndexStr(), Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.retrieveEdgesBySrcDstPk, Values.value(parameters));
        return new ValueIterator<Edge>(result, this);
    }

    /**
     * Takes the same filters as retrieveEdgeByVertexId minus limitEdge. The reply's first field is
     * JSON parsed into EdgeDegreeInfo; null when there is no record.
     */
    @Override
    public EdgeDegreeInfo getDegree(long id, Set<String> edgeTypeFilter, Direction direction, VisitCondition vertexCondition, VisitCondition edgeCondition, boolean getLoop) {
        Assert.positiveAllowed(id, Param.id);
        Assert.notNullAllowed(direction, Param.direction);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.id.getIndexStr(), Values.value(id));
        parameters.put(Param.direction.getIndexStr(), Values.value(direction.toString()));
        parameters.put(Param.getLoop.getIndexStr(), Values.value(getLoop));
        parameters.put(Param.edgeTypeFilter.getIndexStr(), Values.value(edgeTypeFilter));
        parameters.put(Param.vertexCondition.getIndexStr(), Values.value(gson.toJson(vertexCondition)));
        parameters.put(Param.edgeCondition.getIndexStr(), Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.getDegree, Values.value(parameters));
        if (result.hasNext()) {
            String info = result.next().get(0).asString();
            return gson.fromJson(info, EdgeDegreeInfo.class);
        }
        return null;
    }

    /**
     * All checks run before the map is built: start id, depth, a non-empty dirList, then each
     * per-depth list against depth. dirList is sent as its toString text, while the other lists go
     * as JSON. The reply is decoded by bfsMasterResultHandler using the same onlyCount.
     */
    @Override
    public QueryResult bfsMaster(long startId,int depth,int limitNeighbor,int limitEdge,
                                 List<Direction> dirList,
                                 List<VisitCondition> vertexConditionList,
                                 List<VisitCondition> edgeConditionList,
                                 List<Set<String>> edgeTypeFilterList,
                                 boolean hop,boolean onlyCount,boolean returnVertex,boolean returnEdge){
        Assert.positiveAllowed(startId, Param.startId);
        Assert.depthAllowed(depth, Param.depth);
        Assert.notEmptyListAllowed(dirList,Param.dirList);
        Assert.depthListAllowed(dirList,depth, Param.dirList);
        Assert.depthListAllowed(vertexConditionList,depth,Param.vertexConditionList);
        Assert.depthListAllowed(edgeConditionList,depth,Param.edgeConditionList);
        Assert.depthListAllowed(edgeTypeFilterList,depth,Param.edgeTypeFilterList);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.startId.getIndexStr(), Values.value(startId));
        parameters.put(Param.depth.getIndexStr(), Values.value(depth));
        parameters.put(Param.dirList.getIndexStr(), Values.value(dirList.toString()));
        parameters.put(Param.limitNeighbor.getIndexStr(), Values.value(limitNeighbor));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.hop.getIndexStr(), Values.value(hop));
        parameters.put(Param.onlyCount.getIndexStr(), Values.value(onlyCount));
        parameters.put(Param.returnVertex.getIndexStr(), Values.value(returnVertex));
        parameters.put(Param.returnEdge.getIndexStr(), Values.value(returnEdge));
        parameters.put(Param.edgeTypeFilterList.getIndexStr(), Values.value(gson.toJson(edgeTypeFilterList)));
        parameters.put(Param.vertexConditionList.getIndexStr(), Values.value(gson.toJson(vertexConditionList)));
        parameters.put(Param.edgeConditionList.getIndexStr(), Values.value(gson.toJson(edgeConditionList)));
        StatementResult result = run(GraphMethod.bfsMaster, Values.value(parameters));
        return bfsMasterResultHandler(onlyCount, result);

    }

    /**
     * Same checks and keys as bfsMaster, with pk and type in place of startId; it is sent with the
     * same GraphMethod and decoded the same way.
     */
    @Override
    public QueryResult bfsMasterByPk(String pk,String type,int depth,int limitNeighbor,int limitEdge,
                                     List<Direction> dirList,
                                     List<VisitCondition> vertexConditionList,
                                     List<VisitCondition> edgeConditionList,
                                     List<Set<String>> edgeTypeFilterList,
                                     boolean hop,boolean onlyCount,boolean returnVertex,boolean returnEdge){
        Assert.notEmptyAllowed(pk, Param.pk);
        Assert.notEmptyAllowed(type, Param.type);
        Assert.depthAllowed(depth, Param.depth);
        Assert.notEmptyListAllowed(dirList,Param.dirList);
        Assert.depthListAllowed(dirList,depth, Param.dirList);
        Assert.depthListAllowed(vertexConditionList,depth,Param.vertexConditionList);
        Assert.depthListAllowed(edgeConditionList,depth,Param.edgeConditionList);
        Assert.depthListAllowed(edgeTypeFilterList,depth,Param.edgeTypeFilterList);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.depth.getIndexStr(), Values.value(depth));
        parameters.put(Param.dirList.getIndexStr(), Values.value(dirList.toString()));
        parameters.put(Param.limitNeighbor.getIndexStr(), Values.value(limitNeighbor));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.hop.getIndexStr(), Values.value(hop));
        parameters.put(Param.onlyCount.getIndexStr(), Values.value(onlyCount));
        parameters.put(Param.returnVertex.getIndexStr(), Values.value(returnVertex));
        parameters.put(Param.returnEdge.getIndexStr(), Values.value(returnEdge));
        parameters.put(Param.edgeTypeFilterList.getIndexStr(), Values.value(gson.toJson(edgeTypeFilterList)));
        parameters.put(Param.vertexConditionList.getIndexStr(), Values.value(gson.toJson(vertexConditionList)));
        parameters.put(Param.edgeConditionList.getIndexStr(), Values.value(gson.toJson(edgeConditionList)));
        StatementResult result = run(GraphMethod.bfsMaster, Values.value(parameters));
        return bfsMasterResultHandler(onlyCount, result);
    }

    /**
     * Has no hop, onlyCount or return flags, and adds resultTypeSet as JSON. Each record's first
     * field is read as a long into a set; an empty reply gives an immutable empty set.
     */
    @Override
    public Set<Long> bfsWithResultType(long startId,int depth,int limitNeighbor,int limitEdge,
                                       List<Direction> dirList,
                                       List<VisitCondition> vertexConditionList,
                                       List<VisitCondition> edgeConditionList,
                                       List<Set<String>> edgeTypeFilterList,
                                       Set<String> resultTypeSet){
        Assert.positiveAllowed(startId, Param.startId);
        Assert.depthAllowed(depth, Param.depth);
        Assert.notEmptyListAllowed(dirList,Param.dirList);
        Assert.depthListAllowed(dirList,depth, Param.dirList);
        Assert.depthListAllowed(vertexConditionList,depth,Param.vertexConditionList);
        Assert.depthListAllowed(edgeConditionList,depth,Param.edgeConditionList);
        Assert.depthListAllowed(edgeTypeFilterList,depth,Param.edgeTypeFilterList);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.startId.getIndexStr(), Values.value(startId));
        parameters.put(Param.depth.getIndexStr(), Values.value(depth));
        parameters.put(Param.dirList.getIndexStr(), Values.value(dirList.toString()));
        parameters.put(Param.limitNeighbor.getIndexStr(), Values.value(limitNeighbor));
        parameters.put(Param.limitEdge.getIndexStr(), Values.value(limitEdge));
        parameters.put(Param.edgeTypeFilterList.getIndexStr(), Values.value(gson.toJson(edgeTypeFilterList)));
        parameters.put(Param.vertexConditionList.getIndexStr(), Values.value(gson.toJson(vertexConditionList)));
        parameters.put(Param.edgeConditionList.getIndexStr(), Values.value(gson.toJson(edgeConditionList)));
        parameters.put(Param.resultTypeSet.getIndexStr(),Values.value(gson.toJson(resultTypeSet)));
        StatementResult result = run(GraphMethod.bfsWithResultType, Values.value(parameters));
        if(result.hasNext()){
            return result.list().stream().map(record -> record.get(0).asLong()).collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * The first two records are read unconditionally as the vertex count and then the edge count,
     * so the reply must start with them. With onlyCount the rest is not read. Otherwise nodes,
     * relationships and integers are sorted into three collections, and other value types are
     * skipped. Example: records [5, 2, node 7, edge "e1", 42] give counts 5 and 2, vertex 7, edge
     * e1 and super node 42.
     */
    private QueryResult bfsMasterResultHandler(boolean onlyCount, StatementResult result) {
        long vertexCount=result.next().get(0).asLong();
        long edgeCount=result.next().get(0).asLong();
        if(onlyCount){
            return new QueryResult(vertexCount,edgeCount);
        }else{
            // LinkedHashMap keeps arrival order; a repeated id replaces the earlier info but keeps
            // its first position.
            Map<Long, ResponseElementInfo> vertexSet=new LinkedHashMap<>();
            Map<String, ResponseElementInfo> edgeSet=new LinkedHashMap<>();
            List<Long> superNodeSet=new ArrayList<>();
            while (result.hasNext()){
                Value value = result.next().get(0);
                if(value instanceof NodeValue){
                    Node node = value.asNode();
                    ResponseElementInfo info =new ResponseElementInfo();
                    info.setElementId(node.id().toString());
                    info.setType(node.type());
                    // The pk comes from the node property named "pk" and is cast to String; a
                    // missing property gives null.
                    info.setPk((String) node.asMap().get("pk"));
                    vertexSet.put((Long) node.id(),info);
                }else if(value instanceof RelationshipValue){
                    Relationship relationship = value.asRelationship();
                    ResponseElementInfo info =new ResponseElementInfo();
                    info.setElementId(relationship.id().toString());
                    info.setFromId(String.valueOf(relationship.startNodeId()));
                    info.setToId(String.valueOf(relationship.endNodeId()));
                    info.setType(relationship.type());
                    info.setEdgePropertyMap(relationship.asMap());
                    edgeSet.put(relationship.id().toString(),info);
                }else if(value instanceof IntegerValue){
                    // Integer records after the two counts are collected as super node ids in
                    // arrival order.
                    superNodeSet.add(value.asLong());
                }
            }
            // The counts are the server's first two records, not the sizes of the collected maps.
            QueryResult queryResult = new QueryResult(vertexSet, edgeSet, superNodeSet);
            queryResult.setEdgeCount(edgeCount);
            queryResult.setVertexCount(vertexCount);
            return queryResult;
        }

    }

    @Override
    public void stopBfs(){
        Map<String, Value> parameters = new HashMap<>();
        StatementResult result = run(GraphMethod.stopBfs, Values.value(parameters));
        result.list();
    }

    @Override
    public void stopBfsById(String bfsId){
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.bfsId.getIndexStr(), Values.value(bfsId));
        StatementResult result = run(GraphMethod.stopBfsById, Values.value(parameters));
        result.list();
    }

    /**
     * Each record is a JSON string parsed with GsonUtil's Gson rather than this graph's instance;
     * the list keeps record order.
     */
    @Override
    public Collection<BfsInfo> listBfs(){
        Map<String, Value> parameters = new HashMap<>();
        List<BfsInfo> infos=new ArrayList<>();
        StatementResult result = run(GraphMethod.listBfs, Values.value(parameters));
        while (result.hasNext()) {
            String info = result.next().get(0).asString();
            infos.add(GsonUtil.getGson().fromJson(info, BfsInfo.class));
        }
        return infos;
    }

    /**
     * The local name changes only after run and list() return, so if either throws, this object
     * keeps its old name.
     */
    @Override
    public void editGraphName(String newGraphName){
        Assert.notEmptyAllowed(newGraphName, Param.newGraphName);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.newGraphName.getIndexStr(), Values.value(newGraphName));
        StatementResult result = run(GraphMethod.editGraphName, Values.value(parameters));
        result.list();
        this.name=newGraphName;
    }

    /**
     * Each entry is checked, then reduced to just pk and type; properties in the entries are not
     * sent. All entries are checked before sendMessageOperate is reached, and the returned strings
     * follow record order.
     */
    @Override
    public List<String> deleteVertexesByPk(List<VertexInfoByPk> list) {
        Assert.notNullAllowed(list, "list");
        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(),parameter);
        for (VertexInfoByPk info : list) {
            Assert.notNullAllowed(info, "vertexInfoByPk");
            Assert.notEmptyAllowed(info.getPk(), Param.pk);
            Assert.notEmptyAllowed(info.getType(), Param.type);
            Map<String, Value> map = new HashMap<>();
            map.put(Param.pk.getIndexStr(),Values.value(info.getPk()));
            map.put(Param.type.getIndexStr(),Values.value(info.getType()));
            parameter.add(map);
        }
        return this.sendMessageOperate(GraphMethod.deleteVertexesByPk,parameters);
    }

    @Override
    public void deleteVertexesAndNeighbor(Map<String, String> startIds, Set<String> edgeTypes) {
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.startIds.getIndexStr(),Values.value(startIds));
        if(edgeTypes==null){edgeTypes=new HashSet<>();}
        parameters.put(Param.edgeTypes.getIndexStr(),Values.value(edgeTypes));
        StatementResult result = run(GraphMethod.deleteVertexesAndNeighbor,Values.value(parameters));
        result.list();
    }

    /**
     * Each pair is joined as "from|to" using only its first two elements, so {"12","34"} is sent
     * as "12|34"; a null list becomes empty. edgeType is sent without a check.
     */
    @Override
    public void deleteEdgeByVertexId(List<String[]> fromToList,String edgeType) {
        Map<String,Value> parameters = new HashMap<>();
        if(fromToList==null){fromToList=new ArrayList<>();}
        List<String> fromToListStr = fromToList.stream().map(k -> k[0] + "|" + k[1]).collect(Collectors.toList());
        parameters.put(Param.fromToList.getIndexStr(),Values.value(fromToListStr));
        parameters.put(Param.edgeType.getIndexStr(),Values.value(edgeType));
        StatementResult result = run(GraphMethod.deleteEdgeBySrcDstOld,Values.value(parameters));
        result.list();
    }
    @Override
    public void deleteEdgeByVertexId(long fromId,long toId,int edgeLimit){
        Assert.positiveAllowed(fromId,Param.fromId);
        Assert.positiveAllowed(toId,Param.toId);
        edgeLimit=edgeLimit<=0?-1:edgeLimit;
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.fromId.getIndexStr(),Values.value(fromId));
        parameters.put(Param.toId.getIndexStr(),Values.value(toId));
        parameters.put(Param.edgeLimit.getIndexStr(),Values.value(edgeLimit));
        StatementResult result = run(GraphMethod.deleteEdgeByVertexId,Values.value(parameters));
        result.list();
    }

    @Override
    public void deleteEdgeByVertexIdCondition(long fromId, long toId, Set<String> edgeTypes, VisitCondition edgeCondition) {
        Assert.positiveAllowed(fromId,Param.fromId);
        Assert.positiveAllowed(toId,Param.toId);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.fromId.getIndexStr(),Values.value(fromId));
        parameters.put(Param.toId.getIndexStr(),Values.value(toId));
        parameters.put(Param.edgeTypes.getIndexStr(),Values.value(edgeTypes));
        parameters.put(Param.edgeCondition.getIndexStr(),Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.deleteEdgesBySrcDstId,Values.value(parameters));
        result.list();
    }

    @Override
    public void deleteEdgeByVertexPkCondition(String fromPk, String fromType, String toPk, String toType, Set<String> edgeTypes, VisitCondition edgeCondition) {
        Assert.notNullAllowed(fromPk,Param.fromPk);
        Assert.notNullAllowed(fromType,Param.fromType);
        Assert.notNullAllowed(toPk,Param.toPk);
        Assert.notNullAllowed(toType,Param.toType);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.fromPk.getIndexStr(),Values.value(fromPk));
        parameters.put(Param.fromType.getIndexStr(),Values.value(fromType));
        parameters.put(Param.toPk.getIndexStr(),Values.value(toPk));
        parameters.put(Param.toType.getIndexStr(),Values.value(toType));
        parameters.put(Param.edgeTypes.getIndexStr(),Values.value(edgeTypes));
        parameters.put(Param.edgeCondition.getIndexStr(),Values.value(gson.toJson(edgeCondition)));
        StatementResult result = run(GraphMethod.deleteEdgesBySrcDstPk,Values.value(parameters));
        result.list();
    }

    /**
     * Each element is unboxed into a long for the check, so a null element throws
     * NullPointerException before anything is sent. The caller's list object itself is put into
     * the map.
     */
    @Override
    public List<String> deleteVertexes(List<Long> list) {
        Assert.notEmptyListAllowed(list, Param.list);
        Map<String, List<Long>> parameters = new HashMap<>();
        for (Long l : list) {
            long id = l;
            Assert.positiveAllowed(id, Param.id);
        }
        parameters.put(Param.list.getIndexStr(),list);
        return this.sendMessageOperate(GraphMethod.deleteVertexes,parameters);
    }
    @Override
    public List<String> deleteEdges(List<String> list){
        Assert.notEmptyListAllowed(list,Param.list);
        Map<String, List<String>> parameters = new HashMap<>();
        for (String edgeId : list) {
            Assert.edgeIdAllowed(edgeId,Param.edgeId);
        }
        parameters.put(Param.list.getIndexStr(),list);
        return this.sendMessageOperate(GraphMethod.deleteEdges,parameters);
    }

    /**
     * Builds one entry per reply record in order: null for a NullValue, otherwise the value's
     * string. Example: records [null, "not found"] give [null, "not found"].
     */
    private <T>List<String> sendMessageOperate(GraphMethod graphMethod, Map<String, List<T>> parameters) {
        List<String> exceptions = new ArrayList<>();
        StatementResult result = run(graphMethod, Values.value(parameters));
        while (result.hasNext()){
            Value value = result.next().get(0);
            if(value instanceof NullValue){
                exceptions.add(null);
            }else{
                exceptions.add(value.asString());
            }
        }
        return exceptions;
    }
    @Override
    public List<ResponseItem<Vertex>> retrieveVertexes(List<Long> list){
        Assert.notEmptyListAllowed(list, Param.list);
        Map<String, List<Long>> parameters = new HashMap<>();
        for (Long l : list) {
            long id = l;
            Assert.positiveAllowed(id, Param.id);
        }
        parameters.put(Param.list.getIndexStr(),list);
        return sendVertexesOperate(GraphMethod.retrieveVertexes,parameters);
    }

    @Override
    public List<ResponseItem<Vertex>> retrieveVertexesByPk(List<VertexInfoByPk> list) {
        Map<String, List<Map<String, Value>>> parameters = ValueUtil.vertexInfoByPks(list, true,Param.list);
        return sendVertexesOperate(GraphMethod.retrieveVertexesByPk,parameters);
    }

    @Override
    public List<ResponseItem<Edge>> retrieveEdges(List<String> list){
        Assert.notEmptyListAllowed(list,Param.list);
        Map<String,List> parameters = new HashMap<>();
        parameters.put(Param.list.getIndexStr(),list);
        for (String edgeId : list) {
            Assert.edgeIdAllowed(edgeId,Param.edgeId);
        }
        return sendEdgeOperate(GraphMethod.retrieveEdges,parameters);
    }

    @Override
    public boolean isEnable() throws Exception {
        return this.driver.isOpen();
    }

    /**
     * Copies the parameters, adds the cypher text and a fresh snow id, registers a null
     * placeholder, and only then starts a new thread per task. Registering first lets
     * getCypherTaskStatementResult see the task as pending at once. The snow id also travels in
     * the request, so the server-side status call can look up the same task.
     */
    @Override
    public long executeCypherTaskAsyncForStatementResult(String cypher, Map<String,Value> parameters) throws Exception {
        Assert.notEmptyAllowed(cypher, Param.cypher);
        Map<String, Value> newMap;
        if (parameters == null) {
            newMap = new HashMap<>();
        } else {
            newMap = new HashMap<>(parameters);
        }
        newMap.put(Param.cypher.getIndexStr(), Values.value(cypher));
        long snowId=SnowIdUtils.uniqueLong();
        newMap.put(Param.snowId.getIndexStr(),Values.value(snowId));
        results.put(snowId,null);
        Thread thread = new Thread(() -> {
            // Only a returned result replaces the placeholder. If runWithNoRetry throws, the entry
            // stays null and the error is kept for getCypherTaskStatementResult.
            try {
                // runWithNoRetry is used, so this task's request goes out once through that method
                // rather than run.
                StatementResult result = runWithNoRetry(GraphMethod.cypher, Values.value(newMap));
                results.put(snowId,result);
            } catch (RuntimeException e) {
                failures.put(snowId, e);
            }
        });
        thread.start();
        // If the calling thread is interrupted here, InterruptedException propagates after the
        // worker has already started and the id is not returned.
        Thread.sleep(2);
        return snowId;
    }

    /**
     * Asks the server through runWithNoRetry and does not look at the local results or failures
     * maps. The string is mapped with valueOf, so it must match a constant name exactly; null is
     * returned when there is no record.
     */
    @Override
    public CypherTaskStatus getCypherTaskAsyncForStatementResultStatus(long snowId) {
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.snowId.getIndexStr(),Values.value(snowId));
        StatementResult result = runWithNoRetry(GraphMethod.getCypherTaskAsyncForStatementResultStatus,Values.value(parameters));
        if(result.hasNext()){
            return CypherTaskStatus.valueOf(result.next().get(0).asString());
        }
        return null;
    }

    @Override
    public long executeCypherTaskAsyncForStatementResult(String cypher) throws Exception {
        Map<String, Value> parameters = new HashMap<>();
        return executeCypherTaskAsyncForStatementResult(cypher, parameters);
    }

    /**
     * Three outcomes: an unknown or already-collected id throws AsynTaskNotExist, a pending id
     * throws AsynTaskNotCompleted, and a finished one returns its result or rethrows the worker's
     * exception. Example: id 99 right after submission throws AsynTaskNotCompleted; once the
     * worker stores a result it is returned, and a third call throws AsynTaskNotExist.
     */
    @Override
    public StatementResult getCypherTaskStatementResult(long cypherTaskId) throws Exception {
        // containsKey must be checked before get. results.get returns null both for a missing task and
        // for a pending one, and only containsKey tells the two apart.
        if(!results.containsKey(cypherTaskId)){
            throw new AsynTaskNotExist("This task doesn't exist or has ended");
        }
        StatementResult result = results.get(cypherTaskId);
        // Null here means either pending or failed; the failures map is checked to tell the two
        // apart.
        if(result==null){
            // remove both reads and clears the failure, and the placeholder is cleared next, so
            // the error is rethrown only once.
            RuntimeException failure = failures.remove(cypherTaskId);
            if(failure != null){
                results.remove(cypherTaskId);
                throw failure;
            }
            throw new AsynTaskNotCompleted("Task calculation is not completed");
        }
        // The entry is removed on the first fetch of a result or an error, so a second call for
        // the same id throws AsynTaskNotExist.
        results.remove(cypherTaskId);
        return result;
    }

    /**
     * data is converted by Values.value(Object); skip and limit are sent unchecked. The reply is
     * iterated as Long vertex ids through runWithNoRetry.
     */
    @Override
    public Iterator<Long> searchVertexesByIndex(String typeName, String propName, Object data, int skip, int limit){
        Assert.notEmptyAllowed(typeName, Param.type);
        Assert.notEmptyAllowed(propName, Param.propertyName);
        Assert.notNullAllowed(data, Param.propertyValue);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(),Values.value(typeName));
        parameters.put(Param.propertyName.getIndexStr(),Values.value(propName));
        parameters.put(Param.propertyValue.getIndexStr(),Values.value(data));
        parameters.put(Param.limit.getIndexStr(),Values.value(limit));
        parameters.put(Param.skip.getIndexStr(),Values.value(skip));
        StatementResult result = runWithNoRetry(GraphMethod.searchVertexesByIndex, Values.value(parameters));
        return new ValueIterator<Long>(result, this);
    }

    @Override
    public Iterator<String> searchEdgesByIndex(String typeName, String propName, Object data, int skip, int limit){
        Assert.notEmptyAllowed(typeName, Param.type);
        Assert.notEmptyAllowed(propName, Param.propertyName);
        Assert.notNullAllowed(data, Param.propertyValue);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(),Values.value(typeName));
        parameters.put(Param.propertyName.getIndexStr(),Values.value(propName));
        parameters.put(Param.propertyValue.getIndexStr(),Values.value(data));
        parameters.put(Param.limit.getIndexStr(),Values.value(limit));
        parameters.put(Param.skip.getIndexStr(),Values.value(skip));
        StatementResult result = runWithNoRetry(GraphMethod.searchEdgesByIndex, Values.value(parameters));
        return new ValueIterator<String>(result, this);
    }

    /**
     * The varargs array goes under Param.property and the name under Param.methodName; the raw
     * StatementResult is returned for the caller to read.
     */
    @Override
    public StatementResult executeProcedure(String procedureName, Object... inputParams){
        Assert.notEmptyAllowed(procedureName, Param.methodName);
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.methodName.getIndexStr(),Values.value(procedureName));
        parameters.put(Param.property.getIndexStr(),Values.value(inputParams));
        return run(GraphMethod.executeProcedure, Values.value(parameters));

    }

    /**
     * type is only null-checked. A null predicates or orders list is sent as Values.NULL rather
     * than the JSON text "null" that gson.toJson would give.
     */
    @Override
    public Iterator<Vertex> searchVertexProperty(String type, List<SearchPredicate> predicates, List<SearchOrder> orders, int skip, int limit) {
        Assert.notNullAllowed(type,Param.type);
        Value predicatesJsonStr=predicates!=null? Values.value(gson.toJson(predicates)) :Values.NULL;
        Value ordersJsonStr=orders!=null?Values.value(gson.toJson(orders)):Values.NULL;
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(),Values.value(type));
        parameters.put(Param.searchPredicate.getIndexStr(),predicatesJsonStr);
        parameters.put(Param.searchOrder.getIndexStr(),ordersJsonStr);
        parameters.put(Param.limit.getIndexStr(),Values.value(limit));
        parameters.put(Param.skip.getIndexStr(),Values.value(skip));
        StatementResult result = runWithNoRetry(GraphMethod.searchVertexProperty, Values.value(parameters));
        return new ValueIterator<>(result, this);
    }

    /**
     * Edge counterpart of searchVertexProperty with the same null handling for predicates and
     * orders.
     */
    @Override
    public Iterator<Edge> searchEdgeProperty(String type, List<SearchPredicate> predicates, List<SearchOrder> orders, int skip, int limit) {
        Assert.notNullAllowed(type,Param.type);
        Value predicatesJsonStr=predicates!=null?Values.value(gson.toJson(predicates)):Values.NULL;
        Value ordersJsonStr=orders!=null?Values.value(gson.toJson(orders)):Values.NULL;
        Map<String,Value> parameters = new HashMap<>();
        parameters.put(Param.type.getIndexStr(),Values.value(type));
        parameters.put(Param.searchPredicate.getIndexStr(),predicatesJsonStr);
        parameters.put(Param.searchOrder.getIndexStr(),ordersJsonStr);
        parameters.put(Param.limit.getIndexStr(),Values.value(limit));
        parameters.put(Param.skip.getIndexStr(),Values.value(skip));
        StatementResult result = runWithNoRetry(GraphMethod.searchEdgeProperty, Values.value(parameters));
        return new ValueIterator<>(result, this);
    }

    /**
     * param is dereferenced at once, so it must not be null. Every per-depth list is checked
     * against getMaxDepth and sent as JSON, while dirList is sent as its toString text and
     * returnVertexLimit as a single value.
     */
    @Override
    public GIResult giMaster(long startId, GIParam param) {
        Assert.positiveAllowed(startId, Param.startId);
        Assert.depthAllowed(param.getMaxDepth(), Param.depth);
        Assert.notEmptyListAllowed(param.getDirList(),Param.dirList);
        Assert.depthListAllowed(param.getDirList(),param.getMaxDepth(), Param.dirList);
        Assert.depthListAllowed(param.getVertexConditionList(),param.getMaxDepth(),Param.vertexConditionList);
        Assert.depthListAllowed(param.getEdgeConditionList(),param.getMaxDepth(),Param.edgeConditionList);
        Assert.depthListAllowed(param.getVertexTypeList(),param.getMaxDepth(),Param.vertexTypeFilterList);
        Assert.depthListAllowed(param.getEdgeTypeList(),param.getMaxDepth(),Param.edgeTypeFilterList);
        Assert.depthListAllowed(param.getLimitNeighborList(),param.getMaxDepth(),Param.limitNeighborList);
        Assert.depthListAllowed(param.getLimitEdgeList(),param.getMaxDepth(),Param.limitEdgeList);
        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.startId.getIndexStr(), Values.value(startId));
        parameters.put(Param.depth.getIndexStr(), Values.value(param.getMaxDepth()));
        parameters.put(Param.dirList.getIndexStr(), Values.value(param.getDirList().toString()));
        parameters.put(Param.vertexTypeFilterList.getIndexStr(), Values.value(gson.toJson(param.getVertexTypeList())));
        parameters.put(Param.edgeTypeFilterList.getIndexStr(), Values.value(gson.toJson(param.getEdgeTypeList())));
        parameters.put(Param.vertexConditionList.getIndexStr(), Values.value(gson.toJson(param.getVertexConditionList())));
        parameters.put(Param.edgeConditionList.getIndexStr(), Values.value(gson.toJson(param.getEdgeConditionList())));
        parameters.put(Param.limitNeighborList.getIndexStr(), Values.value(gson.toJson(param.getLimitNeighborList())));
        parameters.put(Param.limitEdgeList.getIndexStr(), Values.value(gson.toJson(param.getLimitEdgeList())));
        parameters.put(Param.returnVertexLimit.getIndexStr(), Values.value(param.getReturnVertexLimit()));
        StatementResult result = this.run(GraphMethod.giMaster, Values.value(parameters));
        return giMasterResultHandler(result);
    }

    /**
     * Unlike bfsMasterResultHandler, no count records are read first: every record is scanned,
     * nodes and relationships are kept as their raw values, and other types are skipped. Both maps
     * keep arrival order, and a repeated id replaces the earlier value.
     */
    private GIResult giMasterResultHandler(StatementResult result) {
        Map<Long,NodeValue> vertexSet=new LinkedHashMap<>();
        Map<String,RelationshipValue> edgeSet=new LinkedHashMap<>();
        while (result.hasNext()){
            Value value = result.next().get(0);
            if(value instanceof NodeValue){
                Node node = value.asNode();
                vertexSet.put((Long) node.id(),(NodeValue) value);
            }else if(value instanceof RelationshipValue){
                Relationship relationship = value.asRelationship();
                edgeSet.put(relationship.id().toString(), (RelationshipValue) value);
            }
        }
        return new GIResult(vertexSet, edgeSet);
    }
}
