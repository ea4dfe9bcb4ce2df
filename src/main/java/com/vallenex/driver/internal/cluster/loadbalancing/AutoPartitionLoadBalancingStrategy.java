/*
 * Routes a statement to the server that holds its data partition, based on the statement's
 * parameters. select looks for an id, fromId, edgeId, pk or fromPk key, in that order. It turns
 * the first one found into a partition number, through IdGenerator for ids or a hash for keys.
 * selectAddress then finds the server whose part set holds that number. Both the partition count
 * and the lookup rebuild an address-to-parts map from the driver's routing table for graphIndex,
 * so setGraphIndex must be called before select. With none of those keys present, the choice falls
 * to an internal round-robin strategy.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.bolt.message.graph.Param;
import com.vallenex.bolt.message.util.IdGenerator;
import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.cluster.AddressParts;
import com.vallenex.driver.internal.cluster.RoutingTableHandler;
import com.vallenex.driver.internal.cluster.RoutingTableRegistry;
import com.vallenex.driver.internal.cluster.StrategyParam;
import com.vallenex.driver.internal.util.DriverUtils;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.exceptions.ClientException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

/**
 * id => IdGenerator编码 => 分区值partition => 拿到对应的机器地址BoltServerAddress
 * id不存在的情况下，key(自定义key:pk, fromPk) => 进行hash => 分区值partition => 拿到对应的机器地址BoltServerAddress
 */
public class AutoPartitionLoadBalancingStrategy implements LoadBalancingStrategy {

    /**
     * Selects which graph's parts are read from the routing table; while null, every selection
     * with map parameters throws ClientException from getAddressPartsMap.
     */
    private Integer graphIndex;

    /**
     * Only used to reach the driver's load balancer and its routing tables.
     */
    private Driver driver;

    public AutoPartitionLoadBalancingStrategy(Driver driver) {
        this.driver = driver;
    }

    /**
     * 无分区参数时使用的roundRobin策略
     */
    private final LoadBalancingStrategy roundRobinLoadBalancingStrategy
            = new RoundRobinLoadBalancingStrategy(Config.defaultConfig().logging());

    @Override
    public BoltServerAddress select(BoltServerAddress[] knownServers, StrategyParam params) {
        if (knownServers.length == 0) {
            return null;
        }

        int partition = 0;

        Statement statement = params.getStatement();
        Value value;

        // A null statement is treated as an empty parameter map, which leads to the round-robin
        // fallback.
        if (statement != null) {
           value = statement.parameters();
        } else {
           value = new MapValue(Collections.emptyMap());
        }

        if (value instanceof MapValue) {
            Map<String, Object> map = value.asMap();
            Set<String> keySet = map.keySet();

            // Computed before any key is checked, so even the round-robin fallback needs
            // graphIndex set and the routing table's parts reachable.
            int partitionCount = getPartitionCount();
            if (keySet.contains(Param.id.getIndexStr())) {
                Object id = map.get(Param.id.getIndexStr());
                // A String id is taken as an edge id, and its from-vertex decides the partition;
                // any other id is cast to Long, so another type throws ClassCastException.
                if (id instanceof String) {
                    String edgeId = (String) id;
                    long fromId = IdGenerator.getEdgeFromId(edgeId);
                    partition = IdGenerator.getVertexPart(fromId);
                } else {
                    long vertexId = (Long) id;
                    partition = IdGenerator.getVertexPart(vertexId);
                }

                return selectAddress(partition, partitionCount);
            } else if (keySet.contains(Param.fromId.getIndexStr())) {
                long fromId = (Long) map.get(Param.fromId.getIndexStr());
                partition = IdGenerator.getVertexPart(fromId);

                return selectAddress(partition, partitionCount);
            } else if (keySet.contains(Param.edgeId.getIndexStr())) {
                String edgeId = (String) map.get(Param.edgeId.getIndexStr());
                long fromId = IdGenerator.getEdgeFromId(edgeId);
                partition = IdGenerator.getVertexPart(fromId);

                return selectAddress(partition, partitionCount);
            } else if (keySet.contains(Param.pk.getIndexStr())) {
                // The value must be a String or the cast throws; a null value is passed on and
                // gets a random partition.
                String pk = (String) map.get(Param.pk.getIndexStr());
//                从用户自定义里获取pk
                partition = getPartitionByPk(pk, partitionCount);

                return selectAddress(partition, partitionCount);
            } else if (keySet.contains(Param.fromPk.getIndexStr())) {
                String fromPk = (String) map.get(Param.fromPk.getIndexStr());
                partition = getPartitionByPk(fromPk, partitionCount);

                return selectAddress(partition, partitionCount);
            }

            /**
             * 如果不包含以上分区参数，使用默认的roundRobin方式
             */
            return roundRobinLoadBalancingStrategy.select(knownServers, params);
        }

        // Parameters that are not a MapValue yield no address.
        return null;
    }

