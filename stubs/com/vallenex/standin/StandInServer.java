/*
 * The stand-in server (stubs/): a plain replacement for the graph database server, which cannot
 * be had here. It is not the product's server: it keeps everything in memory, in one TinkerGraph
 * per graph, and answers the calls the driver makes.
 */
package com.vallenex.standin;

import com.vallenex.bolt.message.Message;
import com.vallenex.bolt.message.graph.GraphMethod;
import com.vallenex.driver.internal.util.ErrorUtil;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.AuthTokens;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.GraphDbException;
import com.vallenex.driver.v1.graph.GsGraphTransaction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on one or more ports as one cluster over one store, and on one more port for the Thrift
 * GraphService (see ThriftService). Settings come from the command line as name=value, or else from
 * the environment (STANDIN_HOST, STANDIN_PORTS, STANDIN_THRIFT_PORT, STANDIN_THRIFT_HOSTS,
 * STANDIN_USER, STANDIN_PASSWORD, STANDIN_PARTS, STANDIN_TTL):
 * <ul>
 * <li>host: the loop-back address to listen on and to name in the routing table (127.0.0.1)</li>
 * <li>ports: comma-separated ports (7687); port 0 picks a free one</li>
 * <li>thrift-port: the Thrift port (9090; -1 for none)</li>
 * <li>thrift-hosts: comma-separated loop-back addresses to serve Thrift on, all on the same port, so
 * that GraphDbV2.cluster can reach several endpoints (the host setting); with thrift-port 0 a free
 * port is picked on the first of them</li>
 * <li>user, password: the only login accepted (admin / admin)</li>
 * <li>parts: the partitions of every graph, shared out among the members (4)</li>
 * <li>ttl: how long a driver may keep the routing table, in seconds (0)</li>
 * </ul>
 */
public final class StandInServer implements Closeable
{
    private static final Map<GraphMethod,Handler> HANDLERS = new EnumMap<>( GraphMethod.class );
    /**
     * The calls that only read or mark the registries of running work: answered without the
     * store's lock, so that they see and stop what runs on another connection meanwhile.
     */
    private static final Set<GraphMethod> REGISTRY_CALLS = EnumSet.of( GraphMethod.getCypherMetrics,
            GraphMethod.stopCypher, GraphMethod.getCypherTaskAsyncForStatementResultStatus, GraphMethod.listBfs,
            GraphMethod.stopBfs, GraphMethod.stopBfsById, GraphMethod.stopProcedure );

    static
    {
        GraphAdmin.register( HANDLERS );
        SchemaHandlers.register( HANDLERS );
        VertexHandlers.register( HANDLERS );
        EdgeHandlers.register( HANDLERS );
        CypherHandlers.register( HANDLERS );
        QueryHandlers.register( HANDLERS );
    }

    final Store store;
    private final String user;
    private final String password;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Integer> ports = new ArrayList<>();
    private final ExecutorService threads = Executors.newCachedThreadPool( runnable ->
    {
        Thread thread = new Thread( runnable, "stand-in" );
        thread.setDaemon( true );
        return thread;
    } );
    private ThriftService thrift;

    private StandInServer( String host, List<Integer> requestedPorts, String user, String password, int parts,
            int ttlSeconds ) throws IOException
    {
        this.user = user;
        this.password = password;
        List<String> members = new ArrayList<>();
        for ( int port : requestedPorts )
        {
            ServerSocket listener = new ServerSocket( port, 50, InetAddress.getByName( host ) );
            listeners.add( listener );
            ports.add( listener.getLocalPort() );
            members.add( host + ":" + listener.getLocalPort() );
        }
        this.store = new Store( members, parts, ttlSeconds );
    }

    /**
     * Starts listening; ports of 0 pick free ones (see ports()). A thriftPort of -1 serves no Thrift;
     * Thrift is served on host.
     */
    public static StandInServer start( String host, List<Integer> ports, int thriftPort, String user, String password,
            int parts, int ttlSeconds ) throws IOException
    {
        return start( host, ports, Collections.singletonList( host ), thriftPort, user, password, parts, ttlSeconds );
    }

