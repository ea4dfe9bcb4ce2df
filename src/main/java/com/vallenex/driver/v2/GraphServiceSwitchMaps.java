/*
 * Maps each constant of the GraphService argument and result _Fields enums to a small case number,
 * held in int arrays indexed by the constant's ordinal. Every table is sized and filled in the
 * static initializer when the class is first loaded, one table per enum. Slots that are never set
 * stay 0, which differs from every case number assigned here, since those start at 1. Each store
 * is guarded on its own, so a constant missing from the running enum leaves only its own slot at 0
 * and does not stop the rest.
 */
package com.vallenex.driver.v2;

/**
 * Lookup tables from the ordinals of the GraphService _Fields enums to the
 * case numbers used when switching over those fields.
 */
class GraphServiceSwitchMaps {
    /**
     * Each array has one slot per constant of its enum, found by ordinal(), holding that
     * constant's case number or 0. Every table is static final and must be assigned exactly once,
     * at its declaration or in the static block, so a new table needs both a field and a sizing
     * line.
     */
    static final int[] queryArgsFields;
    static final int[] queryResultFields;
    static final int[] queryWithParamsArgsFields;
    static final int[] queryWithParamsResultFields;
    static final int[] getVertexArgsFields;
    static final int[] getVertexResultFields;
    static final int[] addVertexArgsFields;
    static final int[] addVertexResultFields;
    static final int[] updateVertexArgsFields;
    static final int[] updateVertexResultFields;
    static final int[] deleteVertexArgsFields;
    static final int[] deleteVertexResultFields;
    static final int[] addVertexBatchArgsFields;
    static final int[] addVertexBatchResultFields;
    static final int[] getEdgeArgsFields;
    static final int[] getEdgeResultFields;
    static final int[] addEdgeArgsFields;
    static final int[] addEdgeResultFields;
    static final int[] updateEdgeArgsFields;
    static final int[] updateEdgeResultFields;
    static final int[] deleteEdgeArgsFields;
    static final int[] deleteEdgeResultFields;
    static final int[] addEdgeBatchArgsFields;
    /**
     * This table is sized at its declaration, which runs before the static block below because
     * static initializers execute in textual order. No slot in it is ever set, so every lookup in
     * it returns 0.
     */
    static final int[] addEdgeBatchResultFields = new int[GraphService.addEdgeBatch_result._Fields.values().length];