    /**
     * 选择一个地址
     */
    private BoltServerAddress selectAddress(int partition, int partitionCount) {
        // Rebuilt on every call; it is empty only when the routing table lists no addresses, since
        // an address without parts for this graph still gets an empty set.
        Map<BoltServerAddress, Set<Long>> addressPartsMap = getAddressPartsMap();
        if(addressPartsMap.isEmpty()){
            throw new NoSuchElementException("no parts, the current system may not support the policy strategy!");
        }

        // Brings the partition into range, e.g. partition 10 with 8 partitions becomes 2.
        partition = partition % partitionCount;

        // The first address, in HashMap iteration order, whose set holds the partition wins; if
        // none holds it, null is returned.
        for (Map.Entry<BoltServerAddress, Set<Long>> entry : addressPartsMap.entrySet()) {
            if (entry.getValue().contains((long) partition)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * 根据pk计算出分区值
     */
    private int getPartitionByPk(Object pk, int partitionCount) {
        // With no key, a random partition in [0, partitionCount) is used.
        if (pk == null) {
//            可以选择随机分区
            return new Random().nextInt(partitionCount);
        }

        // A power-of-two count folds the high 16 bits into the hash and masks, e.g. pk "a"
        // (hashCode 97) with 8 partitions gives 97 & 7 = 1. Otherwise mask is -1 and the remainder
        // path runs, made non-negative by Math.abs, e.g. a hashCode of -7 with 6 partitions gives
        // abs(-1) = 1.
        boolean isPowerOf2 = (partitionCount & (partitionCount - 1)) == 0;
        int mask = isPowerOf2 ? partitionCount - 1 : -1;
        if(mask >= 0){
            return ((pk.hashCode())^((pk.hashCode()) >>> 16)) & mask;
        } else {
            return Math.abs(pk.hashCode() % partitionCount);
        }
    }

    /**
     * 分区数量
     */
    private int getPartitionCount() {
        // Sums the part-set sizes of all addresses, e.g. two addresses holding {0,1} and {2,3}
        // give 4.
        int partitionCount = 0;

        Map<BoltServerAddress, Set<Long>> addressPartsMap = getAddressPartsMap();
        for (Map.Entry<BoltServerAddress, Set<Long>> entry : addressPartsMap.entrySet()) {
            partitionCount = partitionCount + entry.getValue().size();
        }

        return partitionCount;
    }

    /**
     * 拿到地址-分区列表map
     */
    public Map<BoltServerAddress, Set<Long>> getAddressPartsMap() {
        if (graphIndex == null) {
            throw new ClientException("no graphIndex in AutoPartitionLoadBalancingStrategy");
        }

        Map<BoltServerAddress, Map<Integer, Set<Long>>> boltAddrMap = null;
        try {
            // A null at any step from driver to parts ends in NoSuchFieldException, which is
            // rethrown as ClientException.
            boltAddrMap = Optional.ofNullable(DriverUtils.getLoadBalancerByDriver(driver))
                    .map(LoadBalancer::getRoutingTables)
                    .map(RoutingTableRegistry::tableHandler)
                    .map(RoutingTableHandler::addressParts)
                    .map(AddressParts::getParts)
                    .orElseThrow(() -> new NoSuchFieldException());
        } catch (NoSuchFieldException e) {
            throw new ClientException("Error getting partitionCount map", e);
        }

        Map<BoltServerAddress, Set<Long>> resultMap = new HashMap<>();

        Set<Long> set = null;
        // Each address keeps only the parts registered under graphIndex, and gets a fresh set so
        // no two addresses share one.
        for (Map.Entry<BoltServerAddress, Map<Integer, Set<Long>>> entry : boltAddrMap.entrySet()) {
            set = new HashSet<>();
            for (Map.Entry<Integer, Set<Long>> setEntry : entry.getValue().entrySet()) {
                if (setEntry.getKey().equals(graphIndex)) {
                    set.addAll(setEntry.getValue());
                }
            }

            resultMap.put(entry.getKey(), set);
        }

        return resultMap;
    }

    public void setGraphIndex(Integer graphIndex) {
        this.graphIndex = graphIndex;
    }
}