    /** As above, serving Thrift on the same port of each of thriftHosts. */
    public static StandInServer start( String host, List<Integer> ports, List<String> thriftHosts, int thriftPort,
            String user, String password, int parts, int ttlSeconds ) throws IOException
    {
        StandInServer server = new StandInServer( host, ports, user, password, parts, ttlSeconds );
        for ( int i = 0; i < server.listeners.size(); i++ )
        {
            ServerSocket listener = server.listeners.get( i );
            int port = server.ports.get( i );
            server.threads.execute( () -> server.accept( listener, port ) );
        }
        if ( thriftPort >= 0 )
        {
            try
            {
                server.thrift = ThriftService.start( server, thriftHosts, thriftPort );
            }
            catch ( IOException e )
            {
                server.close();
                throw e;
            }
        }
        return server;
    }

    /** Starts the stand-in and serves until the process is stopped. */
    public static void main( String[] args ) throws IOException, InterruptedException
    {
        Map<String,String> settings = new java.util.HashMap<>();
        for ( String arg : args )
        {
            int eq = arg.indexOf( '=' );
            settings.put( arg.substring( 0, eq ).replaceFirst( "^--", "" ), arg.substring( eq + 1 ) );
        }
        String host = setting( settings, "host", "127.0.0.1" );
        List<Integer> ports = new ArrayList<>();
        for ( String port : setting( settings, "ports", "7687" ).split( "," ) )
        {
            ports.add( Integer.parseInt( port.trim() ) );
        }
        List<String> thriftHosts = new ArrayList<>();
        for ( String thriftHost : setting( settings, "thrift-hosts", host ).split( "," ) )
        {
            thriftHosts.add( thriftHost.trim() );
        }
        StandInServer server = start( host, ports, thriftHosts, Integer.parseInt( setting( settings, "thrift-port", "9090" ) ),
                setting( settings, "user", "admin" ), setting( settings, "password", "admin" ),
                Integer.parseInt( setting( settings, "parts", "4" ) ), Integer.parseInt( setting( settings, "ttl", "0" ) ) );
        System.out.println( "Stand-in server listening on " + server.store.members +
                (server.thrift != null ? ", Thrift on " + thriftHosts + " port " + server.thriftPort() : "") );
        Thread.currentThread().join();
    }

    private static String setting( Map<String,String> settings, String name, String defaultValue )
    {
        String value = settings.get( name );
        if ( value == null )
        {
            value = System.getenv( "STANDIN_" + name.toUpperCase().replace( '-', '_' ) );
        }
        return value == null ? defaultValue : value;
    }

    public List<Integer> ports()
    {
        return Collections.unmodifiableList( ports );
    }

    /** The Thrift port, or -1 when Thrift is not served. */
    public int thriftPort()
    {
        return thrift == null ? -1 : thrift.port();
    }

    /** How many Thrift calls the service on this one of the thrift hosts answered. */
    public long thriftCallsServed( String host )
    {
        return thrift == null ? -1 : thrift.callsServed( host );
    }

    /** How many graph calls the member on this port served. */
    public long callsServed( int port )
    {
        return store.callsServed( port );
    }

    @Override
    public void close() throws IOException
    {
        for ( ServerSocket listener : listeners )
        {
            listener.close();
        }
        if ( thrift != null )
        {
            thrift.close();
        }
        threads.shutdownNow();
    }

    private void accept( ServerSocket listener, int port )
    {
        while ( !listener.isClosed() )
        {
            try
            {
                Socket socket = listener.accept();
                threads.execute( () -> serve( socket, port ) );
            }
            catch ( IOException e )
            {
                // the listener was closed
            }
        }
    }

