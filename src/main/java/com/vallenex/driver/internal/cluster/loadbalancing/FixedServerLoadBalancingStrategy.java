/*
 * Picks the known server whose string form equals a host given at construction and resolved there
 * through DriverUtils; the statement parameters play no part.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.cluster.StrategyParam;
import com.vallenex.driver.internal.util.DriverUtils;

import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * 自定义服务负载策略，用户可以选择服务地址列表中任意一台
 */
public class FixedServerLoadBalancingStrategy implements LoadBalancingStrategy {
    private final String ip;

    /**
     * The host is resolved once here, and select requires a known address's toString to equal this
     * stored result exactly.
     */
    public FixedServerLoadBalancingStrategy(String ip) throws UnknownHostException {
        // 解析ip host
        this.ip = DriverUtils.resolveHostName(ip);
    }

    @Override
    public BoltServerAddress select(BoltServerAddress[] knownServers, StrategyParam params) {
        try {
            // The matched string is parsed into a new BoltServerAddress rather than returning the
            // array element.
            Object[] matches = Arrays.stream(knownServers).map(address -> address.toString())
                    .filter(address -> address.equals(ip)).toArray();

            // With no match, matches[0] throws, and the catch turns that into a null result.
            return new BoltServerAddress((String) matches[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
