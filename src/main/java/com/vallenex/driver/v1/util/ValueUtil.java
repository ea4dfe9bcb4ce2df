/*
 * Converts driver-side Java values and graph element descriptions into Value-typed parameter maps
 * keyed by Param index strings. The single-element vertex and edge builders first check their
 * required fields through Assert. They then store each field under its Param key and pass the raw
 * property map to getMapValueProperty, which converts each entry with getProperty. The list
 * builders check the list and each element, and most call the matching single-element builder per
 * element in list order, collecting the results under the Param.list key. PropertyType
 * descriptions are flattened separately by classMapToString and propertyTypeToMapValue.
 */
package com.vallenex.driver.v1.util;

import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.internal.value.NullValue;
import com.vallenex.driver.internal.value.StringValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.graph.EdgeInfo;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexId;
import com.vallenex.driver.v1.graph.EdgeInfoByVertexPk;
import com.vallenex.driver.v1.graph.PropertyType;
import com.vallenex.driver.v1.graph.VariousMap;
import com.vallenex.driver.v1.graph.VertexInfoById;
import com.vallenex.driver.v1.graph.VertexInfoByPk;
import com.vallenex.driver.v1.types.Point;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and no fields, so its methods keep no state between calls and can be
 * used in any order.
 */
public class ValueUtil {

    /**
     * Maps each property name to a small map of type fields. dataType is always present, firstSign
     * is added for LIST, SET and MAP, and secondSign for MAP alone. For example, a MAP property
     * yields three entries, a LIST property two and a scalar property one. A null classMap gives
     * an empty map value rather than an error. An empty or null name, or a null type, throws
     * ParamException naming paramName and stops the whole conversion.
     */
    public static Value classMapToString(Map<String, PropertyType> classMap, String paramName) {
        Map<String, Map<String, String>> typesByProperty = new HashMap<String, Map<String, String>>();
        if (classMap != null) {
            for (Map.Entry<String, PropertyType> entry : classMap.entrySet()) {
                String propName = entry.getKey();//属性名
                PropertyType type = entry.getValue();//属性类型

                if (propName == null || propName.isEmpty()) {//属性名不能为空
                    throw new ParamException("Parameter [%s] property name cannot be empty", paramName);
                }

                if (type == null) {//属性类型不能为空
                    throw new ParamException(String.format("Parameter [%s]Property [%s]  property type cannot be empty", paramName, propName));
                }

                HashMap<String, String> map = new HashMap<String, String>();
                // The primitive type is stored as its toString text, so the receiver gets the
                // enum's string form rather than the enum itself.
                map.put(Param.dataType.getIndexStr(), type.getPrimitiveDataType().toString());//放入dataType

                if (PropertyType.PrimitiveDataType.LIST.equals(type.getPrimitiveDataType()) ||
                        PropertyType.PrimitiveDataType.SET.equals(type.getPrimitiveDataType()) ||
                        PropertyType.PrimitiveDataType.MAP.equals(type.getPrimitiveDataType())) {
                    map.put(Param.firstSign.getIndexStr(), type.getFirstSign().toString());//放入firstSign
                }

                if (PropertyType.PrimitiveDataType.MAP.equals(type.getPrimitiveDataType())) {
                    map.put(Param.secondSign.getIndexStr(), type.getSecondSign().toString());//放入secondSign
                }

                typesByProperty.put(propName, map);
            }
        }
        return Values.value(typesByProperty);
    }


    /**
     * Flattens a single type the same way as classMapToString, but a null propType yields an empty
     * map value instead of an exception. MAP sets firstSign and secondSign in one branch, while
     * LIST and SET set firstSign only.
     */
    public static Value propertyTypeToMapValue(PropertyType propType) {
        Map<String, String> typeInfo = new HashMap<String, String>();
        if (propType != null) {
            PropertyType.PrimitiveDataType type = propType.getPrimitiveDataType();//数据类型

            typeInfo.put(Param.dataType.getIndexStr(), type.toString());//放入dataType

            if (PropertyType.PrimitiveDataType.LIST.equals(type) ||
                    PropertyType.PrimitiveDataType.SET.equals(type)) {
                typeInfo.put(Param.firstSign.getIndexStr(), propType.getFirstSign().toString());//放入firstSign
            }

            if (PropertyType.PrimitiveDataType.MAP.equals(type)) {
                typeInfo.put(Param.firstSign.getIndexStr(), propType.getFirstSign().toString());//放入firstSign
                typeInfo.put(Param.secondSign.getIndexStr(), propType.getSecondSign().toString());//放入secondSign
            }
        }
        return Values.value(typeInfo);
    }


