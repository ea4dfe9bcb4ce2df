/*
 * Holds one node's metrics: id, start and last-update times, addresses and host names, heap
 * figures, thread counts, and per-graph GraphMetricsInfo entries. With no constructor or setters,
 * the fields get values only by reflection, as when GraphDb.metrics parses the server's JSON into
 * a list of these with Gson.
 */
package com.vallenex.driver;

import java.util.Collection;
import java.util.List;

public class MetricInfo {
    private String id;
    private long nodeStartTime;
    /**
     * addresses and hostName are collections, so a node may report several of each.
     */
    private Collection<String> addresses;
    private Collection<String> hostName;
    private long heapInit;
    private long heapUsed;
    private long heapCommitted;
    private long heapMax;
    private long heapTotal;
    private long lastUpdateTime;
    private int threadCnt;
    private int daemonThreadCnt;
    private int peakThreadCnt;
    private long startedThreadCnt;

    public String getId() {
        return id;
    }

    public long getNodeStartTime() {
        return nodeStartTime;
    }

    public Collection<String> getAddresses() {
        return addresses;
    }

    public Collection<String> getHostName() {
        return hostName;
    }

    public long getHeapInit() {
        return heapInit;
    }

    public long getHeapUsed() {
        return heapUsed;
    }

    public long getHeapCommitted() {
        return heapCommitted;
    }

    public long getHeapMax() {
        return heapMax;
    }

    public long getHeapTotal() {
        return heapTotal;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getThreadCnt() {
        return threadCnt;
    }

    public int getDaemonThreadCnt() {
        return daemonThreadCnt;
    }

    public int getPeakThreadCnt() {
        return peakThreadCnt;
    }

    public long getStartedThreadCnt() {
        return startedThreadCnt;
    }

    public List<GraphMetricsInfo> getGraphMetrics() {
        return graphMetrics;
    }

    /**
     * Declared after its getter; this nested list is filled the same way, each element a
     * GraphMetricsInfo.
     */
    private List<GraphMetricsInfo> graphMetrics;
}
