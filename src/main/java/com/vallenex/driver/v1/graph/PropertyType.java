/*
 * Describes the type of a graph property as one of sixteen base kinds, plus an element kind for
 * LIST and SET or a key and a value kind for MAP. Scalar kinds are served by shared static
 * instances. buildList, buildSet and buildMap check their element kinds and create new instances,
 * so collection types cannot nest and cannot hold point kinds. valueOf turns kind triples back
 * into these objects, toString renders them as text such as LIST<LONG>, and equals compares all
 * three kinds.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.driver.v1.exceptions.ParamException;

import java.util.Objects;

/**
 * @Description 定义属性类型的类
 * 支持的类型包括 STRING BYTE INT UINT LONG FLOAT DOUBLE BIGDECIMAL CHAR BOOLEAN DATETIME GEOGRAPHICPOINT CARTESIANPOINT LIST MAP SET 共16种类型
 */
public class PropertyType {
    /**
     * 属性支持的基本类型 STRING BYTE INT UINT LONG FLOAT DOUBLE BIGDECIMAL CHAR BOOLEAN DATETIME GEOGRAPHICPOINT CARTESIANPOINT LIST MAP SET 共16种类型
     */
    public enum PrimitiveDataType {
        BYTE,
        INT,
        UINT,
        LONG,
        FLOAT,
        DOUBLE,
        BIGDECIMAL,
        CHAR,
        STRING,
        BOOLEAN,
        DATETIME,
        GEOGRAPHICPOINT,
        CARTESIANPOINT,
        /**
         * The builders pair these three container kinds with element kinds stored in firstSign
         * and, for MAP, secondSign.
         */
        LIST,
        SET,
        MAP;
    }

    /**
     * 对类型的字符串解释
     */
    @Override
    public String toString() {
        // For LIST and SET only firstSign is printed; for example buildSet(STRING) prints as
        // SET<STRING>.
        if (primitiveDataType == PrimitiveDataType.LIST || primitiveDataType == PrimitiveDataType.SET) {
            return primitiveDataType + "<" + firstSign + ">";
        }
        // MAP prints both kinds in key, value order: buildMap(STRING, INT) prints as MAP<STRING,
        // INT>.
        if (primitiveDataType == PrimitiveDataType.MAP) {
            return primitiveDataType + "<" + firstSign + ", " + secondSign + ">";
        }
        // Scalar kinds print just the enum name, and both sign fields are ignored.
        return primitiveDataType.toString();
    }

    /**
     * Shared instances for the thirteen scalar kinds; valueOf returns these, so every scalar type
     * obtained through it is the same object for the same kind.
     */
    public static PropertyType BYTE = new PropertyType(PrimitiveDataType.BYTE);
    public static PropertyType INT = new PropertyType(PrimitiveDataType.INT);
    public static PropertyType UINT = new PropertyType(PrimitiveDataType.UINT);
    public static PropertyType FLOAT = new PropertyType(PrimitiveDataType.FLOAT);
    public static PropertyType DOUBLE = new PropertyType(PrimitiveDataType.DOUBLE);
    public static PropertyType LONG = new PropertyType(PrimitiveDataType.LONG);
    public static PropertyType BIGDECIMAL = new PropertyType(PrimitiveDataType.BIGDECIMAL);
    public static PropertyType CHAR = new PropertyType(PrimitiveDataType.CHAR);
    public static PropertyType STRING = new PropertyType(PrimitiveDataType.STRING);
    public static PropertyType BOOLEAN = new PropertyType(PrimitiveDataType.BOOLEAN);
    public static PropertyType DATETIME = new PropertyType(PrimitiveDataType.DATETIME);
    public static PropertyType GEOGRAPHICPOINT = new PropertyType(PrimitiveDataType.GEOGRAPHICPOINT);
    public static PropertyType CARTESIANPOINT = new PropertyType(PrimitiveDataType.CARTESIANPOINT);

    /**
     * 扩展了类型
     */
    private PrimitiveDataType primitiveDataType;
    /**
     * 扩展了类型的标识小类型
     */
    private PrimitiveDataType firstSign;
    /**
     * map 类型专为值而设置的小类型
     */
    private PrimitiveDataType secondSign;


    /**
     * The scalar constructor leaves firstSign and secondSign null, so scalar types compare equal
     * by their base kind alone.
     */
    private PropertyType(PrimitiveDataType primitiveDataType) {
        this.primitiveDataType = primitiveDataType;
    }

    private PropertyType(PrimitiveDataType primitiveDataType, PrimitiveDataType firstSign) {
        this.primitiveDataType = primitiveDataType;
        this.firstSign = firstSign;
    }

