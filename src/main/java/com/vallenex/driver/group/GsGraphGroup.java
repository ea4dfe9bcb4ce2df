/*
 * Runs procedures against several graphs at once through one Driver. The constructor resolves each
 * graph name to its index and joins the indexes with commas. Each request then goes through a
 * session as the statement "indexes->methodIndex", with a parameter map keyed by Param index
 * strings. close() closes the shared driver, so the driver cannot be used after the group is
 * closed.
 */
package com.vallenex.driver.group;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.Graph;
import com.vallenex.driver.GraphDb;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.util.Assert;

import java.util.HashMap;
import java.util.Map;

public class GsGraphGroup implements GraphGroup {


    private final String[] graphNames;
    /**
     * Comma-joined graph indexes computed once at construction, such as "3,7" for two graphs, and
     * reused by every request.
     */
    private final String graphIndexes;
    private final Driver driver;

    public GsGraphGroup(Driver driver, String ...graphNames) {
        this.driver = driver;
        this.graphNames = graphNames;
        this.graphIndexes = verifyGraph(graphNames, driver);
    }

    @Override
    public StatementResult executeProcedure(String procedureName, Object... inputParams) {
        Assert.notNullAllowed(procedureName, Param.methodName);

        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.methodName.getIndexStr(), Values.value(procedureName));
        // The whole varargs array is wrapped as one value under the property key.
        parameters.put(Param.property.getIndexStr(), Values.value(inputParams));

        return run(GraphMethod.executeProcedure_g, Values.value(parameters));
    }

    @Override
    public void stopProcedure(long procedureId) {

        Assert.positiveAllowed(procedureId,Param.taskId);

        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.taskId.getIndexStr(), Values.value(procedureId));
        StatementResult result = run(GraphMethod.stopProcedure, Values.value(parameters));
        // Consuming the result makes the stop request complete; any rows it returns are discarded.
        result.consume();

    }

    public String[] getGraphNames() {
        return graphNames;
    }


    @Override
    public void close() {
       driver.close();
    }

    private StatementResult run(GraphMethod method, Value parameters) {
        // Asks the driver for a session on every call and puts the graph index list in front of
        // the method index in the statement text.
        return driver.session().run(graphIndexes +"->"+method.getIndex(), parameters);
    }

    private String verifyGraph(String[] graphNames, Driver driver) {
        Assert.notNullAllowed(graphNames, "graphNames");

        StringBuilder buffer = new StringBuilder();
        for(String graphName:graphNames) {
           // Each name becomes a Graph whose index is appended, so the indexes keep the order the
           // names were given in.
           Graph graph =  GraphDb.driverByName(driver, graphName);
           buffer.append(graph.index()).append(",");
        }

        // Drops the trailing comma; with an empty names array, lastIndexOf returns -1 and
        // substring throws.
        return buffer.substring(0, buffer.lastIndexOf(","));
    }
}