    /**
     * Returns Values.NULL for a null string instead of wrapping it, so callers can pass optional
     * strings straight through.
     */
    public static Value stringOrNullToValue(String value) {
        if (value == null) {
            return Values.NULL;
        }
        return new StringValue(value);
    }

    /**
     * Overload that uses the enum constant's name as the parameter name in error messages.
     */
    public static Value classMapToString(Map<String, PropertyType> classMap, Param paramName) {
        return classMapToString(classMap, paramName.name());
    }


    //<editor-fold desc="属性值转为Map，在判断参数与属性类型是否一致">
    public static Value getMapValueProperty(Map<String, Object> propertyMap, boolean allowNull, String paramName) {
        if (propertyMap == null || propertyMap.isEmpty()) {
            return Values.value(new HashMap<>());
        }

        Map<String, Value> asValues = new HashMap<>(propertyMap.size());//新建一个新的map，这个map里面的值是com.vallenex.driver.v1.Value,用来传值

        for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
            Object value = entry.getValue();
            // With allowNull false, a null entry is dropped silently before it reaches
            // getProperty, which would otherwise throw. For example, {a=1, b=null} becomes {a=1}.
            // With allowNull true, the entry is kept as NullValue.NULL.
            if (value == null && !allowNull) {//值为null时,不允许为null
                continue;
            }
            // Any unsupported value type throws from getProperty, and the whole map conversion is
            // abandoned.
            asValues.put(entry.getKey(), getProperty(entry.getKey(), entry.getValue(), allowNull));
        }

