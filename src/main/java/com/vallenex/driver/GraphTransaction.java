package com.vallenex.driver;

/**
 * Graph operations run inside one transaction. Nothing is committed before close().
 */
public interface GraphTransaction extends Graph
{
    long txId();

    /** Mark this transaction as successful and commit it when it is closed. */
    void success();

    /** Mark this transaction as failure and rollback it when it is closed. */
    void failure();

    /** Close this transaction and either
     *
     * commit the changes if {@link #success()} was called,
     * otherwise rollback the graph state. */
    @Override
    void close();

    /** Return whether this transaction is still open and thus usable */
    boolean isOpen();
}
