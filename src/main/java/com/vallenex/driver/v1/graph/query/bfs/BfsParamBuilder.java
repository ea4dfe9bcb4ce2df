package com.vallenex.driver.v1.graph.query.bfs;

import com.vallenex.driver.Direction;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.graph.query.condition.VisitCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BfsParamBuilder {

    private long startId;
    private int depth;
    private int limitNeighbor;
    private int limitEdge;
    private List<Direction> dirList;
    private List<VisitCondition> vertexConditionList;
    private List<VisitCondition> edgeConditionList;
    private List<Set<String>> edgeTypeFilterList;

    private boolean hop;
    private boolean onlyCount;
    private boolean returnVertex;
    private boolean returnEdge;

    /**
     * The default value of the limitNeighbor field is -1, that is, do not limit
     * The default value of the limitEdge field is -1, do not limit
     * Direction, vertex condition, edge condition and edge type filter default to null for every depth
     * The default value of hop is false.
     * The default value of onlyCount is false.
     * The default value of returnVertex is false
     * The default value of returnEdge is false
     *
     * @param startId
     * @param depth
     */
    public BfsParamBuilder(long startId, int depth){
        this.startId = startId;
        this.depth = depth;
        // Each per-depth list gets exactly depth null slots, and the setters rely on that size.
        // The capacity 5 is only an initial hint and does not limit the size.
        this.dirList = new ArrayList<>(5);//Direction per depth
        initList(dirList);
        this.vertexConditionList = new ArrayList<>(5);//Vertex visit condition
        initList(vertexConditionList);
        this.edgeConditionList = new ArrayList<>(5);//Edge visit condition
        initList(edgeConditionList);
        this.edgeTypeFilterList = new ArrayList<>(5);//Edge type screening conditions
        initList(edgeTypeFilterList);
        // A limit of -1 is documented as no limit.
        this.limitNeighbor = -1;//Number of neighbors
        this.limitEdge = -1;//Number of edges visited
        this.hop = false;
        this.onlyCount = false;//Return only statistics
        this.returnVertex = false;
        this.returnEdge = false;
    }

    /**
     * Reads the depth field, so it must run after depth is assigned. A depth of zero or less
     * leaves the list empty, and every per-depth setter then fails.
     */
    private <T> void initList(List<T> list){
        for(int i=0;i<depth;i++){
            list.add(null);
        }
    }

    /**
     * Overwrites every depth, including values set earlier for a single depth. Call the all-depth
     * setter first and the per-depth setter after it. The other order discards the per-depth
     * value.
     */
    private <T> void updateList(List<T> list, T value){
        for(int i=0;i<depth;i++){
            list.set(i, value);
        }
    }

    /**
     * Depths are 1-based, so depth 3 goes to index 2. A value above depth raises ClientException.
     * Zero or a negative value passes the check and makes List.set throw
     * IndexOutOfBoundsException.
     */
    private <T> void setListValue(int currentDepth, List<T> list, T value){
        if(currentDepth > depth){
            throw new ClientException(String.format("currentDepth is bigger than depth[%s]", depth));
        }
        list.set(currentDepth - 1, value);
    }

    public static BfsParamBuilder create(long startId, int depth){
        return new BfsParamBuilder(startId, depth);
    }

    /**
     * Set the number of neighbors visited for each vertex.
     * If there is no restriction on the number of neighbors, the method does not need to be called, the default value is -1
     *
     * @param limitNeighbor
     */
    public BfsParamBuilder setLimitNeighbor(int limitNeighbor){
        // Stored without checks, so any negative value passes through as given.
        this.limitNeighbor = limitNeighbor;
        return this;
    }

    /**
     * Set the number of accessed edges.
     * If there is no restriction on the number of visited edges, the method does not need to be called, the default value is -1
     *
     * @param limitEdge
     */
    public BfsParamBuilder setLimitEdge(int limitEdge){
        this.limitEdge = limitEdge;
        return this;
    }

    /**
     * Set the access direction for all depths
     *
     * @param direction
     * @return
     */
    public BfsParamBuilder setDirection(Direction direction) {
        updateList(dirList, direction);
        return this;
    }

    /**
     * Update access direction
     * @param specifiedDepth
     * @param direction
     * @return
     */
    public BfsParamBuilder setDirection(int specifiedDepth, Direction direction){
        // specifiedDepth is 1-based and must lie between 1 and depth; see setListValue.
        setListValue(specifiedDepth, dirList, direction);
        return this;
    }

    /**
     * Set all vertex visiting conditions
     * Query initial vertex condition is null
     *
     * @param pv
     */
    public BfsParamBuilder setVertexCondition(VisitCondition pv) {
        updateList(vertexConditionList, pv);
        return this;
    }

    /**
     * Update vertex visiting conditions
     *
     * @param specifiedDepth
     * @param pv
     * @return
     */
    public BfsParamBuilder setVertexCondition(int specifiedDepth, VisitCondition pv){
        setListValue(specifiedDepth, vertexConditionList, pv);
        return this;
    }

    /**
     * Set all edge access conditions
     * Query initial edge condition is null
     * @param pe
     */
    public BfsParamBuilder setEdgeCondition(VisitCondition pe) {
        updateList(edgeConditionList, pe);
        return this;
    }

    /**
     * Update edge visiting conditions
     *
     * @param specifiedDepth
     * @param pe
     * @return
     */
    public BfsParamBuilder setEdgeCondition(int specifiedDepth, VisitCondition pe){
        setListValue(specifiedDepth, edgeConditionList, pe);
        return this;
    }

    /**
     * Set all edge type filtering conditions.
     * @param edgeType
     * @return
     */
    public BfsParamBuilder setEdgeTypeFilter(Set<String> edgeType){
        updateList(edgeTypeFilterList, edgeType);
        return this;
    }

    /**
     * Update edge type filtering
     *
     * @param specifiedDepth
     * @param edgeType
     * @return
     */
    public BfsParamBuilder setEdgeTypeFilter(int specifiedDepth, Set<String> edgeType){
        setListValue(specifiedDepth, edgeTypeFilterList, edgeType);
        return this;
    }

    /**
     * Set the hop flag
     *
     * @param hop
     */
    public BfsParamBuilder setHop(boolean hop) {
        this.hop = hop;
        return this;
    }

    /**
     * Whether to set only statistics
     * For example, if you want to query data statistics, but do not want the data results, this parameter can be set to true
     * @param onlyCount
     */
    public BfsParamBuilder setOnlyCount(boolean onlyCount) {
        this.onlyCount = onlyCount;
        return this;
    }

    /**
     * Whether to return vertex data
     *
     * @param returnVertex
     */
    public BfsParamBuilder setReturnVertex(boolean returnVertex) {
        this.returnVertex = returnVertex;
        return this;
    }

    /**
     * Whether to return the edge data
     *
     * @param returnEdge
     */
    public BfsParamBuilder setReturnEdge(boolean returnEdge) {
        this.returnEdge = returnEdge;
        return this;
    }

    /**
     * Hands over the builder's own lists rather than copies. Reusing this builder after building
     * therefore also changes the BfsParam it returned.
     */
    public BfsParam builder(){
        return new BfsParam(startId, depth, limitNeighbor, limitEdge, dirList, vertexConditionList, edgeConditionList,
                edgeTypeFilterList,hop, onlyCount, returnVertex, returnEdge);
    }

}
