/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.internal.util.ErrorUtil;
import com.vallenex.driver.internal.value.StringValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import com.vallenex.driver.v1.util.ValueUtil;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;
import com.vallenex.driver.v2.GraphService;
import com.vallenex.driver.v2.TBatchEdge;
import com.vallenex.driver.v2.TBatchNode;
import com.vallenex.driver.v2.TQueryResult;
import com.vallenex.driver.v2.TValue;
import thirdparty.org.apache.thrift.ProcessFunction;
import thirdparty.org.apache.thrift.TApplicationException;
import thirdparty.org.apache.thrift.TBase;
import thirdparty.org.apache.thrift.TBaseProcessor;
import thirdparty.org.apache.thrift.TException;
import thirdparty.org.apache.thrift.protocol.TBinaryProtocol;
import thirdparty.org.apache.thrift.protocol.TProtocol;
import thirdparty.org.apache.thrift.server.ServerContext;
import thirdparty.org.apache.thrift.server.TServerEventHandler;
import thirdparty.org.apache.thrift.server.TThreadPoolServer;
import thirdparty.org.apache.thrift.transport.TServerSocket;
import thirdparty.org.apache.thrift.transport.TTransport;
import thirdparty.org.apache.thrift.transport.TTransportException;
import thirdparty.org.apache.thrift.transport.layered.TFramedTransport;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The Thrift GraphService (for GraphDbV2), framed binary transport, served on one port of one or
 * more loop-back addresses over the stand-in's store. A graph is named by its name. Each call is
 * turned into the GraphMethod and parameters that the Bolt driver (GsGraph) sends for the same work
 * and runs through {@link StandInServer#dispatch}, so both sides share one set of rules:
 * <ul>
 * <li>query, queryWithParams: cypher; the result has the reply's column names and one list of
 * values per row;</li>
 * <li>getVertex: retrieveVertexByPk; getEdge: retrieveEdge; a missing element is the null TValue
 * (no field set);</li>
 * <li>addVertex: insertVertexByPk; updateVertex: updateVertexByPk merging the properties;
 * deleteVertex: deleteVertexByPk; addVertexBatch: insertVertexesByPk;</li>
 * <li>addEdge: insertEdgeByVertexPk (end vertices must exist); updateEdge: updateEdge merging the
 * properties; deleteEdge: deleteEdge; addEdgeBatch: insertEdgesByVertexPk.</li>
 * </ul>
 * Values come back as TValues: null as the null TValue; a vertex as mapVal {"id": longVal,
 * "type": stringVal, "properties": mapVal}; an edge as mapVal {"id": stringVal (the 56-character
 * edge id), "type": stringVal, "from": longVal, "to": longVal (the end vertex ids), "properties":
 * mapVal}; lists and maps element by element; anything else as TValue.of(the plain value). The
 * primary key is the property "pk".
 * <p>
 * A failed call reaches the client as a TApplicationException (INTERNAL_ERROR) whose message is
 * "Code: message", Code being the simple name of the driver exception class the Bolt side would
 * answer with (e.g. "VertexFoundException: ..."; an unknown graph name gives DatabaseException). A
 * batch fails as a whole (ClientException) when any item failed; the other items stay written.
 */
final class ThriftService implements Closeable
{
    private final StandInServer server;
    private final int port;
    private final List<TThreadPoolServer> servers = new ArrayList<>();
    private final Set<TTransport> connections = ConcurrentHashMap.newKeySet();
    private final Map<String,AtomicLong> callsByHost = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool( runnable ->
    {
        Thread thread = new Thread( runnable, "stand-in thrift" );
        thread.setDaemon( true );
        return thread;
    } );

    private ThriftService( StandInServer server, List<String> hosts, int requestedPort ) throws IOException
    {
        this.server = server;
        int port = requestedPort;
        List<ServerSocket> sockets = new ArrayList<>();
        try
        {
            for ( String host : hosts )
            {
                ServerSocket socket = new ServerSocket( port, 50, InetAddress.getByName( host ) );
                sockets.add( socket );
                port = socket.getLocalPort();
                callsByHost.put( host, new AtomicLong() );
                TThreadPoolServer.Args args = new TThreadPoolServer.Args( new TServerSocket( socket ) );
                args.processor( new Processor( new Service( host ) ) )
                        .transportFactory( new TFramedTransport.Factory() )
                        .protocolFactory( new TBinaryProtocol.Factory() )
                        .executorService( threads );
                TThreadPoolServer thrift = new TThreadPoolServer( args );
                thrift.setServerEventHandler( new Connections() );
                servers.add( thrift );
            }
        }
        catch ( IOException | TTransportException e )
        {
            for ( ServerSocket socket : sockets )
            {
                socket.close();
            }
            throw e instanceof IOException ? (IOException) e : new IOException( e );
        }
        this.port = port;
    }

    /**
     * Serves on the port on every host; port 0 picks a free port on the first host, and the others
     * use the same number.
     */
    static ThriftService start( StandInServer server, List<String> hosts, int port ) throws IOException
    {
        ThriftService service = new ThriftService( server, hosts, port );
        for ( TThreadPoolServer thrift : service.servers )
        {
            Thread thread = new Thread( thrift::serve, "stand-in thrift listener" );
            thread.setDaemon( true );
            thread.start();
        }
        return service;
    }

    int port()
    {
        return port;
    }

    /** How many calls the service on this host answered, or -1 for a host it does not serve. */
    long callsServed( String host )
    {
        AtomicLong calls = callsByHost.get( host );
        return calls == null ? -1 : calls.get();
    }

    /** Stops listening and closes the open connections. */
    @Override
    public void close()
    {
        servers.forEach( TThreadPoolServer::stop );
        connections.forEach( TTransport::close );
        threads.shutdownNow();
    }

    /** Keeps the open connections, so that close() can end them. */
    private final class Connections implements TServerEventHandler
    {
        @Override
        public void preServe()
        {
        }

        @Override
        public ServerContext createContext( TProtocol in, TProtocol out )
        {
            connections.add( in.getTransport() );
            return null;
        }

        @Override
        public void deleteContext( ServerContext context, TProtocol in, TProtocol out )
        {
            connections.remove( in.getTransport() );
        }

        @Override
        public void processContext( ServerContext context, TTransport in, TTransport out )
        {
        }
    }

    // ---- the service: each call as the Bolt call the driver makes

    private final class Service implements GraphService.Iface
    {
        private final String host;

        Service( String host )
        {
            this.host = host;
        }

        @Override
        public TQueryResult query( String graphName, String query ) throws TException
        {
            return queryWithParams( graphName, query, null );
        }

        @Override
        public TQueryResult queryWithParams( String graphName, String query, Map<String,TValue> params ) throws TException
        {
            Map<String,Value> parameters = new HashMap<>();
            if ( params != null )
            {
                params.forEach( ( name, value ) -> parameters.put( name, value( value ) ) );
            }
            parameters.put( Param.cypher.getIndexStr(), Values.value( query ) );
            Reply reply = call( graphName, GraphMethod.cypher, parameters );
            List<List<TValue>> rows = new ArrayList<>();
            for ( List<Value> row : reply.rows )
            {
                List<TValue> values = new ArrayList<>();
                row.forEach( value -> values.add( tvalue( value ) ) );
                rows.add( values );
            }
            return new TQueryResult( new ArrayList<>( reply.keys ), rows );
        }

        @Override
        public TValue getVertex( String graphName, String vertexType, String priKey ) throws TException
        {
            return first( call( graphName, GraphMethod.retrieveVertexByPk, byPk( priKey, vertexType ) ) );
        }

        @Override
        public void addVertex( String graphName, String vertexType, String priKey, Map<String,TValue> data )
                throws TException
        {
            Map<String,Value> parameters = byPk( priKey, vertexType );
            parameters.put( Param.property.getIndexStr(), properties( data ) );
            call( graphName, GraphMethod.insertVertexByPk, parameters );
        }

        @Override
        public void updateVertex( String graphName, String vertexType, String priKey, Map<String,TValue> data )
                throws TException
        {
            call( graphName, GraphMethod.updateVertexByPk, vertexItem( vertexType, priKey, data ) );
        }

        @Override
        public void deleteVertex( String graphName, String vertexType, String priKey ) throws TException
        {
            call( graphName, GraphMethod.deleteVertexByPk, byPk( priKey, vertexType ) );
        }

        @Override
        public void addVertexBatch( String graphName, List<TBatchNode> data ) throws TException
        {
            batch( graphName, GraphMethod.insertVertexesByPk, data,
                    node -> vertexItem( node.getTypeName(), node.getPrimaryKey(), node.getProperties() ) );
        }

        @Override
        public TValue getEdge( String graphName, String edgeId ) throws TException
        {
            Map<String,Value> parameters = new HashMap<>();
            parameters.put( Param.id.getIndexStr(), Values.value( edgeId ) );
            return first( call( graphName, GraphMethod.retrieveEdge, parameters ) );
        }

        @Override
        public void addEdge( String graphName, String fromVertexType, String fromVertexPK, String targetVertexType,
                String targetVertexPK, String edgeType, Map<String,TValue> data ) throws TException
        {
            call( graphName, GraphMethod.insertEdgeByVertexPk,
                    edgeItem( fromVertexType, fromVertexPK, targetVertexType, targetVertexPK, edgeType, data ) );
        }

        @Override
        public void updateEdge( String graphName, String edgeId, Map<String,TValue> data ) throws TException
        {
            Map<String,Value> parameters = new HashMap<>();
            parameters.put( Param.edgeId.getIndexStr(), Values.value( edgeId ) );
            parameters.put( Param.isMerge.getIndexStr(), Values.value( true ) );
            parameters.put( Param.property.getIndexStr(), properties( data ) );
            call( graphName, GraphMethod.updateEdge, parameters );
        }

        @Override
        public void deleteEdge( String graphName, String edgeId ) throws TException
        {
            Map<String,Value> parameters = new HashMap<>();
            parameters.put( Param.edgeId.getIndexStr(), Values.value( edgeId ) );
            call( graphName, GraphMethod.deleteEdge, parameters );
        }

        @Override
        public void addEdgeBatch( String graphName, List<TBatchEdge> data ) throws TException
        {
            batch( graphName, GraphMethod.insertEdgesByVertexPk, data, edge -> edgeItem( edge.getSourceType(),
                    edge.getSourcePrimaryKey(), edge.getTargetType(), edge.getTargetPrimaryKey(), edge.getEdgeType(),
                    edge.getProperties() ) );
        }

        /** A batch call with one parameter map per item; fails when any item's row is an error message. */
        private <T> void batch( String graphName, GraphMethod method, List<T> items,
                Function<T,Map<String,Value>> item ) throws TException
        {
            List<Map<String,Value>> list = new ArrayList<>();
            if ( items != null )
            {
                items.forEach( each -> list.add( item.apply( each ) ) );
            }
            Map<String,Value> parameters = new HashMap<>();
            parameters.put( Param.list.getIndexStr(), Values.value( list ) );
            Reply reply = call( graphName, method, parameters );
            List<String> errors = new ArrayList<>();
            for ( int i = 0; i < reply.rows.size(); i++ )
            {
                Value row = reply.rows.get( i ).get( 0 );
                if ( row instanceof StringValue )
                {
                    errors.add( "item " + i + ": " + row.asString() );
                }
            }
            if ( !errors.isEmpty() )
            {
                throw new TApplicationException( TApplicationException.INTERNAL_ERROR,
                        "ClientException: " + String.join( "; ", errors ) );
            }
        }

        /** Runs the call on the graph of this name as the Bolt side would, under the store's lock. */
        private Reply call( String graphName, GraphMethod method, Map<String,Value> parameters ) throws TException
        {
            callsByHost.get( host ).incrementAndGet();
            try
            {
                synchronized ( server.store )
                {
                    GraphData graph = server.store.graphByName( graphName );
                    if ( graph == null )
                    {
                        throw Store.notCreated( graphName );
                    }
                    return server.dispatch( graph.index + "->" + method.getIndex(), parameters, port );
                }
            }
            catch ( GraphDbException e )
            {
                throw e;
            }
            catch ( Exception e )
            {
                throw new TApplicationException( TApplicationException.INTERNAL_ERROR, "DatabaseException: " + e );
            }
        }
    }

    // ---- parameters as GsGraph builds them

    private static Map<String,Value> byPk( String pk, String type )
    {
        Map<String,Value> parameters = new HashMap<>();
        parameters.put( Param.pk.getIndexStr(), Values.value( pk ) );
        parameters.put( Param.type.getIndexStr(), Values.value( type ) );
        return parameters;
    }

    /** As GsGraph sends an item of a vertex batch: merging the properties. */
    private static Map<String,Value> vertexItem( String type, String pk, Map<String,TValue> data )
    {
        return ValueUtil.vertexInfoByPk( pk, type, plain( data ), true, true );
    }

    /** As GsGraph sends an item of an edge batch: end vertices must exist; merging the properties. */
    private static Map<String,Value> edgeItem( String fromType, String fromPk, String toType, String toPk, String type,
            Map<String,TValue> data )
    {
        return ValueUtil.edgeInfoByPk( fromPk, fromType, false, toPk, toType, false, type, plain( data ), true, true );
    }

    /** A property map checked as the driver checks it; none is an empty map, as the driver sends it. */
    private static Value properties( Map<String,TValue> data )
    {
        return ValueUtil.getMapValueProperty( plain( data ), true, Param.property );
    }

    private static Map<String,Object> plain( Map<String,TValue> data )
    {
        Map<String,Object> properties = new LinkedHashMap<>();
        if ( data != null )
        {
            data.forEach( ( name, value ) -> properties.put( name, value == null ? null : value.toObject() ) );
        }
        return properties;
    }

    private static Value value( TValue value )
    {
        return Values.value( value == null ? null : value.toObject() );
    }

    // ---- answers as TValues

    /** The value of the reply's first row, or the null TValue when it has none. */
    private static TValue first( Reply reply )
    {
        return reply.rows.isEmpty() ? new TValue() : tvalue( reply.rows.get( 0 ).get( 0 ) );
    }

    private static TValue tvalue( Value value )
    {
        return TValue.of( plain( value.asObject() ) );
    }

    /** Nodes and relationships as maps (see the class comment), in lists and maps too. */
    private static Object plain( Object value )
    {
        if ( value instanceof Node )
        {
            Node node = (Node) value;
            Map<String,Object> map = new LinkedHashMap<>();
            map.put( "id", node.id() );
            map.put( "type", node.type() );
            map.put( "properties", node.asMap() );
            return map;
        }
        if ( value instanceof Relationship )
        {
            Relationship relationship = (Relationship) value;
            Map<String,Object> map = new LinkedHashMap<>();
            map.put( "id", relationship.id() );
            map.put( "type", relationship.type() );
            map.put( "from", relationship.startNodeId() );
            map.put( "to", relationship.endNodeId() );
            map.put( "properties", relationship.asMap() );
            return map;
        }
        if ( value instanceof Collection )
        {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach( element -> list.add( plain( element ) ) );
            return list;
        }
        if ( value instanceof Map )
        {
            Map<Object,Object> map = new LinkedHashMap<>();
            ((Map<?,?>) value).forEach( ( key, element ) -> map.put( key, plain( element ) ) );
            return map;
        }
        return value;
    }

    // ---- the processor: one ProcessFunction per call of GraphService

    private static final class Processor extends TBaseProcessor<GraphService.Iface>
    {
        Processor( GraphService.Iface service )
        {
            super( service, functions() );
        }

        private static Map<String,ProcessFunction<GraphService.Iface,? extends TBase>> functions()
        {
            Map<String,ProcessFunction<GraphService.Iface,? extends TBase>> map = new HashMap<>();
            add( map, "query", GraphService.query_args::new,
                    ( s, a ) -> new GraphService.query_result().setSuccess( s.query( a.getGraphName(), a.getCypher() ) ) );
            add( map, "queryWithParams", GraphService.queryWithParams_args::new,
                    ( s, a ) -> new GraphService.queryWithParams_result().setSuccess(
                            s.queryWithParams( a.getGraphName(), a.getCypher(), a.getParams() ) ) );
            add( map, "getVertex", GraphService.getVertex_args::new,
                    ( s, a ) -> new GraphService.getVertex_result().setSuccess(
                            s.getVertex( a.getGraphName(), a.getTypeName(), a.getPrimaryKey() ) ) );
            add( map, "addVertex", GraphService.addVertex_args::new, ( s, a ) ->
            {
                s.addVertex( a.getGraphName(), a.getTypeName(), a.getPrimaryKey(), a.getProperties() );
                return new GraphService.addVertex_result();
            } );
            add( map, "updateVertex", GraphService.updateVertex_args::new, ( s, a ) ->
            {
                s.updateVertex( a.getGraphName(), a.getTypeName(), a.getPrimaryKey(), a.getProperties() );
                return new GraphService.updateVertex_result();
            } );
            add( map, "deleteVertex", GraphService.deleteVertex_args::new, ( s, a ) ->
            {
                s.deleteVertex( a.getGraphName(), a.getTypeName(), a.getPrimaryKey() );
                return new GraphService.deleteVertex_result();
            } );
            add( map, "addVertexBatch", GraphService.addVertexBatch_args::new, ( s, a ) ->
            {
                s.addVertexBatch( a.getGraphName(), a.getBatch() );
                return new GraphService.addVertexBatch_result();
            } );
            add( map, "getEdge", GraphService.getEdge_args::new,
                    ( s, a ) -> new GraphService.getEdge_result().setSuccess( s.getEdge( a.getGraphName(), a.getEdgeId() ) ) );
            add( map, "addEdge", GraphService.addEdge_args::new, ( s, a ) ->
            {
                s.addEdge( a.getGraphName(), a.getSourceType(), a.getSourcePrimaryKey(), a.getTargetType(),
                        a.getTargetPrimaryKey(), a.getEdgeType(), a.getProperties() );
                return new GraphService.addEdge_result();
            } );
            add( map, "updateEdge", GraphService.updateEdge_args::new, ( s, a ) ->
            {
                s.updateEdge( a.getGraphName(), a.getEdgeId(), a.getProperties() );
                return new GraphService.updateEdge_result();
            } );
            add( map, "deleteEdge", GraphService.deleteEdge_args::new, ( s, a ) ->
            {
                s.deleteEdge( a.getGraphName(), a.getEdgeId() );
                return new GraphService.deleteEdge_result();
            } );
            add( map, "addEdgeBatch", GraphService.addEdgeBatch_args::new, ( s, a ) ->
            {
                s.addEdgeBatch( a.getGraphName(), a.getBatch() );
                return new GraphService.addEdgeBatch_result();
            } );
            return map;
        }

        /** One call: its args struct, and how the service answers it with a result struct. */
        private interface Call<A>
        {
            TBase<?,?> answer( GraphService.Iface service, A args ) throws TException;
        }

        private static <A extends TBase<?,?>> void add( Map<String,ProcessFunction<GraphService.Iface,? extends TBase>> map,
                String name, Supplier<A> args, Call<A> call )
        {
            map.put( name, new ProcessFunction<GraphService.Iface,A>( name )
            {
                @Override
                protected boolean isOneway()
                {
                    return false;
                }

                @Override
                public TBase getResult( GraphService.Iface service, A a ) throws TException
                {
                    try
                    {
                        return call.answer( service, a );
                    }
                    catch ( GraphDbException e )
                    {
                        throw new TApplicationException( TApplicationException.INTERNAL_ERROR,
                                ErrorUtil.code( e ) + ": " + e.getMessage() );
                    }
                }

                @Override
                public A getEmptyArgsInstance()
                {
                    return args.get();
                }
            } );
        }
    }
}