    private PropertyType(PrimitiveDataType primitiveDataType, PrimitiveDataType firstSign, PrimitiveDataType secondSign) {
        this.primitiveDataType = primitiveDataType;
        this.firstSign = firstSign;
        this.secondSign = secondSign;
    }


    /**
     * 构建List 类型 只支持STRING BOOLEAN INT LONG DOUBLE DATETIME BYTE CHAR UINT FLOAT BIGDECIMAL
     *
     * @param primitiveDataType List里的元素都是这些参数 不支持 LIST SET MAP GEOGRAPHICPOINT CARTESIANPOINT
     */
    public static PropertyType buildList(PrimitiveDataType primitiveDataType) {
        // Null and non-scalar element kinds are rejected before any instance is built, so a LIST
        // never holds collections or points.
        validateBuildCollection(primitiveDataType);
        return new PropertyType(PrimitiveDataType.LIST, primitiveDataType);
    }

    /**
     * 构建Map 类型 key和value 只支持STRING BOOLEAN INT LONG DOUBLE DATETIME BYTE CHAR UINT FLOAT  BIGDECIMAL
     *
     * @param keyPrimitiveDataType   key的参数类型 不支持 LIST SET MAP GEOGRAPHICPOINT CARTESIANPOINT
     * @param valuePrimitiveDataType value的参数类型 不支持 LIST SET MAP GEOGRAPHICPOINT CARTESIANPOINT
     */
    public static PropertyType buildMap(PrimitiveDataType keyPrimitiveDataType, PrimitiveDataType valuePrimitiveDataType) {
        // The key is checked before the value; the returned MAP keeps the key kind in firstSign
        // and the value kind in secondSign.
        validateBuildMap(keyPrimitiveDataType, valuePrimitiveDataType);
        return new PropertyType(PrimitiveDataType.MAP, keyPrimitiveDataType, valuePrimitiveDataType);
    }

    /**
     * 构建Set 类型 只支持STRING BOOLEAN INT LONG DOUBLE DATETIME BYTE CHAR UINT FLOAT BIGDECIMAL
     *
     * @param primitiveDataType Set里的元素都是这些参数 不支持 LIST SET MAP GEOGRAPHICPOINT CARTESIANPOINT
     */
    public static PropertyType buildSet(PrimitiveDataType primitiveDataType) {
        validateBuildCollection(primitiveDataType);
        return new PropertyType(PrimitiveDataType.SET, primitiveDataType);
    }

    /**
     * 判断是不是 Set
     */
    public static boolean isSet(PropertyType propertyType) {
        // Only the base kind is read; a null argument throws NullPointerException.
        if (propertyType.getPrimitiveDataType() == PrimitiveDataType.SET) {
            return true;
        }
        return false;
    }

    /**
     * 判断是不是 List
     */
    public static boolean isList(PropertyType propertyType) {
        if (propertyType.getPrimitiveDataType() == PrimitiveDataType.LIST) {
            return true;
        }
        return false;
    }

    /**
     * 判断是不是 MAP
     */
    public static boolean isMap(PropertyType propertyType) {
        if (propertyType.getPrimitiveDataType() == PrimitiveDataType.MAP) {
            return true;
        }
        return false;
    }

    /**
     * 判断是不是 集合 list set
     */
    public static boolean isCollection(PropertyType propertyType) {
        // True for LIST and SET but false for MAP, which isMap covers on its own.
        if (propertyType.getPrimitiveDataType() == PrimitiveDataType.LIST || propertyType.getPrimitiveDataType() == PrimitiveDataType.SET) {
            return true;
        }
        return false;
    }


    /**
     * Null is rejected first so that it gets its own message. Next, LIST, SET, MAP,
     * GEOGRAPHICPOINT and CARTESIANPOINT are rejected, which leaves the eleven scalar kinds named
     * in the message.
     */
    private static void validateBuildCollection(PrimitiveDataType primitiveDataType) {
        if (primitiveDataType == null) {
            throw new ParamException("Parameter [%s] cannot be empty", "primitiveDataType");
        }
        if (PrimitiveDataType.LIST.equals(primitiveDataType) ||
                PrimitiveDataType.SET.equals(primitiveDataType) ||
                PrimitiveDataType.MAP.equals(primitiveDataType) ||
                PrimitiveDataType.GEOGRAPHICPOINT.equals(primitiveDataType) ||
                PrimitiveDataType.CARTESIANPOINT.equals(primitiveDataType)) {
            throw new ParamException("Parameter [%s] support [STRING, BOOLEAN, INT, LONG, DOUBLE, DATETIME, BYTE, CHAR, UINT, FLOAT, BIGDECIMAL]", "primitiveDataType");
        }
    }


