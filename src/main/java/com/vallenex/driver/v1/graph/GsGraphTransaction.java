/*
 * Runs graph calls inside one open transaction on a single Connection. It reuses the owning
 * graph's index, name and driver, points the inherited tx field at itself, and overrides
 * internalRun so that every call goes out on that connection and its result is kept in the
 * CursorsHolder. success, failure and close each clear the held results and then send their own
 * GraphMethod. close also releases the connection and detaches tx.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.driver.GraphTransaction;
import com.vallenex.driver.internal.InternalStatementResult;
import com.vallenex.driver.internal.async.QueryRunner;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.internal.util.Futures;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.StatementResultCursor;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;

public class GsGraphTransaction extends GsGraph implements GraphTransaction {

    public static final String TX_ID_KEY = "~~txId";

    private long txId;

    private GsGraph graph;

    private boolean closing;
    private boolean closed;

    private final Connection connection;
    private final CursorsHolder results;

    public GsGraphTransaction(long txId, AbstractGraph graph, Connection connection, CursorsHolder results) {
        super(graph.index, graph.name, graph.driver);

        this.txId = txId;
        // The cast requires the graph passed in to be a GsGraph; any other AbstractGraph subclass
        // throws ClassCastException.
        this.graph = (GsGraph) graph;
        tx = this;

        this.connection = connection;
        this.results = results;
    }

    @Override
    public long txId() {
        return txId;
    }

    @Override
    public void success() {
        results.clear();

        StatementResult result = this.run(GraphMethod.txSuccess, Values.EmptyMap);

        result.list();
    }

    @Override
    public void failure() {
        results.clear();

        StatementResult result = this.run(GraphMethod.txFailure, Values.EmptyMap);

        result.list();
    }

    /**
     * After close a tx, the resource buffer in tx will be cleared.
     */
    @Override
    public void close() {
        // isOpen already reports false while closing is set.
        closing = true;
        try {
            // If the connection is no longer open, no close request is sent and only the cleanup
            // in the finally block runs.
            if (connection.isOpen()) {
                results.clear();

                StatementResult result = this.run(GraphMethod.txClose, Values.EmptyMap);

                result.list();

            }
        } finally {
            // The finally block runs even if the close request throws, so the transaction always
            // ends closed, with its connection released and tx cleared.
            closed = true;
            closing = false;
            connection.release();
            tx = null;
        }
    }

    @Override
    public boolean isOpen() {
        return !closed && !closing;
    }

    @Override
    protected StatementResult internalRun(GraphMethod method, Value parameter, LoadBalancingStrategy graphStrategy) {

        // The command joins the graph index and the method index; for example, index 3 and method
        // index 12 give 3->12.
        String command = index + "->" + method.getIndex();

        StatementResultCursor cursor = Futures.blockingGet(QueryRunner.runInTransaction(connection, new Statement(command, parameter), true, false));

        StatementResult result = new InternalStatementResult(connection, cursor);

        results.add(result);
        return result;
    }

}
