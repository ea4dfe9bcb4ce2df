/*
 * Represents one dynamically typed value as a union-like Thrift struct in which at most one of six
 * slots holds data, and the null value has none. The set override keeps that rule. Plain Java
 * values come in through of and mapOf, which convert collections and maps element by element, and
 * toObject turns a value tree back into plain objects. ThriftStruct does the wire reading and
 * writing, so a list or map value nests further TValue structs.
 */
package com.vallenex.driver.v2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;
import thirdparty.org.apache.thrift.protocol.TType;

/**
 * A property or column value. At most one field is set; a TValue with no field set is null.
 */
public class TValue extends ThriftStruct<TValue, TValue._Fields> {
    public enum _Fields implements Field { BOOL_VAL, LONG_VAL, DOUBLE_VAL, STRING_VAL, LIST_VAL, MAP_VAL }

    private static final _Fields[] FIELDS = _Fields.values();
    private static final FieldValueMetaData[] META = {
        new FieldValueMetaData(TType.BOOL), new FieldValueMetaData(TType.I64), new FieldValueMetaData(TType.DOUBLE),
        STRING, list(VALUE), VALUE_MAP
    };

    /** Creates the null value. */
    public TValue() {
        super(FIELDS, null, META);
    }

    @Override
    void set(int slot, Object value) {
        // Clearing every slot first keeps a single field set, also while read fills fields one by
        // one, so the last field on the wire wins. Storing null clears only its own slot and
        // leaves any other field untouched.
        if (value != null) clear();
        super.set(slot, value);
    }

    private static TValue of(_Fields field, Object value) {
        TValue v = new TValue();
        v.setFieldValue(field, value);
        return v;
    }

    /**
     * Converts a plain Java value: null, Boolean, Number (integral types to long, others to
     * double), CharSequence or Character, Collection and Map (keys become strings), recursively.
     * A TValue is returned as is, so lists and maps may already hold TValues.
     */
    public static TValue of(Object o) {
        if (o == null) return new TValue();
        if (o instanceof TValue) return (TValue) o;
        if (o instanceof Boolean) return of(_Fields.BOOL_VAL, o);
        // BigDecimal is checked before the general Number case, so 2.5 gives DOUBLE_VAL 2.5, while
        // an Integer 42 falls through to LONG_VAL 42.
        if (o instanceof Double || o instanceof Float || o instanceof java.math.BigDecimal) return of(_Fields.DOUBLE_VAL, ((Number) o).doubleValue());
        if (o instanceof Number) return of(_Fields.LONG_VAL, ((Number) o).longValue());
        if (o instanceof CharSequence || o instanceof Character) return of(_Fields.STRING_VAL, o.toString());
        if (o instanceof Collection) {
            List<TValue> list = new ArrayList<>();
            for (Object e : (Collection<?>) o) list.add(of(e));
            return of(_Fields.LIST_VAL, list);
        }
        if (o instanceof Map) return of(_Fields.MAP_VAL, mapOf((Map<?, ?>) o));
        throw new IllegalArgumentException("Cannot convert " + o.getClass().getName() + " to TValue");
    }

    /** Converts every value of a plain map with {@link #of(Object)}, e.g. for properties or params. */
    public static Map<String, TValue> mapOf(Map<?, ?> map) {
        if (map == null) return null;
        Map<String, TValue> out = new LinkedHashMap<>();
        // Keys become strings through String.valueOf, so a null key becomes "null" and keys such
        // as 1 and "1" collide, with the later one in iteration order replacing the earlier.
        for (Map.Entry<?, ?> e : map.entrySet()) out.put(String.valueOf(e.getKey()), of(e.getValue()));
        return out;
    }

    /** Returns Boolean, Long, Double, String, List, Map (of plain values, recursively) or null. */
    public Object toObject() {
        List<TValue> list = getListVal();
        if (list != null) {
            List<Object> out = new ArrayList<>(list.size());
            for (TValue e : list) out.add(e == null ? null : e.toObject());
            return out;
        }
        Map<String, TValue> map = getMapVal();
        if (map != null) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, TValue> e : map.entrySet()) out.put(e.getKey(), e.getValue() == null ? null : e.getValue().toObject());
            return out;
        }
        // For the scalar cases the first non-null slot is the value, e.g. BOOL_VAL true returns
        // Boolean.TRUE. List and map are handled above because their elements need converting.
        for (Object v : values) if (v != null) return v;
        return null;
    }

    /** The field that is set, or null for the null value. */
    public _Fields getSetField() {
        // Scans in enum order and relies on the single-field rule, so the first set field is the
        // only one.
        for (_Fields f : FIELDS) if (isSet(f)) return f;
        return null;
    }

    public boolean isNull() {
        return getSetField() == null;
    }

    public Boolean getBoolVal() {
        return get(_Fields.BOOL_VAL);
    }

    public Long getLongVal() {
        return get(_Fields.LONG_VAL);
    }

    public Double getDoubleVal() {
        return get(_Fields.DOUBLE_VAL);
    }

    public String getStringVal() {
        return get(_Fields.STRING_VAL);
    }

    public List<TValue> getListVal() {
        return get(_Fields.LIST_VAL);
    }

    public Map<String, TValue> getMapVal() {
        return get(_Fields.MAP_VAL);
    }
}