    /**
     * The order of checks is key null, key kind, value null, value kind, and the first failure
     * decides which parameter name is reported; buildMap(null, null) reports keyPrimitiveDataType.
     */
    private static void validateBuildMap(PrimitiveDataType keyPrimitiveDataType, PrimitiveDataType valuePrimitiveDataType) {
        if (keyPrimitiveDataType == null) {
            throw new ParamException("Parameter [%s] cannot be empty", "keyPrimitiveDataType");
        }
        if (Objects.equals(PrimitiveDataType.LIST, keyPrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.SET, keyPrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.MAP, keyPrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.GEOGRAPHICPOINT, keyPrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.CARTESIANPOINT, keyPrimitiveDataType)) {
            throw new ParamException("Parameter [%s] support [STRING, BOOLEAN, INT, LONG, DOUBLE, DATETIME, BYTE, CHAR, UINT, FLOAT, BIGDECIMAL]", "keyPrimitiveDataType");
        }

        if (valuePrimitiveDataType == null) {
            throw new ParamException("Parameter [%s] cannot be empty", "valuePrimitiveDataType");
        }
        if (Objects.equals(PrimitiveDataType.LIST, valuePrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.SET, valuePrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.MAP, valuePrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.GEOGRAPHICPOINT, valuePrimitiveDataType) ||
                Objects.equals(PrimitiveDataType.CARTESIANPOINT, valuePrimitiveDataType)) {
            throw new ParamException("Parameter [%s] support [STRING, BOOLEAN, INT, LONG, DOUBLE, DATETIME, BYTE, CHAR, UINT, FLOAT, BIGDECIMAL]", "valuePrimitiveDataType");
        }
    }


    public PrimitiveDataType getPrimitiveDataType() {
        return primitiveDataType;
    }

    /**
     * Changes this instance in place; scalar instances are the shared static constants, so a
     * change to one is seen by every holder of it.
     */
    public void setPrimitiveDataType(PrimitiveDataType primitiveDataType) {
        this.primitiveDataType = primitiveDataType;
    }

    public PrimitiveDataType getFirstSign() {
        return firstSign;
    }

    public void setFirstSign(PrimitiveDataType firstSign) {
        this.firstSign = firstSign;
    }

    public PrimitiveDataType getSecondSign() {
        return secondSign;
    }

    /**
     * Scalar kinds return the shared constants and ignore both signs. LIST and SET use firstSign
     * and MAP uses both, and these go through the builders, so invalid or null element kinds throw
     * ParamException. A null type throws NullPointerException at the switch.
     */
    public static PropertyType valueOf(PrimitiveDataType type, PrimitiveDataType firstSign, PrimitiveDataType secondSign) {
        switch (type) {
            case BYTE:
                return BYTE;
            case INT:
                return INT;
            case UINT:
                return UINT;
            case LONG:
                return LONG;
            case FLOAT:
                return FLOAT;
            case DOUBLE:
                return DOUBLE;
            case BIGDECIMAL:
                return BIGDECIMAL;
            case CHAR:
                return CHAR;
            case STRING:
                return STRING;
            case BOOLEAN:
                return BOOLEAN;
            case DATETIME:
                return DATETIME;
            case GEOGRAPHICPOINT:
                return GEOGRAPHICPOINT;
            case CARTESIANPOINT:
                return CARTESIANPOINT;
            // Example: valueOf(LIST, INT, null) returns a new LIST<INT>, equal to the result of
            // another such call but not the same object.
            case LIST:
                return buildList(firstSign);
            case SET:
                return buildSet(firstSign);
            case MAP:
                return buildMap(firstSign, secondSign);
            default:
                return null;
        }
    }

    /**
     * With secondSign fixed to null, LIST and SET build normally, but a MAP request fails
     * validation on valuePrimitiveDataType.
     */
    public static PropertyType valueOf(PrimitiveDataType type, PrimitiveDataType firstSign) {
        return valueOf(type, firstSign, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PropertyType that = (PropertyType) o;

        // Enum kinds compare by identity; two MAP types with the same key kind but different value
        // kinds are not equal.
        return primitiveDataType == that.primitiveDataType && firstSign == that.firstSign
                && secondSign == that.secondSign;
    }

    @Override
    public int hashCode() {
        // Only the base and first kinds are hashed. This stays consistent with equals, because
        // equal objects share both, while MAP types that differ only in value kind get the same
        // hash.
        return Objects.hash(primitiveDataType, firstSign);
    }
}