    static {
        // Sizing from values().length ties each array to the enum as it exists at run time, so a
        // constant added to the enum gets a slot that reads 0 instead of an index out of range.
        addEdgeBatchArgsFields = new int[GraphService.addEdgeBatch_args._Fields.values().length];
        // Each store sits in its own try, so a NoSuchFieldError, thrown when the running enum
        // lacks that constant, skips just that slot. With one shared try, the first missing
        // constant would leave every later slot in the table at 0.
        try {
            // Case numbers follow the order the fields are listed here, not their ordinals:
            // GRAPH_NAME gets 1 and BATCH gets 2. If GRAPH_NAME had ordinal 0, slot 0 would hold
            // 1.
            addEdgeBatchArgsFields[GraphService.addEdgeBatch_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeBatchArgsFields[GraphService.addEdgeBatch_args._Fields.BATCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The result tables for deleteEdge, updateEdge, addEdge, addVertexBatch, deleteVertex,
        // updateVertex and addVertex are only sized and never filled, so each of their slots reads
        // 0. Each table reads only its own enum, so the order of these blocks does not matter.
        deleteEdgeResultFields = new int[GraphService.deleteEdge_result._Fields.values().length];
        deleteEdgeArgsFields = new int[GraphService.deleteEdge_args._Fields.values().length];
        try {
            deleteEdgeArgsFields[GraphService.deleteEdge_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deleteEdgeArgsFields[GraphService.deleteEdge_args._Fields.EDGE_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        updateEdgeResultFields = new int[GraphService.updateEdge_result._Fields.values().length];
        updateEdgeArgsFields = new int[GraphService.updateEdge_args._Fields.values().length];
        try {
            updateEdgeArgsFields[GraphService.updateEdge_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateEdgeArgsFields[GraphService.updateEdge_args._Fields.EDGE_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            updateEdgeArgsFields[GraphService.updateEdge_args._Fields.PROPERTIES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        addEdgeResultFields = new int[GraphService.addEdge_result._Fields.values().length];
        // The seven addEdge argument fields are numbered 1 to 7 in listed order. For example, a
        // lookup on TARGET_TYPE returns 4 and one on PROPERTIES returns 7, while a constant not
        // listed here returns 0.
        addEdgeArgsFields = new int[GraphService.addEdge_args._Fields.values().length];
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.SOURCE_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.SOURCE_PRIMARY_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.TARGET_TYPE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.TARGET_PRIMARY_KEY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.EDGE_TYPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            addEdgeArgsFields[GraphService.addEdge_args._Fields.PROPERTIES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // SUCCESS is mapped to case 1 in just four result tables: getEdge, getVertex,
        // queryWithParams and query. These are the only result tables with a nonzero slot.
        getEdgeResultFields = new int[GraphService.getEdge_result._Fields.values().length];
        try {
            getEdgeResultFields[GraphService.getEdge_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        getEdgeArgsFields = new int[GraphService.getEdge_args._Fields.values().length];
        try {
            getEdgeArgsFields[GraphService.getEdge_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            getEdgeArgsFields[GraphService.getEdge_args._Fields.EDGE_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // addVertexBatch_args uses the same numbering as addEdgeBatch_args, with GRAPH_NAME as 1
        // and BATCH as 2, so the two batch operations share case numbers for the same field names.
        addVertexBatchResultFields = new int[GraphService.addVertexBatch_result._Fields.values().length];
        addVertexBatchArgsFields = new int[GraphService.addVertexBatch_args._Fields.values().length];
        try {
            addVertexBatchArgsFields[GraphService.addVertexBatch_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            addVertexBatchArgsFields[GraphService.addVertexBatch_args._Fields.BATCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        deleteVertexResultFields = new int[GraphService.deleteVertex_result._Fields.values().length];
        deleteVertexArgsFields = new int[GraphService.deleteVertex_args._Fields.values().length];
        try {
            deleteVertexArgsFields[GraphService.deleteVertex_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deleteVertexArgsFields[GraphService.deleteVertex_args._Fields.TYPE_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deleteVertexArgsFields[GraphService.deleteVertex_args._Fields.PRIMARY_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        updateVertexResultFields = new int[GraphService.updateVertex_result._Fields.values().length];
        // updateVertex and addVertex number their arguments alike, 1 to 4 for GRAPH_NAME,
        // TYPE_NAME, PRIMARY_KEY and PROPERTIES. getVertex and deleteVertex stop at 3, because
        // they assign nothing for PROPERTIES.
        updateVertexArgsFields = new int[GraphService.updateVertex_args._Fields.values().length];
        try {
            updateVertexArgsFields[GraphService.updateVertex_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateVertexArgsFields[GraphService.updateVertex_args._Fields.TYPE_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            updateVertexArgsFields[GraphService.updateVertex_args._Fields.PRIMARY_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            updateVertexArgsFields[GraphService.updateVertex_args._Fields.PROPERTIES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        addVertexResultFields = new int[GraphService.addVertex_result._Fields.values().length];
        addVertexArgsFields = new int[GraphService.addVertex_args._Fields.values().length];
        try {
            addVertexArgsFields[GraphService.addVertex_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            addVertexArgsFields[GraphService.addVertex_args._Fields.TYPE_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            addVertexArgsFields[GraphService.addVertex_args._Fields.PRIMARY_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            addVertexArgsFields[GraphService.addVertex_args._Fields.PROPERTIES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        getVertexResultFields = new int[GraphService.getVertex_result._Fields.values().length];
        try {
            getVertexResultFields[GraphService.getVertex_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        getVertexArgsFields = new int[GraphService.getVertex_args._Fields.values().length];
        try {
            getVertexArgsFields[GraphService.getVertex_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            getVertexArgsFields[GraphService.getVertex_args._Fields.TYPE_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            getVertexArgsFields[GraphService.getVertex_args._Fields.PRIMARY_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        queryWithParamsResultFields = new int[GraphService.queryWithParams_result._Fields.values().length];
        try {
            queryWithParamsResultFields[GraphService.queryWithParams_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // queryWithParams_args numbers PARAMS as 3 after GRAPH_NAME as 1 and CYPHER as 2. The
        // query_args table below assigns no third case, so both tables agree on the first two
        // numbers.
        queryWithParamsArgsFields = new int[GraphService.queryWithParams_args._Fields.values().length];
        try {
            queryWithParamsArgsFields[GraphService.queryWithParams_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            queryWithParamsArgsFields[GraphService.queryWithParams_args._Fields.CYPHER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            queryWithParamsArgsFields[GraphService.queryWithParams_args._Fields.PARAMS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        queryResultFields = new int[GraphService.query_result._Fields.values().length];
        try {
            queryResultFields[GraphService.query_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // query_args is the last table filled. Like every table here, it is complete once the
        // static block finishes, before any other code can read it through the class.
        queryArgsFields = new int[GraphService.query_args._Fields.values().length];
        try {
            queryArgsFields[GraphService.query_args._Fields.GRAPH_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            queryArgsFields[GraphService.query_args._Fields.CYPHER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
