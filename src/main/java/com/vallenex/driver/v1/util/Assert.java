package com.vallenex.driver.v1.util;

import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.v1.exceptions.ParamException;
import com.vallenex.driver.v1.graph.PropertyType;

import java.util.Collection;
import java.util.Map;

/**
 * Validates API parameters, throwing ParamException with a message naming the parameter when a
 * check fails and returning normally otherwise. Most checks have a Param overload that passes
 * Param.name() to the String version, so both forms produce the same message. idAllowed and
 * edgeIdAllowed build on the simpler checks, running the null or empty check before any type or
 * format test.
 */
public class Assert {


    /**
     * Parameter [%s] cannot be negative
     */
    public static void positiveAllowed(long param, String paramName) {
        // Zero passes: -1 throws, while 0 and 1 return normally.
        if (param < 0) {
            throw new ParamException("Parameter [%s] cannot be smaller than 0", paramName);
        }
    }

    public static void positiveAllowed(long param, Param paramName) {
        // The enum constant's name becomes the parameter name in the message.
        positiveAllowed(param, paramName.name());
    }


    /*************************************** subgraph **************************************************/

    /**
     * Parameter [%s] depth should be greater than
     */
    public static void depthAllowed(int param, String paramName) {
        // Zero is rejected as well as negatives: a depth of 0 throws and 1 passes.
        if (param <= 0) {
            throw new ParamException("Parameter [%s] should be greater than %d", paramName, 0);
        }

    }

    public static void depthAllowed(int param, Param paramName) {
        depthAllowed(param, paramName.name());
    }

    /**
     * Parameter [%s] the %s list size should be 1, or the same as the depth value
     */
    public static void depthListAllowed(Collection param, int depth, String paramName) {
        // A missing list means there is nothing to check, so null passes.
        if (param == null) {
            return;
        }

        // With depth 3, a list of size 1 or 3 passes and size 2 throws; an empty list throws
        // unless depth is 0.
        if (param.size() != 1 && param.size() != depth) {
            throw new ParamException("Parameter [%s] the direction list size should be 1, or the same as the depth value",
                    paramName);
        }

    }

    public static void depthListAllowed(Collection param, int depth, Param paramName) {
        depthListAllowed(param, depth, paramName.name());
    }

    /*************************************** path **************************************************/


    /**
     * Parameter [%s] when it is %s Parameter [%s] must be %s
     */
    public static void combineRepeatAllowed(boolean allowRepeat, String combineKey, Map<String, PropertyType> classMap) {
        // Without a combineKey there is no combination to validate, so the other arguments are
        // ignored.
        if (combineKey == null) {
            return;
        } else {
            // Setting combineKey is incompatible with allowRepeat = true, whatever classMap holds.
            if (allowRepeat){
                throw new ParamException("Parameter [%s] when it is %s Parameter [%s] must be %s",Param.allowRepeat.name(), allowRepeat,
                        Param.combineKey.name(), "null");
            }

            // combineKey must be one of classMap's keys; a null classMap fails this test and
            // reaches the throw below.
            if (classMap!=null&&classMap.containsKey(combineKey)){
                return ;
            }

            throw new ParamException("Parameter [%s] must contain the value of Parameter [%s]", Param.classMap.name(),Param.combineKey.name());

        }
    }

    /**
     * Parameter [%s] cannot be empty
     */
    public static void notEmptyAllowed(String param, String paramName) {
        // Both null and "" are rejected; a whitespace-only string such as " " passes.
        if (param == null || "".equals(param)) {
            throw new ParamException("Parameter [%s] cannot be empty", paramName);
        }
    }

    public static void notEmptyAllowed(String param, Param paramName) {
        notEmptyAllowed(param, paramName.name());
    }

    /**
     * Parameter [%s] cannot be empty
     * Parameter [%s] incorrect format
     */
    public static void edgeIdAllowed(String param, String paramName) {
        // Runs first, so the matches call below never sees null or an empty string.
        notEmptyAllowed(param, paramName);

        // Requires exactly 56 characters, each an uppercase hex digit 0-9 or A-F; lowercase
        // letters or any other length throw.
        if (!param.matches("^[A-F0-9]{56}$")) {
            throw new ParamException("Parameter [%s] incorrect format", paramName);
        }

    }

    public static void edgeIdAllowed(String param, Param paramName) {
        edgeIdAllowed(param, paramName.name());


    }

    /**
     * Parameter [%s] cannot be empty ,
     * Parameter [%s] data type error
     */
    public static void idAllowed(Object id, boolean isVertex, String paramName) {
        // Null is rejected before the type test, so the instanceof checks below handle only
        // non-null ids.
        notNullAllowed(id,paramName);
        if (isVertex) {
            // Only a boxed Long passes; an Integer 5 throws here even though its value is valid.
            if(!(id instanceof Long)){
                throw new ParamException("Parameter [%s] data type error",paramName);
            }
            positiveAllowed((Long) id,paramName);
        } else {
            // Edge ids must be Strings and then must match the 56-character format checked by
            // edgeIdAllowed.
            if(!(id instanceof String)){
                throw new ParamException("Parameter [%s] data type error",paramName);
            }
            edgeIdAllowed((String) id,paramName);
        }
    }

    public static void idAllowed(Object param, boolean isVertex, Param paramName) {
        idAllowed(param,isVertex,paramName.name());
    }

    /**
     * Parameter [%s] cannot be empty
     */
    public static void notNullAllowed(Object param,String paramName){
        if (param==null){
            throw new ParamException("Parameter [%s] cannot be empty",paramName);
        }
    }


    public static void notNullAllowed(Object param,Param paramName){
        notNullAllowed(param,paramName.name());
    }

    /**
     * Parameter [%s] cannot be empty
     */
    public static void notEmptyListAllowed(Collection param, Param paramName){
        // Null and empty collections are both rejected.
        if (param==null||param.isEmpty()){
            throw new ParamException("Parameter [%s] cannot be empty",paramName.name());
        }
    }

    public static void notEmptyListAllowed(Collection param, String paramName){
        if (param==null||param.isEmpty()){
            throw new ParamException("Parameter [%s] cannot be empty",paramName);
        }
    }

    public static void notEmptyMapAllowed(Map param, String paramName){
        if (param==null||param.isEmpty()){
            throw new ParamException("Parameter [%s] cannot be empty",paramName);
        }
    }

    public static void notEmptyMapAllowed(Map param, Param paramName){
        notEmptyMapAllowed(param,paramName.name());
    }

    public static void notEqualsAllowed(Object o1,Object o2,String param1Name,String param2Name){
        // The reference test covers two nulls and the same object twice.
        if (o1==o2){
            throw new ParamException("Parameter [%s] cannot be equal to Parameter [%s]",param1Name,param2Name);
        }

        // Covers distinct but equal objects; a null o1 with a non-null o2 passes.
        if (o1!=null&&o1.equals(o2)){
            throw new ParamException("Parameter [%s] cannot be equal to Parameter [%s]",param1Name,param2Name);
        }
    }

    public static void notEqualsAllowed(Object o1,Object o2,Param param1,Param param2){
        notEqualsAllowed(o1,o2,param1.name(),param2.name());
    }

}