        return new MapValue(asValues);//完成转换
    }


    public static Value getMapValueProperty(Map<String, Object> propertyMap, boolean allowNull, Param paramName) {
        return getMapValueProperty(propertyMap, allowNull, paramName.name());
    }
    //</editor-fold>

    public static Value getProperty(String propName, Object value, boolean allowNull) {
        // Null is accepted only when allowNull is set; otherwise the exception reports the
        // property name.
        if (value == null) {
            if (allowNull) {
                return NullValue.NULL;
            } else {
                throw new ParamException("Property [%s]  value cannot be empty.", propName);
            }
        }

        if (value instanceof String) {
            return Values.value((String) value);
        }

        if (value instanceof Character) {
            return Values.value(value);
        }

        if (value instanceof Byte) {
            return Values.value(value);
        }

        if (value instanceof Float) {
            return Values.value(value);
        }

        if (value instanceof Point) {
            return Values.value(value);
        }

        if (value instanceof BigDecimal) {
            return Values.value(value);
        }

        // Double, Long, Integer and Boolean are unboxed here. This makes Java pick the primitive
        // overloads of Values.value instead of the overload taking Object used in the checks
        // above.
        if (value instanceof Double) {
            return Values.value(((Double) value).doubleValue());
        }


        if (value instanceof Long) {
            return Values.value(((Long) value).longValue());
        }


        if (value instanceof Integer) {
            return Values.value(((Integer) value).intValue());
        }

        if (value instanceof Boolean) {
            return Values.value(((Boolean) value).booleanValue());
        }


        // Collections are the only case where propName and allowNull are also passed on to
        // Values.value.
        if (value instanceof Collection) {
            return Values.value((Collection) value, propName, allowNull);
        }

        if (value instanceof VariousMap) {
            return Values.value((VariousMap) value);
        }

        throw new ParamException("Property [%s]  property type cannot be: %s", propName, value.getClass().getSimpleName());
    }

    /**
     * Overload that uses the enum constant's name as the property name in error messages.
     */
    public static Value getProperty(Param propName, Object value, boolean allowNull){
        return getProperty(propName.name(), value, allowNull);
    }

    /**
     * Rejects pk or type through Assert before anything is built. The result holds pk, type,
     * isMerge and the converted property map, each under its Param index string.
     */
    public static Map<String, Value> vertexInfoByPk(String pk, String type, Map<String, Object> property, boolean allowNull, boolean isMerge) {

        Assert.notEmptyAllowed(pk, Param.pk);
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.pk.getIndexStr(), Values.value(pk));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isMerge.getIndexStr(), Values.value(isMerge));
        parameters.put(Param.property.getIndexStr(), getMapValueProperty(property, allowNull, Param.property));

        return parameters;
    }

    //<editor-fold desc="param_vertexInfoById">
    public static Map<String, Value> vertexInfoById(long id, Map<String, Object> property, boolean allowNull, boolean isMerge) {
        Assert.positiveAllowed(id, Param.id);

        Map<String, Value> parameters = new HashMap<>();
        parameters.put(Param.id.getIndexStr(), Values.value(id));
        parameters.put(Param.isMerge.getIndexStr(), Values.value(isMerge));
        parameters.put(Param.property.getIndexStr(), getMapValueProperty(property, allowNull, Param.property));

        return parameters;
    }

    /**
     * The result has a single Param.list entry. Its list is placed in the map before the loop
     * fills it, so the returned map holds every converted element in input order.
     */
    public static Map<String, List<Map<String, Value>>> vertexInfoByIds(List<VertexInfoById> list, boolean allowNull, Param paramName) {
        Assert.notEmptyListAllowed(list, paramName);

        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(), parameter);

        for (VertexInfoById info : list) {
            // A null element throws, and because nothing is returned, the elements already
            // converted are discarded along with it.
            Assert.notNullAllowed(info, "vertexInfoById");

            long id = info.getId();
            Map<String, Object> property = info.getProperty();
            boolean isMerge = info.isMerge();

            parameter.add(vertexInfoById(id, property, allowNull, isMerge));
        }
        return parameters;
    }
    //</editor-fold>

    //<editor-fold desc="param_vertexInfoByPk">
    public static Map<String, List<Map<String, Value>>> vertexInfoByPks(List<VertexInfoByPk> list, boolean allowNull, Param paramName) {
        Assert.notEmptyListAllowed(list, paramName);

        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(), parameter);

        for (VertexInfoByPk info : list) {
            Assert.notNullAllowed(info, "vertexInfoByPk");

            String pk = info.getPk();
            String type = info.getType();
            Map<String, Object> property = info.getProperty();
            boolean isMerge = info.isMerge();

            parameter.add(vertexInfoByPk(pk, type, property, allowNull, isMerge));
        }
        return parameters;
    }
    //</editor-fold>

    //<editor-fold desc="param_edgeInfoByPk">
    public static Map<String, Value> edgeInfoByPk(String fromPk, String fromType, boolean createFrom, String toPk, String toType, boolean createTo, String type, Map<String, Object> property, boolean allowNull, boolean isMerge) {
        Assert.notEmptyAllowed(fromPk, Param.fromPk);
        Assert.notEmptyAllowed(fromType, Param.fromType);
        Assert.notEmptyAllowed(toPk, Param.toPk);
        Assert.notEmptyAllowed(toType, Param.toType);
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.fromPk.getIndexStr(), Values.value(fromPk));
        parameters.put(Param.fromType.getIndexStr(), Values.value(fromType));

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        parameters.put(Param.toPk.getIndexStr(), Values.value(toPk));
        parameters.put(Param.toType.getIndexStr(), Values.value(toType));

        parameters.put(Param.createFrom.getIndexStr(), Values.value(createFrom));
        parameters.put(Param.createTo.getIndexStr(), Values.value(createTo));
        parameters.put(Param.isMerge.getIndexStr(), Values.value(isMerge));
        parameters.put(Param.property.getIndexStr(), getMapValueProperty(property, allowNull, Param.property));

        return parameters;
    }
    //</editor-fold>


    //<editor-fold desc="param_edgeInfoByPks">
    public static Map<String, List<Map<String, Value>>> edgeInfoByPks(List<EdgeInfoByVertexPk> list, boolean allowNull, Param paramName) {
        Assert.notEmptyListAllowed(list, paramName);

        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(), parameter);

        EdgeInfoByVertexPk info;
        for (int i = 0; i < list.size(); i++) {

            info = list.get(i);

            Assert.notNullAllowed(info, "edgeInfoByPk");

            String fromPrimaryKey = info.getFromPk();
            String fromType = info.getFromType();
            String toPrimaryKey = info.getToPk();
            String toType = info.getToType();
            boolean createFrom = info.isCreateFrom();
            boolean createTo = info.isCreateTo();
            boolean isMerge = info.isMerge();
            String type = info.getType();
            Map<String, Object> property = info.getProperty();

            parameter.add(edgeInfoByPk(fromPrimaryKey, fromType, createFrom, toPrimaryKey, toType, createTo, type, property, allowNull, isMerge));
        }
        return parameters;
    }
    //</editor-fold>

    //<editor-fold desc="param_edgeInfoById">
    public static Map<String, Value> edgeInfoById(long fromId, long toId, String type, Map<String, Object> property, boolean allowNull, boolean isMerge) {

        Assert.positiveAllowed(fromId, Param.fromId);
        Assert.positiveAllowed(toId, Param.toId);
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameter = new HashMap<>();

        parameter.put(Param.fromId.getIndexStr(), Values.value(fromId));

        parameter.put(Param.type.getIndexStr(), Values.value(type));

        parameter.put(Param.toId.getIndexStr(), Values.value(toId));

        parameter.put(Param.isMerge.getIndexStr(), Values.value(isMerge));

        parameter.put(Param.property.getIndexStr(), getMapValueProperty(property, allowNull, Param.property));

        return parameter;
    }

    /**
     * Delegates each element to edgeInfoById and gathers the resulting maps under Param.list in
     * input order.
     */
    public static Map<String, List<Map<String, Value>>> edgeInfoByIds(List<EdgeInfoByVertexId> list, boolean allowNull, Param paramName) {
        Assert.notEmptyListAllowed(list, paramName);

        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(), parameter);

        for (EdgeInfoByVertexId info : list) {

            Assert.notNullAllowed(info, "edgeInfoById");

            long fromId = info.getFromId();
            long toId = info.getToId();

            String type = info.getType();
            Map<String, Object> property = info.getProperty();
            boolean isMerge = info.isMerge();

            parameter.add(edgeInfoById(fromId, toId, type, property, allowNull, isMerge));
        }
        return parameters;
    }
    //</editor-fold>

    //<editor-fold desc="param_edgeInfoByEdgeIds">
    public static Map<String, List<Map<String, Value>>> edgeInfoByEdgeIds(List<EdgeInfo> list, boolean allowNull, Param paramName) {
        Assert.notEmptyListAllowed(list, paramName);

        Map<String, List<Map<String, Value>>> parameters = new HashMap<>();
        List<Map<String, Value>> parameter = new ArrayList<>();
        parameters.put(Param.list.getIndexStr(), parameter);

        for (EdgeInfo info : list) {

            Assert.notNullAllowed(info, "edgeInfoByEdgeId");

            // Only the element and its edge id are validated. Its property map goes through the
            // same conversion as in the other builders.
            String edgeId = info.getEdgeId();

            // An edge id rejected by edgeIdAllowed throws here, before the element's map is
            // created.
            Assert.edgeIdAllowed(edgeId, Param.edgeId);

            Map<String, Value> map = new HashMap<>();
            map.put(Param.edgeId.getIndexStr(), Values.value(edgeId));
            map.put(Param.property.getIndexStr(), getMapValueProperty(info.getProperty(), allowNull, Param.property));
            map.put(Param.isMerge.getIndexStr(), Values.value(info.isMerge()));

            parameter.add(map);
        }
        return parameters;
    }
    //</editor-fold>

    public static Map<String, Value> edgeAccurate(String type, String fromPk, String fromType, String toPk, String toType, String propertyName, Object propertyValue) {
        Assert.notEmptyAllowed(type, Param.type);

        Assert.notEmptyAllowed(fromPk, Param.fromPk);

        Assert.notEmptyAllowed(fromType, Param.fromType);

        Assert.notEmptyAllowed(toPk, Param.toPk);

        Assert.notEmptyAllowed(toType, Param.toType);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.fromPk.getIndexStr(), Values.value(fromPk));

        parameters.put(Param.fromType.getIndexStr(), Values.value(fromType));

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        parameters.put(Param.toPk.getIndexStr(), Values.value(toPk));

        parameters.put(Param.toType.getIndexStr(), Values.value(toType));

        // The pair is added only when the name is non-empty, and then propertyValue must be
        // non-null. With a null or empty name, propertyValue is ignored even if it is set.
        if(propertyName!=null && propertyName.length()!=0) {
            Assert.notNullAllowed(propertyValue, Param.propertyValue);

            parameters.put(Param.propertyName.getIndexStr(), Values.value(propertyName));
            // The value goes straight to Values.value rather than through getProperty, so
            // getProperty's type checks and its unboxing do not apply here.
            parameters.put(Param.propertyValue.getIndexStr(), Values.value(propertyValue));
        }

        return parameters;
    }

}
