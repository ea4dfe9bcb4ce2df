/*
 * Sends schema commands for one graph: creating, dropping, listing and renaming vertex types, edge
 * types, combined from/to type pairs, properties, property indexes and descriptions. Each method
 * checks its arguments with Assert, builds a map keyed by each Param's index string, and sends it
 * as one GraphMethod call. Most calls go through the inherited run; the description calls use
 * runWithNoRetry. Write calls read the whole result with list() and ignore it, while lookups read
 * the first column of the returned records.
 */
package com.vallenex.driver.v1.graph;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.GraphSchema;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.TypeNotFoundException;
import com.vallenex.driver.v1.util.Assert;
import com.vallenex.driver.v1.util.ValueUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GsGraphSchema extends AbstractGraph implements GraphSchema {

    /**
     * The constructor is package-private, so instances can only be created from within this
     * package; index, name and driver go straight to AbstractGraph.
     */
    GsGraphSchema(int index, String name, Driver driver) {
        super(index, name, driver);
    }

    /* ---------------------------- Vertex Type ---------------------------- */

    @Override
    public void createVertexType(String type, String pkName, Map<String, PropertyType> classMap) {
        // Both names are checked before any parameter is built; classMap gets no check here and is
        // passed to ValueUtil.classMapToString as given.
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(pkName, Param.pkName);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.pkName.getIndexStr(), Values.value(pkName));
        // Like every entry, classMap is keyed by its Param index string, not a readable name.
        parameters.put(Param.classMap.getIndexStr(), ValueUtil.classMapToString(classMap, Param.classMap));

        StatementResult result = this.run(GraphMethod.createVertexType, Values.value(parameters));

        // The records are read only so that the call completes before the method returns; the list
        // itself is discarded. Every void method below ends the same way.
        result.list();
    }

    @Override
    public void dropVertexType(String type) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        StatementResult result = this.run(GraphMethod.dropVertexType, Values.value(parameters));

        result.list();
    }

    @Override
    public Collection<String> getVertexTypes() {
        // The request takes no arguments, so Values.EmptyMap is sent.
        StatementResult result = this.run(GraphMethod.getVertexTypes, Values.EmptyMap);

        // Each record's first column becomes one type name, and collecting into a Set drops
        // duplicates and keeps no order; for example, records person, city, person give {person,
        // city}.
        return result.list().stream().map(record -> record.get(0).asString()).collect(Collectors.toSet());
    }

    /* ---------------------------- Edge Type ---------------------------- */

    @Override
    public void createEdgeType(String type, List<CombinedEdgeType> combinedEdgeTypes, boolean direct, boolean allowRepeat, String combineKey, Map<String, PropertyType> classMap) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyListAllowed(combinedEdgeTypes, Param.combinedEdgeTypes);
        // allowRepeat, combineKey and classMap are checked together, ahead of the per-pair checks
        // in the loop below.
        Assert.combineRepeatAllowed(allowRepeat, combineKey, classMap);

        List<Map<String, String>> comEdgeTypes = new ArrayList<>();

        for (CombinedEdgeType combinedEdgeType : combinedEdgeTypes) {
            // A LinkedHashMap keeps fromType ahead of toType in each pair's map, and each pair's
            // names are checked as the loop reaches it.
            Map<String, String> map = new LinkedHashMap<>();
            String fromType = combinedEdgeType.getFromType();
            String toType = combinedEdgeType.getToType();

            Assert.notEmptyAllowed(fromType, Param.fromType);
            Assert.notEmptyAllowed(toType, Param.toType);

            map.put(Param.fromType.getIndexStr(), fromType);
            map.put(Param.toType.getIndexStr(), toType);

            comEdgeTypes.add(map);
        }

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.combinedEdgeTypes.getIndexStr(), Values.value(comEdgeTypes));
        parameters.put(Param.direct.getIndexStr(), Values.value(direct));
        parameters.put(Param.allowRepeat.getIndexStr(), Values.value(allowRepeat));
        // combineKey may be null; stringOrNullToValue turns it into a Value either way, whereas
        // type must be non-empty.
        parameters.put(Param.combineKey.getIndexStr(), ValueUtil.stringOrNullToValue(combineKey));
        parameters.put(Param.classMap.getIndexStr(), ValueUtil.classMapToString(classMap, Param.classMap));

        StatementResult result = this.run(GraphMethod.createEdgeType, Values.value(parameters));

        result.list();
    }

    @Override
    public void dropEdgeType(String type) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        StatementResult result = this.run(GraphMethod.dropEdgeType, Values.value(parameters));

        result.list();
    }

    @Override
    public void dropCombinedEdgeType(String type, String fromType, String toType) {
        // Sends the edge type with one from/to pair, using the same three keys that
        // createCombinedEdgeType sends.
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(fromType, Param.fromType);
        Assert.notEmptyAllowed(toType, Param.toType);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.fromType.getIndexStr(), Values.value(fromType));
        parameters.put(Param.toType.getIndexStr(), Values.value(toType));

        StatementResult result = this.run(GraphMethod.dropCombinedEdgeType, Values.value(parameters));

        result.list();
    }

    @Override
    public Collection<String> getEdgeTypes() {
        StatementResult result = this.run(GraphMethod.getEdgeTypes, Values.EmptyMap);

        return result.list().stream().map(record -> record.get(0).asString()).collect(Collectors.toSet());
    }

    /* ---------------------------- Property ---------------------------- */

    @Override
    public void createProperty(String type, boolean isVertex, String propertyName, boolean isIndex, PropertyType propertyType) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(propertyName, Param.propertyName);
        // propertyType is only checked for null; ValueUtil.propertyTypeToMapValue then turns it
        // into a map Value for the request.
        Assert.notNullAllowed(propertyType, Param.propertyType);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.propertyName.getIndexStr(), Values.value(propertyName));
        parameters.put(Param.isIndex.getIndexStr(), Values.value(isIndex));

        parameters.put(Param.propertyType.getIndexStr(), ValueUtil.propertyTypeToMapValue(propertyType));

        StatementResult result = this.run(GraphMethod.createProperty, Values.value(parameters));

        result.list();
    }

    @Override
    public void dropProperty(String type, boolean isVertex, String propertyName) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(propertyName, Param.propertyName);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.propertyName.getIndexStr(), Values.value(propertyName));

        StatementResult result = this.run(GraphMethod.dropProperty, Values.value(parameters));

        result.list();
    }

    @Override
    public Map<String, PropertyType> getPropertyKeys(String type, boolean isVertex) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));


        StatementResult result = this.run(GraphMethod.getPropertyKeys, Values.value(parameters));

        // The answer is one JSON string in the first column of the first record. Gson reads it
        // with a TypeToken so the map gets String keys and PropertyType values, and any later
        // records are not read.
        if (result.hasNext()) {
            String str = result.next().get(0).asString();

            return new Gson().fromJson(str, new TypeToken<Map<String, PropertyType>>() {
            }.getType());

        } else {
            // No record leads to TypeNotFoundException, and isVertex is passed so the exception
            // can tell vertex types from edge types.
            throw new TypeNotFoundException(isVertex, type);
        }
    }

    @Override
    public String getPropertyPk(String type) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        StatementResult result = this.run(GraphMethod.getPropertyPk, Values.value(parameters));

        if (result.hasNext()) {
            return result.next().get(0).asString();

        } else {
            // The exception always gets true, because a primary key is looked up here only for
            // vertex types.
            throw new TypeNotFoundException(true, type);
        }
    }

    /* ---------------------------- Misc ---------------------------- */

    @Override
    public void editDirect(String type, boolean direct) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.direct.getIndexStr(), Values.value(direct));

        StatementResult result = this.run(GraphMethod.editDirect, Values.value(parameters));

        result.list();
    }

    @Override
    public boolean getEdgeDirect(String type) {
        Assert.notEmptyAllowed(type, Param.type);

        // type is the only argument, so a single-entry map is enough.
        Value parameters = Values.value(Collections.singletonMap(Param.type.getIndexStr(), Values.value(type)));

        StatementResult result = this.run(GraphMethod.getEdgeDirect, parameters);

        if (result.hasNext()) {
            return result.next().get(0).asBoolean();

        } else {
            // false marks the missing type as an edge type in the exception.
            throw new TypeNotFoundException(false, type);
        }
    }

    @Override
    public void createCombinedEdgeType(String type, String fromType, String toType) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(fromType, Param.fromType);
        Assert.notEmptyAllowed(toType, Param.toType);

        // Unlike the other methods, the values here are plain Strings, and Values.value converts
        // the whole map at once.
        Map<String, String> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), type);
        parameters.put(Param.fromType.getIndexStr(), fromType);
        parameters.put(Param.toType.getIndexStr(), toType);

        StatementResult result = this.run(GraphMethod.createCombinedEdgeType, Values.value(parameters));

        result.list();
    }

    @Override
    public List<CombinedEdgeType> getCombinedEdgeType(String type) {
        Assert.notEmptyAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));

        StatementResult result = this.run(GraphMethod.getCombinedEdgeType, Values.value(parameters));

        // Each record holds one list, and its elements 0 and 1 are turned into strings and passed
        // in that order to the CombinedEdgeType constructor. A list shorter than two elements
        // throws IndexOutOfBoundsException. The result is a List, so unlike the type listings it
        // keeps record order and duplicates.
        return result.list().stream().map(record -> {
            List<Object> objects = record.get(0).asList();

            return new CombinedEdgeType(objects.get(0).toString(), objects.get(1).toString());

        }).collect(Collectors.toList());
    }

    /* ---------------------------- Modify  ---------------------------- */

    @Override
    public void renameTypeName(String type, boolean isVertex, String newType) {
        // Both names must be non-empty and must differ, and these checks run before the request is
        // built.
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(newType, Param.newType);
        Assert.notEqualsAllowed(type, newType, Param.type, Param.newType);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.newType.getIndexStr(), Values.value(newType));

        StatementResult result = this.run(GraphMethod.renameTypeName, Values.value(parameters));

        result.list();
    }

    @Override
    public void renamePropertyName(String type, boolean isVertex, String oldPropName, String newPropName) {

        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(oldPropName, Param.oldPropName);
        Assert.notEmptyAllowed(newPropName, Param.newPropName);
        // Only the two property names are compared; type takes no part in the equality check.
        Assert.notEqualsAllowed(oldPropName, newPropName, Param.oldPropName, Param.newPropName);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.oldPropName.getIndexStr(), Values.value(oldPropName));
        parameters.put(Param.newPropName.getIndexStr(), Values.value(newPropName));

        StatementResult result = this.run(GraphMethod.renamePropertyName, Values.value(parameters));

        result.list();
    }

    @Override
    public void createPropIndex(String type, boolean isVertex, String property) {
        // createPropIndex and dropPropIndex send the same three keys and differ only in the
        // GraphMethod.
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(property, Param.property);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.property.getIndexStr(), Values.value(property));

        StatementResult result = this.run(GraphMethod.createPropIndex, Values.value(parameters));

        result.list();
    }

    @Override
    public void dropPropIndex(String type, boolean isVertex, String property) {
        Assert.notEmptyAllowed(type, Param.type);
        Assert.notEmptyAllowed(property, Param.property);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));
        parameters.put(Param.property.getIndexStr(), Values.value(property));

        StatementResult result = this.run(GraphMethod.dropPropIndex, Values.value(parameters));

        result.list();
    }

    @Override
    public void editPropertyDesc(String type, boolean isVertex, String propName, String desc) {

        // Here propName and type are checked only for null, not for emptiness as in the methods
        // above.
        Assert.notNullAllowed(propName, Param.propertyName);
        Assert.notNullAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.propertyName.getIndexStr(), Values.value(propName));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        // A null desc is sent as Values.NULL, so the desc key is always present in the request.
        parameters.put(Param.desc.getIndexStr(), desc == null ? Values.NULL : Values.value(desc));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));

        // Description calls go through runWithNoRetry instead of run.
        StatementResult result = this.runWithNoRetry(GraphMethod.editPropDesc, Values.value(parameters));

        result.list();
    }

    @Override
    public String getPropertyDesc(String type, boolean isVertex, String propName) {

        Assert.notNullAllowed(propName, Param.propertyName);
        Assert.notNullAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.propertyName.getIndexStr(), Values.value(propName));
        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));

        StatementResult result = this.runWithNoRetry(GraphMethod.getPropDesc, Values.value(parameters));

        if (result.hasNext()) {
            return result.next().get(0).asString();

        } else {
            // A missing record yields null rather than TypeNotFoundException, so callers must
            // handle a null return.
            return null;
        }
    }

    @Override
    public void editTypeDesc(String type, boolean isVertex, String desc) {

        Assert.notNullAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.desc.getIndexStr(), desc == null ? Values.NULL : Values.value(desc));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));

        StatementResult result = this.runWithNoRetry(GraphMethod.editTypeDesc, Values.value(parameters));

        result.list();
    }

    @Override
    public String getTypeDesc(String type, boolean isVertex) {

        Assert.notNullAllowed(type, Param.type);

        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.type.getIndexStr(), Values.value(type));
        parameters.put(Param.isVertex.getIndexStr(), Values.value(isVertex));

        StatementResult result = this.runWithNoRetry(GraphMethod.getTypeDesc, Values.value(parameters));

        if (result.hasNext()) {
            return result.next().get(0).asString();

        } else {
            return null;
        }
    }

    @Override
    public void editGraphDesc(String desc) {
        // The graph description takes no type; only desc is sent, as Values.NULL when it is null.
        Map<String, Value> parameters = new HashMap<>();

        parameters.put(Param.desc.getIndexStr(), desc == null ? Values.NULL : Values.value(desc));

        StatementResult result = this.runWithNoRetry(GraphMethod.editGraphDesc, Values.value(parameters));

        result.list();
    }

    @Override
    public String getGraphDesc() {
        // Returns the first column of the first record, or null when no record comes back.
        StatementResult result = this.runWithNoRetry(GraphMethod.getGraphDesc, Values.EmptyMap);

        if (result.hasNext()) {
            return result.next().get(0).asString();

        } else {
            return null;
        }
    }
}
