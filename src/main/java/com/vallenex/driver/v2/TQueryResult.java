/*
 * Holds a query result whose COLUMNS field is a list of strings and whose ROWS field is a list of
 * lists of TValue. The struct itself keeps no link between row length and column count.
 */
package com.vallenex.driver.v2;

import java.util.List;

import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;

/**
 * Result of a query: the column names and the rows, each row holding one value per column.
 */
public class TQueryResult extends ThriftStruct<TQueryResult, TQueryResult._Fields> {
    public enum _Fields implements Field { COLUMNS, ROWS }

    private static final _Fields[] FIELDS = _Fields.values();
    /**
     * The nested list metadata makes readValue and writeValue recurse twice for each row value.
     */
    private static final FieldValueMetaData[] META = { list(STRING), list(list(VALUE)) };

    public TQueryResult() {
        super(FIELDS, null, META);
    }

    public TQueryResult(List<String> columns, List<List<TValue>> rows) {
        this();
        init(columns, rows);
    }

    public List<String> getColumns() {
        return get(_Fields.COLUMNS);
    }

    public List<List<TValue>> getRows() {
        return get(_Fields.ROWS);
    }
}
