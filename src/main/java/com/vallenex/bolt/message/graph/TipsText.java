/*
 * Holds message templates for String.format, filled with parameter, property, type, graph, user or
 * field names. Each %s or %d must get a matching argument. Too few arguments make String.format
 * throw MissingFormatArgumentException, while extra arguments are ignored.
 */
package com.vallenex.bolt.message.graph;

public class TipsText {
    public static final String PARAM_FORMAT = "Parameter [%s]";
    public static final String POSITIVE_FORMAT = "Parameter [%s] cannot be smaller than 0";
    public static final String NOT_EMPTY_FORMAT = "Parameter [%s] cannot be empty";
    public static final String FORMAT_ERROR = "Parameter [%s] incorrect format";
    public static final String NOT_PROP_NAME_FORMAT = "Parameter [%s] property name cannot be empty";
    /**
     * Takes four arguments in order: the parameter, its triggering value, the dependent parameter
     * and the value that parameter must have.
     */
    public static final String RELEVANCE_PARAM_FORMAT = "Parameter [%s] when it is %s Parameter [%s] must be %s";
    public static final String INCLUDE_PARAM_FORMAT = "Parameter [%s] must contain the value of Parameter [%s]";
    public static final String PROP_FORMAT = "Property [%s] ";
    /**
     * Takes two arguments, first the parameter and then the property, in that order.
     */
    public static final String NOT_PROP_TYPE_FORMAT = "Parameter [%s]Property [%s]  property type cannot be empty";
    public static final String NOT_PROP_VALUE_FORMAT = "Property [%s]  value cannot be empty.";
    public static final String PROP_TYPE_ERROR_FORMAT = "Property [%s]  property type cannot be: %s";
    public static final String NOT_PROP_FORMAT = "Property [%s]  doesn't exist";
    public static final String PROP_FOUND_FORMAT = "Property [%s]  already exists";//属性 [%s]  已经存在
    public static final String TYPE_FORMAT = "type [%s]";
    public static final String NOT_TYPE_FORMAT = "type [%s] doesn't exist";
    public static final String TYPE_FOUND_FORMAT = "type [%s] already exists";
    public static final String PARAM_TYPE_ERROR_FORMAT = "Parameter [%s] type must be: %s";
    public static final String NOT_EQUALS_FORMAT = "Parameter [%s] cannot be equal to Parameter [%s]";
    public static final String TYPE_ERROR_FORMAT = "Parameter [%s] data type error";
    /**
     * The second placeholder is %d, so it needs an integer argument. For example,
     * format(DEPTH_ERROR_FORMAT, "depth", 0) gives "Parameter [depth] should be greater than 0",
     * while passing a String there throws IllegalFormatConversionException.
     */
    public static final String DEPTH_ERROR_FORMAT = "Parameter [%s] should be greater than %d";
    public static final String DEPTH_LIST_ERROR_FORMAT = "Parameter [%s] the direction list size should be 1, or the same as the depth value";
    public static final String NOT_GRAPH_FORMAT = "Graph [%s] doesn't exist";

    public static final String DIRECTION_FORMAT = "Parameter [%s] support [BOTH, OUT, IN]";
    public static final String PROPERTY_TYPE_FORMAT = "Parameter [%s] support [STRING, BOOLEAN, INT, LONG, DOUBLE, DATETIME, BYTE, CHAR, UINT, FLOAT, BIGDECIMAL, GEOGRAPHICPOINT, CARTESIANPOINT, LIST, SET, MAP]";
    /**
     * Lists only the scalar types, without GEOGRAPHICPOINT, CARTESIANPOINT, LIST, SET or MAP,
     * unlike the list just above.
     */
    public static final String PROPERTY_TYPE_COLLECTION_FORMAT = "Parameter [%s] support [STRING, BOOLEAN, INT, LONG, DOUBLE, DATETIME, BYTE, CHAR, UINT, FLOAT, BIGDECIMAL]";

    /**
     * From here on the templates name users, user groups and fields instead of parameters; each
     * takes a single %s.
     */
    public static final String NO_USER = "User [%s] doesn't exist";
    public static final String NO_USER_GROUP = "User group: [%s] doesn't exist";
    public static final String NO_USER_OR_NO_PERMISSION = "User: [%s] doesn't exist or doesn't have permission to operate this user";
    public static final String FIELD_CAN_NOT_NULL = "Field [%s] cannot be null";
    public static final String FIELD_CAN_NOT_NEGATIVE = "Field [%s] cannot be negative";
    public static final String FIELD_CAN_NOT_EMPTY = "Field [%s] cannot be empty";


};
