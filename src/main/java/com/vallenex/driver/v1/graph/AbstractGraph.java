/*
 * Base class for graph handles that send numbered graph methods through the driver. run wraps
 * runWithNoRetry in a retry loop whose bound comes from the driver's Config. runWithNoRetry adds
 * the current transaction id and the driver language to map parameters. internalRun then encodes
 * the call as "<graph index>-><method index>" and runs it on a session with this graph's
 * load-balancing strategy. Both run paths cast the driver to InternalDriver, so any other Driver
 * implementation fails with ClassCastException.
 */
package com.vallenex.driver.v1.graph;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.driver.internal.InternalDriver;
import com.vallenex.driver.internal.cluster.loadbalancing.AutoPartitionLoadBalancingStrategy;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Language;
import com.vallenex.driver.v1.Session;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ServiceUnavailableException;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGraph {

  /**
   * Forms the left side of every command string, and is pushed into an auto-partition strategy by
   * init.
   */
  protected final int index;
  protected final LoadBalancingStrategy graphStrategy;
  protected String name;
  protected Driver driver;
  /**
   * When non-null, its id is written into every map parameter; when null, no transaction id is
   * sent.
   */
  protected GsGraphTransaction tx;

  public AbstractGraph(int index, String name, Driver driver) {
    this.index = index;
    this.name = name;
    this.driver = driver;
    // With no strategy, internalRun passes null to session.run.
    graphStrategy = null;
  }

  public AbstractGraph(int index, String name, Driver driver, LoadBalancingStrategy graphStrategy) {
    this.index = index;
    this.name = name;
    this.driver = driver;
    this.graphStrategy = init(graphStrategy);
  }

  /**
   * 获取session
   */
  private Session session() {
    return driver.session();
  }

  /**
   * 系统重试执行
   *
   * @return 执行结果
   */
  public StatementResult run(GraphMethod method, Value parameter) {
    InternalDriver internalDriver = (InternalDriver) driver;
    Config config = internalDriver.getConfig();
    int graphRetryLimit = config.getGraphRetryLimit();
    // A limit of 0 or less means one attempt, and its exception propagates directly. Otherwise
    // there are up to limit + 1 attempts: with limit 2, attempts i = 0, 1 and 2 run, and the
    // exception from the third is rethrown.
    if (graphRetryLimit <= 0) {
      return runWithNoRetry(method, parameter);
    } else {
      for (int i = 0; i <= graphRetryLimit; i++) {
        try {
          return runWithNoRetry(method, parameter);
        } catch (Exception e) {
          // Connection failures are printed and then retried like any other exception; every
          // exception type is retried.
          if(e.getMessage() != null && e.getMessage().contains("Unable to connect to")){
            System.out.println(e.getMessage());
          }
          //当重试达到限制时，抛出异常
          if (i == graphRetryLimit) {
            System.out.println("stop retry. ");
            throw e;
          }
        }
      }
    }
    throw new ServiceUnavailableException("retry but unable to connect");
  }

  /**
   * 不使用系统默认重试执行
   */
  public StatementResult runWithNoRetry(GraphMethod method, Value parameter) {
    // Keys are written into the caller's map, so a retried call rewrites the same entries rather
    // than adding new ones. Parameters that are not maps go out without txId or language.
    //参数为EmptyMap时，新建一个parameter
    // Neither key may be written into the shared constant.
    if (parameter == Values.EmptyMap) {
      parameter = new MapValue(new HashMap<String, Value>());
    }
    if (tx != null && parameter instanceof MapValue) {
      Map<String, Value> map = ((MapValue) parameter).val;
      // Overwrites any caller entry named TX_ID_KEY.
      map.put(GsGraphTransaction.TX_ID_KEY, Values.value(tx.txId()));
    }
    // A null language adds no key, and a non-map parameter never receives one.
    Language language = ((InternalDriver) driver).getLanguage();
    if (language != null && parameter instanceof MapValue) {
      Map<String, Value> map = ((MapValue) parameter).val;
      map.put("language", Values.value(language.toString()));
    }
    return internalRun(method, parameter, graphStrategy);
  }

  protected StatementResult internalRun(GraphMethod method, Value parameter,
      LoadBalancingStrategy strategy) {
    // The driver is asked for a session on every call; this method does not close it.
    Session session = session();
    // Example: graph index 3 and method index 7 give the command "3->7".
    String command = index + "->" + method.getIndex();
    return session.run(command, parameter, strategy);
  }


  /**
   * Returns the given strategy in every case. An auto-partition strategy is first given this
   * graph's index, so index must be assigned before init runs, as the constructor does.
   */
  private LoadBalancingStrategy init(LoadBalancingStrategy graphStrategy) {
    if (graphStrategy instanceof AutoPartitionLoadBalancingStrategy) {
      ((AutoPartitionLoadBalancingStrategy) graphStrategy).setGraphIndex(index);
      return graphStrategy;
    }
    return graphStrategy;
  }
}
