/*
 * Defines a Thrift service for running queries and reading and writing graph vertices and edges,
 * with a blocking client. Every Client method goes through call: the positional arguments fill a
 * fresh args struct, sendBase writes it under the method name, receiveBase reads the reply into a
 * fresh result struct, and field 0 of that struct becomes the return value. Each struct hands
 * ThriftStruct a _Fields enum, a GraphServiceSwitchMaps entry and type descriptors in the enum's
 * order. Structs are never reused between calls.
 */
package com.vallenex.driver.v2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import thirdparty.org.apache.thrift.TApplicationException;
import thirdparty.org.apache.thrift.TException;
import thirdparty.org.apache.thrift.TServiceClient;
import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;
import thirdparty.org.apache.thrift.protocol.TProtocol;

/**
 * The graph service: its interface, a client, and the args/result struct of every call. Each
 * call sends {@code <name>_args} (fields numbered from 1) and receives {@code <name>_result},
 * whose return value, if any, is field 0 {@code success}.
 */
public class GraphService {
    /**
     * These descriptors are built once when the class loads and are shared by every struct that
     * names them. The simpler STRING, VALUE and VALUE_MAP are reached through ThriftStruct, which
     * every struct extends.
     */
    private static final FieldValueMetaData QUERY_RESULT = ThriftStruct.struct(TQueryResult.class);
    /**
     * A list of TBatchNode structs, the type of the BATCH field of addVertexBatch_args.
     */
    private static final FieldValueMetaData NODES = ThriftStruct.list(ThriftStruct.struct(TBatchNode.class));
    /**
     * The same for TBatchEdge, used by addEdgeBatch_args.
     */
    private static final FieldValueMetaData EDGES = ThriftStruct.list(ThriftStruct.struct(TBatchEdge.class));

    /**
     * One method per remote call, each named as it is sent on the wire. Methods that return void
     * still wait for the reply, so a server error reaches the caller as an exception.
     */
    public interface Iface {
        TQueryResult query(String graphName, String query) throws TException;

        /**
         * Works like query with a third argument: parameter values keyed by name, sent as a map of
         * TValue.
         */
        TQueryResult queryWithParams(String graphName, String query, Map<String, TValue> params) throws TException;

        /**
         * A vertex is named by graph, vertex type and primary key, and the same three strings
         * address it for update and delete.
         */
        TValue getVertex(String graphName, String vertexType, String priKey) throws TException;

        void addVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException;

        void updateVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException;

        void deleteVertex(String graphName, String vertexType, String priKey) throws TException;

        /**
         * Sends a whole list in one call instead of one addVertex per vertex.
         */
        void addVertexBatch(String graphName, List<TBatchNode> data) throws TException;

        /**
         * After creation, an edge is addressed by a single edge id rather than by its endpoints.
         */
        TValue getEdge(String graphName, String edgeId) throws TException;

        /**
         * Both endpoints are named by type and primary key, and the edge by its type. The seven
         * arguments reach addEdge_args by position, so their order must match its _Fields.
         */
        void addEdge(String graphName, String fromVertexType, String fromVertexPK, String targetVertexType, String targetVertexPK, String edgeType, Map<String, TValue> data) throws TException;

        void updateEdge(String graphName, String edgeId, Map<String, TValue> data) throws TException;

        void deleteEdge(String graphName, String edgeId) throws TException;

        void addEdgeBatch(String graphName, List<TBatchEdge> data) throws TException;
    }

    /**
     * Synchronous client; not thread safe. close() closes the transport of the protocol.
     */
    public static class Client extends TServiceClient implements Iface, Closeable {
        /**
         * The one protocol serves as both input and output, so requests and replies share its
         * transport, and close reaches that transport through the input side.
         */
        public Client(TProtocol prot) {
            super(prot, prot);
        }