    /** The handshake, the login, then RUN + PULL_ALL pairs until the client goes away. */
    private void serve( Socket socket, int port )
    {
        try ( Socket s = socket )
        {
            s.setTcpNoDelay( true );
            DataInputStream in = new DataInputStream( new BufferedInputStream( s.getInputStream() ) );
            DataOutputStream out = new DataOutputStream( new BufferedOutputStream( s.getOutputStream() ) );
            boolean ours = in.readInt() == Message.MAGIC && in.readInt() == Message.VERSION;
            out.writeInt( ours ? Message.VERSION : 0 );
            out.flush();
            if ( !ours || !login( Message.read( in ), out ) )
            {
                return;
            }
            while ( true )
            {
                Message run = Message.read( in );
                Message.read( in ); // PULL_ALL
                answer( run.fields.get( 0 ).asString(), ((MapValue) run.fields.get( 1 )).val, port, out );
            }
        }
        catch ( EOFException e )
        {
            // the client closed the connection
        }
        catch ( IOException e )
        {
            // the connection broke or the server is closing
        }
    }

    private boolean login( Message init, DataOutputStream out ) throws IOException
    {
        Map<String,Value> auth = ((MapValue) init.fields.get( 1 )).val;
        Value principal = auth.get( AuthTokens.PRINCIPAL_KEY );
        Value credentials = auth.get( AuthTokens.CREDENTIALS_KEY );
        boolean ok = (principal == null || user.equals( principal.asString() )) && credentials != null &&
                     password.equals( credentials.asString() );
        if ( ok )
        {
            new Message( Message.SUCCESS ).write( out );
        }
        else
        {
            new Message( Message.FAILURE, Values.value( "AuthenticationException" ),
                    Values.value( "The client is unauthorized due to authentication failure." ) ).write( out );
        }
        return ok;
    }

    private void answer( String statement, Map<String,Value> params, int port, DataOutputStream out ) throws IOException
    {
        Reply reply;
        try
        {
            reply = dispatch( statement, params, port );
        }
        catch ( GraphDbException e )
        {
            new Message( Message.FAILURE, Values.value( ErrorUtil.code( e ) ), Values.value( e.getMessage() ) ).write( out );
            return;
        }
        catch ( Exception e )
        {
            new Message( Message.FAILURE, Values.value( "DatabaseException" ), Values.value( String.valueOf( e ) ) ).write( out );
            return;
        }
        new Message( Message.SUCCESS, Values.value( reply.keys ) ).write( out );
        for ( List<Value> row : reply.rows )
        {
            new Message( Message.RECORD, row.toArray( new Value[0] ) ).write( out );
        }
        new Message( Message.SUCCESS ).write( out );
    }

    /**
     * "~void->N" is a server-wide call, "G->N" a call on graph G, "G1,G2->N" a call on several
     * graphs; N is the GraphMethod index.
     */
    Reply dispatch( String statement, Map<String,Value> params, int port ) throws Exception
    {
        int arrow = statement.indexOf( "->" );
        GraphMethod method = GraphMethod.value( Integer.parseInt( statement.substring( arrow + 2 ) ) );
        Handler handler = method == null ? null : HANDLERS.get( method );
        if ( handler == null )
        {
            throw new ClientException( "Unknown method: " + statement );
        }
        String target = statement.substring( 0, arrow );
        if ( REGISTRY_CALLS.contains( method ) )
        {
            return handle( method, handler, target, params, port );
        }
        synchronized ( store )
        {
            return handle( method, handler, target, params, port );
        }
    }

    private Reply handle( GraphMethod method, Handler handler, String target, Map<String,Value> params, int port )
            throws Exception
    {
        List<GraphData> graphs = new ArrayList<>();
        if ( !target.startsWith( "~" ) )
        {
            for ( String index : target.split( "," ) )
            {
                graphs.add( store.graph( Integer.parseInt( index ) ) );
            }
        }
        Value txId = params.get( GsGraphTransaction.TX_ID_KEY );
        Store.Tx tx = txId == null ? null : store.txs.get( txId.asLong() );
        if ( txId != null && tx == null )
        {
            throw new com.vallenex.driver.v1.exceptions.TransactionException( "N/A", "No open transaction " + txId );
        }
        if ( method != GraphMethod.routingTable )
        {
            store.countCall( port );
        }
        return handler.handle( new Ctx( store, port, graphs, params, tx ) );
    }
}
