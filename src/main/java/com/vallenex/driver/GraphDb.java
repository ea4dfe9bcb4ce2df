/*
 * Creates driver connections and binds them to graphs on the server. The connect and driver(URI,
 * AuthToken, Config) paths swap a null Config for the default and pass its routing and retry
 * settings to a new DriverFactory. Graph lookups open a session on a driver, run a statement made
 * of the VOID prefix and a GraphMethod index, and read the first value of the first record. The
 * connectCluster paths check every host:port entry, resolve it, build a driver from one of them,
 * and keep it only if every given address is among the driver's remote addresses.
 */
package com.vallenex.driver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.TempText;
import com.vallenex.driver.auth.AuthValidateUtil;
import com.vallenex.driver.group.GraphGroup;
import com.vallenex.driver.group.GsGraphGroup;
import com.vallenex.driver.internal.DriverFactory;
import com.vallenex.driver.internal.cluster.RoutingSettings;
import com.vallenex.driver.internal.cluster.loadbalancing.LoadBalancingStrategy;
import com.vallenex.driver.internal.logging.ConsoleLogging;
import com.vallenex.driver.internal.retry.RetrySettings;
import com.vallenex.driver.internal.util.DriverUtils;
import com.vallenex.driver.v1.AuthToken;
import com.vallenex.driver.v1.AuthTokens;
import com.vallenex.driver.v1.Config;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Session;
import com.vallenex.driver.v1.StatementResult;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.DatabaseException;
import com.vallenex.driver.v1.graph.GsGraph;
import com.vallenex.driver.v1.util.Assert;
import com.vallenex.driver.v1.util.GsonUtil;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class GraphDb
{
    static
    {
        new Gson();
    }

    //该方法已废弃
    @Deprecated
    public static Graph driver( String uri,  String graphName,  String token )
    {
        // URI.create throws IllegalArgumentException on a malformed string before any connection
        // is made; newInstance closes the new driver if binding to graphName fails.
        return newInstance( URI.create( uri ), graphName, AuthTokens.basic( token ) );
    }

    //该方法已废弃
    @Deprecated
    public static Graph driver( String uri, String graphName, String username, String password )
    {
        return newInstance( URI.create( uri ), graphName, AuthTokens.basic( username, password ) );
    }

    //multigraph
    public static GraphGroup getGraphGroup( Driver driver, String ... graphNames )
    {
        // Only wraps the driver and the names; nothing here checks that the graphs exist.
        return new GsGraphGroup( driver, graphNames );
    }

    public static Driver connect( String uri, String username, String password )
    {
        // Uses the private two-argument driver, which passes a null Config, so the defaults apply.
        return driver( URI.create( uri ), AuthTokens.basic( username, password ) );
    }

    public static Driver connect( String uri, String username, String password, Config config )
    {
        return driver( URI.create( uri ), AuthTokens.basic( username, password ), config );
    }

    //通过routing table方式建立driver连接
    public static Driver driverByRoutingTable(Set<String> uris, String username, String password){
        Assert.notEmptyListAllowed(uris, "uirs");
        // Callers cannot pass a Config here: this one sets the connection timeout to
        // Integer.MAX_VALUE milliseconds, turns console logging off, and hands the whole address
        // set to withK8sUriSet.
        Config config = Config
                .build()
                .withConnectionTimeout( Integer.MAX_VALUE, TimeUnit.MILLISECONDS )
                .withLogging(new ConsoleLogging(Level.OFF)) //log disable
                .withK8sUriSet(uris)
                .toConfig();


        String[] urisArr = uris.toArray(new String[]{});//[k8sUrl]
        String uriInit = CLUSTER + urisArr[0];
        return driver( URI.create( uriInit), AuthTokens.basic( username, password ), config );
    }

    //通过辅助集群方式建立driver连接
    public static Driver connectCluster( Set<String> uris, String username, String password ) throws UnknownHostException
    {
        return connectCluster( uris, username, password, null );
    }

    public static Driver connectCluster( Set<String> uris, String username, String password, Config config ) throws UnknownHostException
    {
        return newInstance( uris, AuthTokens.basic( username, password ), config );
    }

    public static Driver connectCluster( String uris, String username, String password ) throws UnknownHostException
    {
        return connectCluster( uris, username, password, null );
    }

    public static Driver connectCluster( String uris, String username, String password, Config config ) throws UnknownHostException
    {
        return newInstance( uris, AuthTokens.basic( username, password ), config );
    }

    //该方法已废弃
    @Deprecated
    public static Graph driver( URI uri, String graphName, String username, String password )
    {
        return newInstance( uri, graphName, AuthTokens.basic( username, password ) );
    }

    public static Graph driver( Driver driver, String graphName )
    {
        // graphIndexes maps every graph name the server returns to its index, so a name missing
        // here is reported as not created or not permitted.
        Map<String, Object> graphs = graphIndexes( driver );
        if(!graphs.containsKey(graphName))
        {
            //输入的graphName错误，图不存在
            throw new DatabaseException("N/A", String.format("The graph [%s] is not created or you don't have permission", graphName));
        }
        // The index arrives as an Object and becomes an int through its text: a Long 3 gives "3",
        // then 3; text that is not an integer throws NumberFormatException.
        return new GsGraph(Integer.parseInt(String.valueOf(graphs.get(graphName))), graphName, driver);
    }

    public static Graph driverByName( Driver driver, String graphName )
    {
        return driverByName( driver, graphName, null );
    }

    public static Graph driverByName( Driver driver, String graphName, LoadBalancingStrategy graphStrategy)
    {
        //判空graphName
        AuthValidateUtil.isEmpty("graphName", graphName);

        // With a strategy, the driver's load balancer is fetched through DriverUtils; a
        // NoSuchFieldException is only printed and the lookup goes on.
        if(graphStrategy != null)
        {
            try
            {
                DriverUtils.getLoadBalancerByDriver(driver);
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }
        Session session = driver.session();
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("graphName", graphName);
        // The name is sent as the parameter to getGraph; the first column of the first record is
        // the int index, and a reply with no record makes get(0) throw.
        StatementResult result = session.run(VOID + GraphMethod.getGraph.getIndex(), Values.value(nameMap));
        int graphIndex = result.list().get(0).get(0).asInt();
        return new GsGraph(graphIndex, graphName, driver, graphStrategy);
    }

    public static Graph driverByIndex(Driver driver, int graphIndex)
    {
        return driverByIndex( driver, graphIndex, null);
    }

    public static Graph driverByIndex(Driver driver, int graphIndex, LoadBalancingStrategy graphStrategy)
    {
        //判非负graphIndex
        AuthValidateUtil.isNonnegative("graphIndex",graphIndex);

        if(graphStrategy != null)
        {
            try
            {
                DriverUtils.getLoadBalancerByDriver(driver);
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }

        Session session = driver.session();
        Map<String, Integer> indexMap = new HashMap<>();
        indexMap.put("graphIndex", graphIndex);
        // This is the same getGraph statement as in driverByName but keyed by graphIndex, so the
        // first column comes back as the graph's name.
        StatementResult result = session.run(VOID + GraphMethod.getGraph.getIndex(), Values.value(indexMap));
        String graphName = result.list().get(0).get(0).asString();
        return new GsGraph(graphIndex, graphName, driver, graphStrategy);
    }

    public static Graph driver(Driver driver, String graphName, LoadBalancingStrategy graphStrategy) throws NoSuchFieldException
    {
        Session session = driver.session();
        // Unlike driverByName, this runs the load-balancer lookup even for a null strategy and
        // passes NoSuchFieldException to the caller.
        DriverUtils.getLoadBalancerByDriver(driver);

        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("graphName", graphName);
        StatementResult result = session.run(VOID + GraphMethod.getGraph.getIndex(), Values.value(nameMap));
        int graphIndex = result.list().get(0).get(0).asInt();

        return new GsGraph(graphIndex, graphName, driver, graphStrategy);
    }

    //该方法已废弃
    @Deprecated
    public static Graph newGraph(Driver driver, String graphName, String groupName)
    {
        Session session = driver.session();
        Map<String,Value> parameters = new HashMap<>();
        parameters.put("graphName", Values.value(graphName));
        parameters.put("groupName", Values.value(groupName));
        // result.list() reads out the reply before driver(driver, graphName) looks the new graph
        // up by name, which throws DatabaseException if the name is not listed.
        StatementResult result = session.run(VOID + GraphMethod.newGraph.getIndex(), Values.value(parameters));
        result.list();
        return driver(driver, graphName);
    }

    public static Graph newGraph(Driver driver, String graphName)
    {
        Session session = driver.session();
        Map<String,Value> parameters = new HashMap<>();
        parameters.put("graphName", Values.value(graphName));
        StatementResult result = session.run(VOID + GraphMethod.newGraph.getIndex(), Values.value(parameters));
        result.list();
        return driver(driver, graphName);
    }


    public static Collection<String> graphs( Driver driver )
    {
        return graphIndexes( driver ).keySet();
    }

    public static String getDriverVersion(){
        return TempText.CLIENT_VERSION;
    }

    private static Map<String, Object> graphIndexes( Driver driver )
    {
        Session session = driver.session();
        // getGraphs takes no parameters; the first column of the first record must be a map from
        // graph name to index.
        StatementResult result = session.run( VOID + GraphMethod.getGraphs.getIndex(), Values.EmptyMap );
        return result.list().get( 0 ).get( 0 ).asMap();
    }

    public static List<MetricInfo> metrics(Driver driver) {
        Session session = driver.session();
        StatementResult result = session.run( VOID + GraphMethod.metrics.getIndex(), Values.EmptyMap );
        String metricJson = null;
        // Every record is read and each non-null first column overwrites metricJson, so with two
        // records the second one's string is what gets parsed.
        while(result.hasNext()){
            Value value = result.next().get(0);
            if(value != null){
                metricJson = value.asString();
            }
        }
        if(metricJson != null){
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds MetricInfo
            // objects rather than untyped maps.
            return GsonUtil.getGson().fromJson(metricJson, new TypeToken<List<MetricInfo>>(){}.getType());
        }
        // With no non-null value the result is null, not an empty list.
        return null;
    }

    /**
     * This prefix is joined with a GraphMethod index to form the statement text: an index of 5
     * gives "~void->5".
     */
    private static final String VOID = "~void->";
    private static final String CLUSTER = "cluster://";

    private static Driver driver( URI uri, AuthToken token )
    {
        return driver( uri, token, null );
    }


    public static Driver driver( URI uri, AuthToken token, Config config )
    {
        // A null Config becomes Config.defaultConfig() before its routing and retry settings are
        // read.
        config = getOrDefaultConfig( config );
        RoutingSettings routingSettings = config.routingSettings();
        RetrySettings retrySettings = config.retrySettings();

        return new DriverFactory().newInstance( uri, token, routingSettings, retrySettings, config );
    }


    private static Graph newInstance( URI uri, String graphName, AuthToken token )
    {
        // The driver is declared outside the try so the catch can close one that was already built
        // when only the graph lookup failed.
        Driver driver = null;
        try
        {
            driver = driver( uri, token );
            return driver( driver, graphName );
        }
        catch ( Exception e )
        {
            if(driver != null)
            {
                try
                {
                    driver.close();
                }
                catch ( Exception driverE )
                {
                    // A failed close replaces the lookup error with this DatabaseException, with
                    // the close error as its cause; otherwise e is rethrown unchanged.
                    throw new DatabaseException("CLOSE_ERROR", "Close driver connection error!", driverE);
                }
            }
            throw e;
        }
    }


    private static Driver newInstance( Set<String> uris, AuthToken authToken, Config config ) throws UnknownHostException
    {
        if(uris.isEmpty())
        {
            throw new IllegalArgumentException( "No address entered!" );
        }
        Set<URI> routingUris = new HashSet<>();
        for(String s: uris)
        {
            // All entries are checked before any is resolved. Splitting on ":" must give exactly
            // two parts, so "h:1" passes while "h", "h:1:2" and "h:" fail, the last because split
            // drops the trailing empty string.
            if(s.split(":").length != 2)
            {
                throw new IllegalArgumentException( "Invalid address format `" + s + "`" );
            }
        }
        for(String s: uris)
        {
            // Resolved entries go into a HashSet, so two that resolve to the same text become one
            // URI.
            routingUris.add(URI.create(CLUSTER + DriverUtils.resolveHostName(s)));
        }

        assertRoutingUris(routingUris);

        Driver driver;

        // The driver is built from the first URI the HashSet yields; any failure there becomes a
        // ClientException carrying the original as its cause.
        try
        {
            // 取第一个集群地址进行驱动初始化
            driver = driver( routingUris.toArray(new URI[0])[0], authToken, config );
        }
        catch ( Exception e )
        {

            throw new ClientException("Failed to obtain the driver!", e);
        }

        // contains compares with equals against getAuthority() strings, so remote addresses must
        // be host:port strings in the same form as the resolved entries.
        Set<Object> set = driver.remoteAddress();
        //确保所有输入地址在集群中
        for(URI uri: routingUris)
        {
            if(!set.contains(uri.getAuthority()))
            {
                // The driver is closed before throwing, so a rejected address set does not hand
                // back an open driver.
                driver.close();
                throw new IllegalArgumentException( "Existing address does not belong to the cluster or URI format is wrong!" );
            }
        }

        return driver;
    }

    private static void assertRoutingUris(Iterable<URI> uris)
    {
        for ( URI uri : uris )
        {
            // The comparison is case-sensitive, and a URI without a scheme yields null, which also
            // fails.
            if ( !"cluster".equals(uri.getScheme()) )
            {
                throw new ClientException( String.format( "Unsupported URI scheme: %s", uri.getScheme() ) );
            }
        }
    }

    private static Driver newInstance(String uri, AuthToken authToken, Config config) throws UnknownHostException
    {
        URI address = URI.create(uri);
        if(!"cluster".equals(address.getScheme()))
        {
            throw new ClientException( String.format( "Unsupported URI scheme: %s", address.getScheme() ) );
        }
        String[] split;
        try
        {
            split = address.getAuthority().split(",");
        }
        catch ( Exception e )
        {
            throw new IllegalArgumentException( "Invalid address format `" + address + "`" );
        }
        // The set drops repeated entries before the Set overload checks and connects them.
        Set<String> addresses = Arrays.stream(split).collect(Collectors.toSet());

        return newInstance(addresses, authToken, config);
    }

    private static Config getOrDefaultConfig( Config config )
    {
        return (config != null) ? config : Config.defaultConfig();
    }
}
