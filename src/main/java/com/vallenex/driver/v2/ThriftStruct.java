/*
 * Implements Thrift TBase generically for every driver struct. Subclasses pass their field enum
 * and one FieldValueMetaData per slot, and accessors, copy, compare, equality and serialization
 * all work on the shared values array. Field ids and names come from the enum through Field, slots
 * come from the ordinal or the optional cases table, and wire types come from meta. read and write
 * walk that metadata recursively through readValue and writeValue, so nested structs, lists and
 * maps need no per-struct code. A subclass needs a no-argument constructor, since deepCopy and
 * nested reads create instances by reflection.
 */
package com.vallenex.driver.v2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import thirdparty.org.apache.thrift.TBase;
import thirdparty.org.apache.thrift.TBaseHelper;
import thirdparty.org.apache.thrift.TException;
import thirdparty.org.apache.thrift.TFieldIdEnum;
import thirdparty.org.apache.thrift.meta_data.FieldValueMetaData;
import thirdparty.org.apache.thrift.meta_data.ListMetaData;
import thirdparty.org.apache.thrift.meta_data.MapMetaData;
import thirdparty.org.apache.thrift.meta_data.StructMetaData;
import thirdparty.org.apache.thrift.protocol.TField;
import thirdparty.org.apache.thrift.protocol.TList;
import thirdparty.org.apache.thrift.protocol.TMap;
import thirdparty.org.apache.thrift.protocol.TProtocol;
import thirdparty.org.apache.thrift.protocol.TProtocolException;
import thirdparty.org.apache.thrift.protocol.TProtocolUtil;
import thirdparty.org.apache.thrift.protocol.TStruct;
import thirdparty.org.apache.thrift.protocol.TType;

/**
 * Generic Thrift struct: the field values are kept in an array of slots and are read and written
 * from a {@link FieldValueMetaData} per slot (plain types, struct, list and map), so subclasses
 * only declare their fields.
 * A null slot means the field is not set, and unset fields are not written.
 */
abstract class ThriftStruct<T extends ThriftStruct<T, F>, F extends ThriftStruct.Field> implements TBase<T, F> {
    /**
     * Field constants of a struct. The Thrift field id is the position in the enum counted from 1,
     * except for SUCCESS (the return value of a call), which is 0. The field name is the constant
     * name in lower camel case (PRIMARY_KEY is primaryKey).
     */
    interface Field extends TFieldIdEnum {
        /**
         * Cache of field names shared by every struct's enum and filled lazily. A concurrent map
         * lets several threads compute names at once.
         */
        Map<Field, String> NAMES = new ConcurrentHashMap<>();

        String name();

        int ordinal();

        @Override
        default short getThriftFieldId() {
            // For TBatchNode, PRIMARY_KEY has ordinal 1 and so id 2, while a SUCCESS constant gets
            // 0 whatever its position.
            return (short) ("SUCCESS".equals(name()) ? 0 : ordinal() + 1);
        }

        @Override
        default String getFieldName() {
            return NAMES.computeIfAbsent(this, f -> {
                StringBuilder sb = new StringBuilder();
                // Example: SOURCE_PRIMARY_KEY lowercases and splits into source, primary and key,
                // and every part after the first is capitalized, giving sourcePrimaryKey.
                for (String part : f.name().toLowerCase().split("_")) {
                    sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
                }
                return sb.toString();
            });
        }
    }

    static final FieldValueMetaData STRING = new FieldValueMetaData(TType.STRING);
    static final FieldValueMetaData VALUE = struct(TValue.class);
    static final FieldValueMetaData VALUE_MAP = map(STRING, VALUE);

    @SuppressWarnings("rawtypes")
    static FieldValueMetaData struct(Class<? extends TBase> type) {
        return new StructMetaData(TType.STRUCT, type);
    }

    static FieldValueMetaData list(FieldValueMetaData elem) {
        return new ListMetaData(TType.LIST, elem);
    }

    static FieldValueMetaData map(FieldValueMetaData key, FieldValueMetaData value) {
        return new MapMetaData(TType.MAP, key, value);
    }

    private final F[] fields;
    /**
     * Optional table from field ordinal to slot plus one, so a struct can leave out enum
     * constants. Every subclass shown passes null.
     */
    private final int[] cases;
    private final FieldValueMetaData[] meta;
    /**
     * Holds one entry per meta entry, and null means unset. It is package-visible so TValue can
     * scan it directly.
     */
    final Object[] values;