        /**
         * Sends one call with the given args values (in field order) and returns the success value
         * of its result, or null for a void call.
         */
        @SuppressWarnings("unchecked")
        private <R, F extends ThriftStruct.Field> R call(String method, ThriftStruct<?, ?> args, ThriftStruct<?, F> result, Object... values) throws TException {
            // init assigns the values to the args fields in the order of their _Fields constants,
            // so query("g", "MATCH (n) RETURN n") sets GRAPH_NAME to "g" and CYPHER to the text.
            // sendBase then writes the struct as a call message named method.
            sendBase(method, args.init(values));
            // Blocks for the reply and reads it into result; an exception message from the server
            // is thrown here as TApplicationException, before any field is checked.
            receiveBase(result, method);
            // Result structs without a SUCCESS constant have no field 0, and that null is how void
            // calls end.
            F success = result.fieldForId(0);
            if (success == null) return null;
            // A call that should return a value but finds field 0 unset fails with MISSING_RESULT
            // instead of returning null.
            if (!result.isSet(success)) throw new TApplicationException(TApplicationException.MISSING_RESULT, method + " failed: unknown result");
            // The unchecked cast relies on each result struct declaring field 0 with the
            // descriptor of the Iface return type, such as QUERY_RESULT for query. If the two
            // disagreed, the calling method would throw ClassCastException.
            return (R) result.getFieldValue(success);
        }

        @Override
        public TQueryResult query(String graphName, String query) throws TException {
            // Fresh args and result structs on every call keep one call's fields from carrying
            // over into the next on this client.
            return call("query", new query_args(), new query_result(), graphName, query);
        }

        @Override
        public TQueryResult queryWithParams(String graphName, String query, Map<String, TValue> params) throws TException {
            // params goes third, into PARAMS.
            return call("queryWithParams", new queryWithParams_args(), new queryWithParams_result(), graphName, query, params);
        }

        @Override
        public TValue getVertex(String graphName, String vertexType, String priKey) throws TException {
            // Returns the TValue read from field 0 of getVertex_result.
            return call("getVertex", new getVertex_args(), new getVertex_result(), graphName, vertexType, priKey);
        }

        @Override
        public void addVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException {
            // The null from call is dropped; success means only that the reply arrived without an
            // exception.
            call("addVertex", new addVertex_args(), new addVertex_result(), graphName, vertexType, priKey, data);
        }

        @Override
        public void updateVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException {
            call("updateVertex", new updateVertex_args(), new updateVertex_result(), graphName, vertexType, priKey, data);
        }

        @Override
        public void deleteVertex(String graphName, String vertexType, String priKey) throws TException {
            call("deleteVertex", new deleteVertex_args(), new deleteVertex_result(), graphName, vertexType, priKey);
        }

        @Override
        public void addVertexBatch(String graphName, List<TBatchNode> data) throws TException {
            // The whole list travels as one NODES-typed field.
            call("addVertexBatch", new addVertexBatch_args(), new addVertexBatch_result(), graphName, data);
        }

        @Override
        public TValue getEdge(String graphName, String edgeId) throws TException {
            return call("getEdge", new getEdge_args(), new getEdge_result(), graphName, edgeId);
        }

        @Override
        public void addEdge(String graphName, String fromVertexType, String fromVertexPK, String targetVertexType, String targetVertexPK, String edgeType, Map<String, TValue> data) throws TException {
            // Seven values for seven fields, in the same order as addEdge_args._Fields.
            call("addEdge", new addEdge_args(), new addEdge_result(), graphName, fromVertexType, fromVertexPK, targetVertexType, targetVertexPK, edgeType, data);
        }

        @Override
        public void updateEdge(String graphName, String edgeId, Map<String, TValue> data) throws TException {
            // The edge id alone addresses the edge, and data fills the PROPERTIES field.
            call("updateEdge", new updateEdge_args(), new updateEdge_result(), graphName, edgeId, data);
        }

        @Override
        public void deleteEdge(String graphName, String edgeId) throws TException {
            call("deleteEdge", new deleteEdge_args(), new deleteEdge_result(), graphName, edgeId);
        }

        @Override
        public void addEdgeBatch(String graphName, List<TBatchEdge> data) throws TException {
            // The edge batch travels as one EDGES-typed field.
            call("addEdgeBatch", new addEdgeBatch_args(), new addEdgeBatch_result(), graphName, data);
        }

