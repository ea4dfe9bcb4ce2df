/*
 * Probes every known server with InetAddress.isReachable and returns the one that answered
 * fastest. The scan starts at the position given by a per-instance RoundRobinArrayIndex and wraps
 * around the array, visiting each server once. Unreachable servers and failed probes are skipped,
 * and if none answer the result is null. Probes run one after another, each blocking on get(), so
 * every unreachable server can add up to the 3000 ms timeout to a call.
 */
package com.vallenex.driver.internal.cluster.loadbalancing;

import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.cluster.StrategyParam;
import com.vallenex.driver.v1.Logger;
import com.vallenex.driver.v1.Logging;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class LeastResponseTimeLoadBalancingStrategy implements LoadBalancingStrategy {
    private static final String LOGGER_NAME = LeastResponseTimeLoadBalancingStrategy.class.getSimpleName();

    private final RoundRobinArrayIndex arrayIndex = new RoundRobinArrayIndex();
    private final Logger log;

    public LeastResponseTimeLoadBalancingStrategy(Logging logging) {
        this.log = logging.getLog(LOGGER_NAME);
    }

    @Override
    public BoltServerAddress select(BoltServerAddress[] knownServers, StrategyParam params) {
        int length = knownServers.length;
        if (length == 0) {
            log.trace("Unable to select, no known addresses given");
            return null;
        }

        // With 3 servers and a start of 2, the loop visits 2, 0, 1 and stops when index comes back
        // to 2.
        int startIndex = arrayIndex.next(length);
        int index = startIndex;

        BoltServerAddress leastResponseTimeAddress = null;
        long leastResponseTime = Long.MAX_VALUE;
        do {
            BoltServerAddress address = knownServers[index];
            Long time = null;
            try {
                // The start time is read in a second async task, and the elapsed time is taken
                // when both tasks finish; an unreachable host maps to null.
                time = CompletableFuture.supplyAsync(() -> {
                    boolean reachable = false;
                    try {
                        // 访问连接超时时间3s
                        reachable = InetAddress.getByName(address.host()).isReachable(3000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return reachable;
                }).thenCombine(CompletableFuture.supplyAsync(() -> System.nanoTime()), (reachable, start) -> {
                    if (reachable) {
                        return System.nanoTime() - start;
                    }

                    return null;
                }).get();
            } catch (InterruptedException e) {
                // After an interrupt the flag is restored and the scan goes on, with time left
                // null so this server is skipped.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (time != null) {
                // Strict less-than keeps the earlier-probed server on a tie, so the rotating start
                // position decides ties.
                if (time < leastResponseTime) {
                    leastResponseTimeAddress = address;
                    leastResponseTime = time;
                }
            }

            if (index == (length -1)) {
                index = 0;
            } else {
                ++index;
            }

        } while (index != startIndex);

        log.trace("Selected with address: '%s'", leastResponseTimeAddress);

        return leastResponseTimeAddress;
    }
}