    /**
     * @param fields the values of the _Fields enum
     * @param cases  case number per field ordinal (slot + 1, 0 for no such field); null means
     *               ordinal + 1
     * @param meta   the wire type of each slot
     */
    ThriftStruct(F[] fields, int[] cases, FieldValueMetaData... meta) {
        this.fields = fields;
        this.cases = cases;
        this.meta = meta;
        this.values = new Object[meta.length];
    }

    /** Slot of a field, or -1 when this struct has no such field. */
    private int slot(F field) {
        // Example with cases {1, 0, 2}: ordinal 0 is slot 0, ordinal 1 gives -1 and is absent, and
        // ordinal 2 is slot 1.
        return (cases == null ? field.ordinal() + 1 : cases[field.ordinal()]) - 1;
    }

    private int checkedSlot(F field) {
        int slot = slot(field);
        if (slot < 0) throw new IllegalStateException("No field " + field + " in " + getClass().getSimpleName());
        return slot;
    }

    /** Stores one slot; TValue overrides it to keep a single field set. */
    void set(int slot, Object value) {
        values[slot] = value;
    }

    /** Sets the fields in enum order and returns this. */
    @SuppressWarnings("unchecked")
    final T init(Object... args) {
        // Goes through setFieldValue, so a subclass override of set applies. At most fields.length
        // arguments are allowed, and missing trailing ones leave those fields unset.
        for (int i = 0; i < args.length; i++) setFieldValue(fields[i], args[i]);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    final <V> V get(F field) {
        return (V) getFieldValue(field);
    }

    @Override
    public F fieldForId(int fieldId) {
        // Linear scan matching ids from getThriftFieldId. An unknown id returns null, which read
        // uses to skip the field.
        for (F f : fields) if (f.getThriftFieldId() == fieldId) return f;
        return null;
    }

    @Override
    public boolean isSet(F field) {
        return values[checkedSlot(field)] != null;
    }

    @Override
    public Object getFieldValue(F field) {
        return values[checkedSlot(field)];
    }

    @Override
    public void setFieldValue(F field, Object value) {
        set(checkedSlot(field), value);
    }

    @Override
    public void clear() {
        Arrays.fill(values, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deepCopy() {
        T copy = (T) newInstance(getClass());
        // Writes the copy's slots directly and bypasses set, so an override such as TValue's is
        // not involved. Nested structs, lists and maps are copied recursively.
        for (int i = 0; i < values.length; i++) copy.values[i] = copyOf(values[i]);
        return copy;
    }

    private static Object copyOf(Object v) {
        // Map keys are copied too, and values of other types such as String, Long or Boolean are
        // shared as they are.
        if (v instanceof TBase) return ((TBase<?, ?>) v).deepCopy();
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) v) l.add(copyOf(e));
            return l;
        }
        if (v instanceof Map) {
            Map<Object, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(copyOf(e.getKey()), copyOf(e.getValue()));
            return m;
        }
        return v;
    }

