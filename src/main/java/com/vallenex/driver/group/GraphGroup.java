/*
 * Contract for running and stopping procedures across a set of graphs; it can be closed with
 * try-with-resources.
 */
package com.vallenex.driver.group;

import com.vallenex.driver.v1.StatementResult;

public interface GraphGroup extends AutoCloseable {

    StatementResult executeProcedure(String procedureName, Object ...inputParams);

    void stopProcedure(long procedureId);

}