        @Override
        public void close() throws IOException {
            // Closing through the input protocol is enough, because the constructor passed the
            // same protocol for both directions.
            getInputProtocol().getTransport().close();
        }
    }

    /**
     * Arguments of query: the graph name and then the Cypher text, in the order Client.query
     * passes them.
     */
    public static class query_args extends ThriftStruct<query_args, query_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, CYPHER }

        public query_args() {
            // The descriptors after the switch-map entry pair one for one with the _Fields
            // constants, so adding a constant needs a descriptor in the same position.
            super(_Fields.values(), GraphServiceSwitchMaps.queryArgsFields, STRING, STRING);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getCypher() { return get(_Fields.CYPHER); }
    }

    /**
     * Reply of query, where SUCCESS is field 0 and holds the TQueryResult that Client.query
     * returns.
     */
    public static class query_result extends ThriftStruct<query_result, query_result._Fields> {
        public enum _Fields implements Field { SUCCESS }

        public query_result() {
            super(_Fields.values(), GraphServiceSwitchMaps.queryResultFields, QUERY_RESULT);
        }

        public TQueryResult getSuccess() { return get(_Fields.SUCCESS); }

        /**
         * Returns the struct itself so the setter can be chained.
         */
        public query_result setSuccess(TQueryResult success) { setFieldValue(_Fields.SUCCESS, success); return this; }
    }

    /**
     * Like query_args, with PARAMS added as the third field.
     */
    public static class queryWithParams_args extends ThriftStruct<queryWithParams_args, queryWithParams_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, CYPHER, PARAMS }

        public queryWithParams_args() {
            // VALUE_MAP describes PARAMS, a map of TValue keyed by text.
            super(_Fields.values(), GraphServiceSwitchMaps.queryWithParamsArgsFields, STRING, STRING, VALUE_MAP);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getCypher() { return get(_Fields.CYPHER); }

        public Map<String, TValue> getParams() { return get(_Fields.PARAMS); }
    }

    /**
     * Has the same reply shape as query_result, and both decode field 0 with QUERY_RESULT.
     */
    public static class queryWithParams_result extends ThriftStruct<queryWithParams_result, queryWithParams_result._Fields> {
        public enum _Fields implements Field { SUCCESS }

        public queryWithParams_result() {
            super(_Fields.values(), GraphServiceSwitchMaps.queryWithParamsResultFields, QUERY_RESULT);
        }

        public TQueryResult getSuccess() { return get(_Fields.SUCCESS); }

        public queryWithParams_result setSuccess(TQueryResult success) { setFieldValue(_Fields.SUCCESS, success); return this; }
    }

    /**
     * The three strings name the graph, the vertex type and its primary key, in that order.
     */
    public static class getVertex_args extends ThriftStruct<getVertex_args, getVertex_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, TYPE_NAME, PRIMARY_KEY }

        public getVertex_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.getVertexArgsFields, STRING, STRING, STRING);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getTypeName() { return get(_Fields.TYPE_NAME); }

        public String getPrimaryKey() { return get(_Fields.PRIMARY_KEY); }
    }

    /**
     * Field 0 is a single TValue, described by VALUE.
     */
    public static class getVertex_result extends ThriftStruct<getVertex_result, getVertex_result._Fields> {
        public enum _Fields implements Field { SUCCESS }

        public getVertex_result() {
            super(_Fields.values(), GraphServiceSwitchMaps.getVertexResultFields, VALUE);
        }

        public TValue getSuccess() { return get(_Fields.SUCCESS); }

        public getVertex_result setSuccess(TValue success) { setFieldValue(_Fields.SUCCESS, success); return this; }
    }

    /**
     * The three addressing strings of getVertex_args, followed by the property map.
     */
    public static class addVertex_args extends ThriftStruct<addVertex_args, addVertex_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, TYPE_NAME, PRIMARY_KEY, PROPERTIES }

        public addVertex_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.addVertexArgsFields, STRING, STRING, STRING, VALUE_MAP);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getTypeName() { return get(_Fields.TYPE_NAME); }

        public String getPrimaryKey() { return get(_Fields.PRIMARY_KEY); }

        public Map<String, TValue> getProperties() { return get(_Fields.PROPERTIES); }
    }

    public static class addVertex_result extends ThriftStruct<addVertex_result, addVertex_result._Fields> {
        /**
         * An enum with no constants gives the reply no fields at all, which is how call knows to
         * return null.
         */
        public enum _Fields implements Field {}
        /**
         * No descriptors are passed, since there are no fields to describe.
         */
        public addVertex_result() { super(_Fields.values(), GraphServiceSwitchMaps.addVertexResultFields); }
    }

    /**
     * Has the same four fields and descriptors as addVertex_args; only the method name sent
     * differs.
     */
    public static class updateVertex_args extends ThriftStruct<updateVertex_args, updateVertex_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, TYPE_NAME, PRIMARY_KEY, PROPERTIES }

        public updateVertex_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.updateVertexArgsFields, STRING, STRING, STRING, VALUE_MAP);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getTypeName() { return get(_Fields.TYPE_NAME); }

        public String getPrimaryKey() { return get(_Fields.PRIMARY_KEY); }

        public Map<String, TValue> getProperties() { return get(_Fields.PROPERTIES); }
    }

    /**
     * Empty like addVertex_result, because updateVertex returns nothing.
     */
    public static class updateVertex_result extends ThriftStruct<updateVertex_result, updateVertex_result._Fields> {
        public enum _Fields implements Field {}
        public updateVertex_result() { super(_Fields.values(), GraphServiceSwitchMaps.updateVertexResultFields); }
    }

    /**
     * Addresses the vertex to delete with the same three strings as getVertex_args.
     */
    public static class deleteVertex_args extends ThriftStruct<deleteVertex_args, deleteVertex_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, TYPE_NAME, PRIMARY_KEY }

        public deleteVertex_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.deleteVertexArgsFields, STRING, STRING, STRING);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getTypeName() { return get(_Fields.TYPE_NAME); }

        public String getPrimaryKey() { return get(_Fields.PRIMARY_KEY); }
    }

    /**
     * Has no fields, because deleteVertex is void.
     */
    public static class deleteVertex_result extends ThriftStruct<deleteVertex_result, deleteVertex_result._Fields> {
        public enum _Fields implements Field {}
        public deleteVertex_result() { super(_Fields.values(), GraphServiceSwitchMaps.deleteVertexResultFields); }
    }

    /**
     * Two fields: the graph name and the list described by NODES.
     */
    public static class addVertexBatch_args extends ThriftStruct<addVertexBatch_args, addVertexBatch_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, BATCH }

        public addVertexBatch_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.addVertexBatchArgsFields, STRING, NODES);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public List<TBatchNode> getBatch() { return get(_Fields.BATCH); }
    }

    /**
     * An empty reply, because a vertex batch returns nothing.
     */
    public static class addVertexBatch_result extends ThriftStruct<addVertexBatch_result, addVertexBatch_result._Fields> {
        public enum _Fields implements Field {}
        public addVertexBatch_result() { super(_Fields.values(), GraphServiceSwitchMaps.addVertexBatchResultFields); }
    }

    /**
     * The graph name and the edge id, both strings.
     */
    public static class getEdge_args extends ThriftStruct<getEdge_args, getEdge_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, EDGE_ID }

        public getEdge_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.getEdgeArgsFields, STRING, STRING);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getEdgeId() { return get(_Fields.EDGE_ID); }
    }

    /**
     * Mirrors getVertex_result: field 0 is one TValue.
     */
    public static class getEdge_result extends ThriftStruct<getEdge_result, getEdge_result._Fields> {
        public enum _Fields implements Field { SUCCESS }

        public getEdge_result() {
            super(_Fields.values(), GraphServiceSwitchMaps.getEdgeResultFields, VALUE);
        }

        public TValue getSuccess() { return get(_Fields.SUCCESS); }

        public getEdge_result setSuccess(TValue success) { setFieldValue(_Fields.SUCCESS, success); return this; }
    }

    /**
     * Seven fields: the graph, the source type and key, the target type and key, the edge type,
     * and then the properties; Client.addEdge fills them in this order.
     */
    public static class addEdge_args extends ThriftStruct<addEdge_args, addEdge_args._Fields> {
        public enum _Fields implements Field {
            GRAPH_NAME, SOURCE_TYPE, SOURCE_PRIMARY_KEY, TARGET_TYPE, TARGET_PRIMARY_KEY, EDGE_TYPE, PROPERTIES
        }

        public addEdge_args() {
            // Six STRING descriptors for the six text fields, then VALUE_MAP for PROPERTIES, which
            // comes last as in _Fields.
            super(_Fields.values(), GraphServiceSwitchMaps.addEdgeArgsFields, STRING, STRING, STRING, STRING, STRING, STRING, VALUE_MAP);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getSourceType() { return get(_Fields.SOURCE_TYPE); }

        public String getSourcePrimaryKey() { return get(_Fields.SOURCE_PRIMARY_KEY); }

        public String getTargetType() { return get(_Fields.TARGET_TYPE); }

        public String getTargetPrimaryKey() { return get(_Fields.TARGET_PRIMARY_KEY); }

        public String getEdgeType() { return get(_Fields.EDGE_TYPE); }

        public Map<String, TValue> getProperties() { return get(_Fields.PROPERTIES); }
    }

    /**
     * Has no fields, because addEdge is void.
     */
    public static class addEdge_result extends ThriftStruct<addEdge_result, addEdge_result._Fields> {
        public enum _Fields implements Field {}
        public addEdge_result() { super(_Fields.values(), GraphServiceSwitchMaps.addEdgeResultFields); }
    }

    /**
     * The graph name, the edge id and the property map, in that order.
     */
    public static class updateEdge_args extends ThriftStruct<updateEdge_args, updateEdge_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, EDGE_ID, PROPERTIES }

        public updateEdge_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.updateEdgeArgsFields, STRING, STRING, VALUE_MAP);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getEdgeId() { return get(_Fields.EDGE_ID); }

        public Map<String, TValue> getProperties() { return get(_Fields.PROPERTIES); }
    }

    /**
     * An empty reply for the void updateEdge.
     */
    public static class updateEdge_result extends ThriftStruct<updateEdge_result, updateEdge_result._Fields> {
        public enum _Fields implements Field {}
        public updateEdge_result() { super(_Fields.values(), GraphServiceSwitchMaps.updateEdgeResultFields); }
    }

    /**
     * The same two strings as getEdge_args.
     */
    public static class deleteEdge_args extends ThriftStruct<deleteEdge_args, deleteEdge_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, EDGE_ID }

        public deleteEdge_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.deleteEdgeArgsFields, STRING, STRING);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public String getEdgeId() { return get(_Fields.EDGE_ID); }
    }

    /**
     * An empty reply for deleteEdge.
     */
    public static class deleteEdge_result extends ThriftStruct<deleteEdge_result, deleteEdge_result._Fields> {
        public enum _Fields implements Field {}
        public deleteEdge_result() { super(_Fields.values(), GraphServiceSwitchMaps.deleteEdgeResultFields); }
    }

    /**
     * The graph name and the list described by EDGES.
     */
    public static class addEdgeBatch_args extends ThriftStruct<addEdgeBatch_args, addEdgeBatch_args._Fields> {
        public enum _Fields implements Field { GRAPH_NAME, BATCH }

        public addEdgeBatch_args() {
            super(_Fields.values(), GraphServiceSwitchMaps.addEdgeBatchArgsFields, STRING, EDGES);
        }

        public String getGraphName() { return get(_Fields.GRAPH_NAME); }

        public List<TBatchEdge> getBatch() { return get(_Fields.BATCH); }
    }

    /**
     * An empty reply, because addEdgeBatch returns nothing.
     */
    public static class addEdgeBatch_result extends ThriftStruct<addEdgeBatch_result, addEdgeBatch_result._Fields> {
        public enum _Fields implements Field {}
        public addEdgeBatch_result() { super(_Fields.values(), GraphServiceSwitchMaps.addEdgeBatchResultFields); }
    }
}
