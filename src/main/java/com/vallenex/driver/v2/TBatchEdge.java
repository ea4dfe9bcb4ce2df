/*
 * Describes one edge for a batch insert as a Thrift struct of six fields, each kept in a
 * ThriftStruct slot and serialized from the metadata in META. The getters read those slots back,
 * and a field left null is neither set nor written.
 */
package com.vallenex.driver.v2;

import java.util.Map;

import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;

/**
 * One edge of an addEdgeBatch call, between two vertices given by type and primary key.
 */
public class TBatchEdge extends ThriftStruct<TBatchEdge, TBatchEdge._Fields> {
    public enum _Fields implements Field {
        SOURCE_TYPE, SOURCE_PRIMARY_KEY, TARGET_TYPE, TARGET_PRIMARY_KEY, EDGE_TYPE, PROPERTIES
    }

    private static final _Fields[] FIELDS = _Fields.values();
    /**
     * Each entry is the wire type of the slot at the same position in _Fields, so both arrays must
     * keep the same order and length.
     */
    private static final FieldValueMetaData[] META = { STRING, STRING, STRING, STRING, STRING, VALUE_MAP };

    public TBatchEdge() {
        super(FIELDS, null, META);
    }

    public TBatchEdge(String sourceType, String sourcePrimaryKey, String targetType, String targetPrimaryKey,
                      String edgeType, Map<String, TValue> properties) {
        this();
        init(sourceType, sourcePrimaryKey, targetType, targetPrimaryKey, edgeType, properties);
    }

    public String getSourceType() {
        return get(_Fields.SOURCE_TYPE);
    }

    public String getSourcePrimaryKey() {
        return get(_Fields.SOURCE_PRIMARY_KEY);
    }

    public String getTargetType() {
        return get(_Fields.TARGET_TYPE);
    }

    public String getTargetPrimaryKey() {
        return get(_Fields.TARGET_PRIMARY_KEY);
    }

    public String getEdgeType() {
        return get(_Fields.EDGE_TYPE);
    }

    public Map<String, TValue> getProperties() {
        return get(_Fields.PROPERTIES);
    }
}
