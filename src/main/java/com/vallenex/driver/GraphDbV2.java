/*
 * Opens Thrift GraphService clients over a framed binary protocol on plain sockets. driver opens a
 * single client with a 30000 ms socket timeout and returns it already open. cluster opens one
 * client per address with a 3600000 ms timeout and wraps them in Cluster. Cluster implements the
 * same service interface by forwarding each call to a client picked at random. Closing the Cluster
 * closes all of its clients.
 */
package com.vallenex.driver;

import com.vallenex.driver.v2.GraphService;
import com.vallenex.driver.v2.TBatchEdge;
import com.vallenex.driver.v2.TBatchNode;
import com.vallenex.driver.v2.TQueryResult;
import com.vallenex.driver.v2.TValue;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import thirdparty.org.apache.thrift.TException;
import thirdparty.org.apache.thrift.annotation.Nullable;
import thirdparty.org.apache.thrift.protocol.TBinaryProtocol;
import thirdparty.org.apache.thrift.protocol.TProtocol;
import thirdparty.org.apache.thrift.transport.TSocket;
import thirdparty.org.apache.thrift.transport.TTransport;
import thirdparty.org.apache.thrift.transport.layered.TFramedTransport;

public class GraphDbV2 {
    /**
     * The caller owns the returned open client and is the one to close it.
     */
    public static GraphService.Client driver(String addr, int port, String username, String password) throws Exception {
        TSocket tSocket = new TSocket(addr, port, 30000);
        TTransport transport = new TFramedTransport(tSocket);
        TProtocol protocol = new TBinaryProtocol(transport);
        GraphService.Client client = new GraphService.Client(protocol);
        transport.open();
        return client;
    }
    /**
     * Returns null when addrs is empty. The first open that fails aborts the whole call, after
     * closing the clients already opened.
     */
    @Nullable
    public static Cluster cluster(Set<String> addrs, int port, String username, String password) throws Exception {
        // This list holds only clients whose transport opened, and it is what the cleanup close
        // iterates over when a later open fails.
        List<GraphService.Client> clients = new ArrayList<>();
        for(String addr : addrs) {
            // One hour in milliseconds, far longer than the single-client timeout.
            TSocket tSocket = new TSocket(addr, port, 3600000);
            TTransport transport = new TFramedTransport(tSocket);
            TProtocol protocol = new TBinaryProtocol(transport);
            GraphService.Client client = new GraphService.Client(protocol);
            try {
                transport.open();
            } catch (TException e) {
                new Cluster(clients).close();
                throw e;
            }
            clients.add(client);
        }
        if(clients.size() != 0) return new Cluster(clients);
        else return null;
    }
    /**
     * Each call picks its own client, so two calls in a row, such as addVertex then getVertex, may
     * reach different servers; there is no per-graph or per-session affinity.
     */
    public static class Cluster implements GraphService.Iface, Closeable {
        /**
         * The list is kept by reference as passed; close tolerates null, but getClient needs a
         * non-empty list.
         */
        private List<GraphService.Client> clients;
        public Cluster(List<GraphService.Client> clients) {
            this.clients = clients;
        }

        private GraphService.Client getClient() {
            // The index is uniform over [0, size): with three clients it is 0, 1 or 2, and an
            // empty list makes nextInt throw IllegalArgumentException.
            int nextIndex = ThreadLocalRandom.current().nextInt(clients.size());
            return clients.get(nextIndex);
        }

        @Override
        public TQueryResult query(String graphName, String query) throws TException {
            // A plain query is queryWithParams with null params, so both reach one randomly chosen
            // client per call.
            return queryWithParams(graphName, query, null);
        }

        @Override
        public TQueryResult queryWithParams(String graphName, String query, Map<String, TValue> params) throws TException {
            return getClient().queryWithParams(graphName, query, params);
        }

        @Override
        public TValue getVertex(String graphName, String vertexType, String priKey) throws TException {
            return getClient().getVertex(graphName, vertexType, priKey);
        }

        @Override
        public void addVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException {
            getClient().addVertex(graphName, vertexType, priKey, data);
        }

        @Override
        public void updateVertex(String graphName, String vertexType, String priKey, Map<String, TValue> data) throws TException {
            getClient().updateVertex(graphName, vertexType, priKey, data);
        }

        @Override
        public void deleteVertex(String graphName, String vertexType, String priKey) throws TException {
            getClient().deleteVertex(graphName, vertexType, priKey);
        }

        @Override
        public void addVertexBatch(String graphName, List<TBatchNode> data) throws TException {
            getClient().addVertexBatch(graphName, data);
        }

        @Override
        public TValue getEdge(String graphName, String edgeId) throws TException {
            return getClient().getEdge(graphName, edgeId);
        }

        @Override
        public void addEdge(String graphName, String fromVertexType, String fromVertexPK, String targetVertexType, String targetVertexPK, String edgeType, Map<String, TValue> data) throws TException {
            getClient().addEdge(graphName, fromVertexType, fromVertexPK, targetVertexType, targetVertexPK, edgeType, data);
        }

        @Override
        public void updateEdge(String graphName, String edgeId, Map<String, TValue> data) throws TException {
            getClient().updateEdge(graphName, edgeId, data);
        }

        @Override
        public void deleteEdge(String graphName, String edgeId) throws TException {
            getClient().deleteEdge(graphName, edgeId);
        }

        @Override
        public void addEdgeBatch(String graphName, List<TBatchEdge> data) throws TException {
            getClient().addEdgeBatch(graphName, data);
        }

        @Override
        public void close() throws IOException {
            if(clients != null) {
                IOException exception = null;
                // Every client is closed even after a failure; only the last IOException is
                // rethrown, and earlier ones are overwritten.
                for(GraphService.Client client : clients) {
                    try {
                        client.close();
                    } catch (IOException e) {
                        exception = e;
                    }
                }
                if(exception != null) throw exception;
            }
        }
    }
}