    private static <S> S newInstance(Class<S> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    @Override
    public int compareTo(T other) {
        // Structs of different classes are ordered by class name, and structs of the same class
        // are compared slot by slot in slot order.
        if (other.getClass() != getClass()) return getClass().getName().compareTo(other.getClass().getName());
        for (int i = 0; i < values.length; i++) {
            Object a = values[i], b = other.values[i];
            // An unset slot sorts before a set one: null against "x" gives Boolean.compare(false,
            // true), which is -1, and two unset slots compare equal.
            int c = a == null || b == null ? Boolean.compare(a != null, b != null) : TBaseHelper.compareTo(a, b);
            if (c != 0) return c;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the class and the slot values, so they stay consistent.
        // Arrays.equals compares nested lists and maps through their own equals.
        return o != null && o.getClass() == getClass() && Arrays.equals(values, ((ThriftStruct<?, ?>) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('(');
        String sep = "";
        for (F f : fields) {
            int slot = slot(f);
            // Only set fields appear, named in lower camel case, e.g. TBatchNode(typeName:person,
            // primaryKey:7).
            if (slot >= 0 && values[slot] != null) {
                sb.append(sep).append(f.getFieldName()).append(':').append(values[slot]);
                sep = ", ";
            }
        }
        return sb.append(')').toString();
    }

    @Override
    public void read(TProtocol in) throws TException {
        // Clearing first leaves any field missing from the input unset instead of keeping an
        // earlier value.
        clear();
        in.readStructBegin();
        for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
            F f = fieldForId(field.id);
            int slot = f == null ? -1 : slot(f);
            // A field is kept only when its id is known here and its wire type matches the slot's
            // metadata. Otherwise its bytes are skipped, so unknown or retyped fields don't stop
            // the read.
            if (slot >= 0 && meta[slot].type == field.type) set(slot, readValue(in, meta[slot]));
            else TProtocolUtil.skip(in, field.type);
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    @Override
    public void write(TProtocol out) throws TException {
        out.writeStructBegin(new TStruct(getClass().getSimpleName()));
        // Fields are written in enum order with their computed ids and names, unset ones are left
        // out, and a STOP marker ends the struct for the reader's loop.
        for (F f : fields) {
            int slot = slot(f);
            if (slot < 0 || values[slot] == null) continue;
            out.writeFieldBegin(new TField(f.getFieldName(), meta[slot].type, f.getThriftFieldId()));
            writeValue(out, meta[slot], values[slot]);
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    private static Object readValue(TProtocol in, FieldValueMetaData m) throws TException {
        switch (m.type) {
            case TType.BOOL: return in.readBool();
            case TType.BYTE: return in.readByte();
            case TType.I16: return in.readI16();
            case TType.I32: return in.readI32();
            case TType.I64: return in.readI64();
            case TType.DOUBLE: return in.readDouble();
            case TType.STRING: return in.readString();
            // A nested struct is created by reflection from the metadata class and filled by its
            // own read, which recurses back here for its fields.
            case TType.STRUCT: {
                TBase<?, ?> s = newInstance(((StructMetaData) m).structClass);
                s.read(in);
                return s;
            }
            case TType.LIST: {
                FieldValueMetaData elem = ((ListMetaData) m).elemMetaData;
                TList l = in.readListBegin();
                List<Object> list = new ArrayList<>(l.size);
                for (int i = 0; i < l.size; i++) list.add(readValue(in, elem));
                in.readListEnd();
                return list;
            }
            case TType.MAP: {
                MapMetaData mm = (MapMetaData) m;
                TMap tm = in.readMapBegin();
                // The capacity is twice the announced size, so the map does not resize while
                // filling at the default load factor.
                Map<Object, Object> map = new LinkedHashMap<>(2 * tm.size);
                for (int i = 0; i < tm.size; i++) map.put(readValue(in, mm.keyMetaData), readValue(in, mm.valueMetaData));
                in.readMapEnd();
                return map;
            }
            default: throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Unsupported type " + m.type);
        }
    }

    private static void writeValue(TProtocol out, FieldValueMetaData m, Object v) throws TException {
        if (v == null) {
            // A null struct element goes out as an empty struct (for TValue: the null value).
            if (m.type != TType.STRUCT) throw new TProtocolException(TProtocolException.INVALID_DATA, "Null element of type " + m.type);
            v = newInstance(((StructMetaData) m).structClass);
        }
        switch (m.type) {
            // Each value is cast to the boxed type that matches the metadata, so a slot must hold
            // exactly that class, e.g. a Long for I64. An Integer there throws ClassCastException.
            case TType.BOOL: out.writeBool((Boolean) v); break;
            case TType.BYTE: out.writeByte((Byte) v); break;
            case TType.I16: out.writeI16((Short) v); break;
            case TType.I32: out.writeI32((Integer) v); break;
            case TType.I64: out.writeI64((Long) v); break;
            case TType.DOUBLE: out.writeDouble((Double) v); break;
            case TType.STRING: out.writeString((String) v); break;
            case TType.STRUCT: ((TBase<?, ?>) v).write(out); break;
            case TType.LIST: {
                FieldValueMetaData elem = ((ListMetaData) m).elemMetaData;
                List<?> list = (List<?>) v;
                out.writeListBegin(new TList(elem.type, list.size()));
                for (Object e : list) writeValue(out, elem, e);
                out.writeListEnd();
                break;
            }
            case TType.MAP: {
                MapMetaData mm = (MapMetaData) m;
                Map<?, ?> map = (Map<?, ?>) v;
                // The element and entry types in list and map headers come from the metadata, not
                // from the values, so an empty collection still carries its declared types.
                out.writeMapBegin(new TMap(mm.keyMetaData.type, mm.valueMetaData.type, map.size()));
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    writeValue(out, mm.keyMetaData, e.getKey());
                    writeValue(out, mm.valueMetaData, e.getValue());
                }
                out.writeMapEnd();
                break;
            }
            default: throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Unsupported type " + m.type);
        }
    }
}
