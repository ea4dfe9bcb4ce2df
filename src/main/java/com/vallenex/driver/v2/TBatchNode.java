/*
 * Describes one vertex for a batch insert, typed and keyed by strings, with TValue properties. Its
 * three fields map to slots 0 to 2 and Thrift ids 1 to 3, and ThriftStruct does all reading,
 * writing and comparing.
 */
package com.vallenex.driver.v2;

import java.util.Map;

import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;

/**
 * One vertex of an addVertexBatch call.
 */
public class TBatchNode extends ThriftStruct<TBatchNode, TBatchNode._Fields> {
    public enum _Fields implements Field { TYPE_NAME, PRIMARY_KEY, PROPERTIES }

    private static final _Fields[] FIELDS = _Fields.values();
    private static final FieldValueMetaData[] META = { STRING, STRING, VALUE_MAP };

    public TBatchNode() {
        super(FIELDS, null, META);
    }

    public TBatchNode(String typeName, String primaryKey, Map<String, TValue> properties) {
        this();
        // Arguments go to the fields in enum order.
        init(typeName, primaryKey, properties);
    }

    public String getTypeName() {
        return get(_Fields.TYPE_NAME);
    }

    public String getPrimaryKey() {
        return get(_Fields.PRIMARY_KEY);
    }

    public Map<String, TValue> getProperties() {
        return get(_Fields.PROPERTIES);
    }
}
