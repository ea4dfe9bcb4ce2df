/*
 * Opens a TCP socket to one server, agrees the protocol version, logs in with INIT, and then runs
 * statements over one pair of buffered streams. connect is the only way to build one, and it
 * leaves the socket closed on any failure. run and exchange write requests and read replies in
 * order from the single input stream. checkFailure turns a FAILURE reply into the exception
 * ErrorUtil picks. An IOException at any point closes the socket and is thrown as
 * ServiceUnavailableException, while release hands the still-open connection back to the pool.
 */
package com.vallenex.driver.internal.async;

import com.vallenex.bolt.message.Message;
import com.vallenex.bolt.message.graph.TempText;
import com.vallenex.driver.internal.BoltServerAddress;
import com.vallenex.driver.internal.InternalRecord;
import com.vallenex.driver.internal.InternalStatementResultCursor;
import com.vallenex.driver.internal.spi.Connection;
import com.vallenex.driver.internal.util.ErrorUtil;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.v1.AuthToken;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.Statement;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.exceptions.ClientException;
import com.vallenex.driver.v1.exceptions.ServiceUnavailableException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A TCP connection that has done the handshake and the INIT login.
 */
public class NetworkConnection implements Connection
{
    private final BoltServerAddress address;
    private final ConnectionPool pool;
    private final Socket socket;
    /**
     * Both streams are buffered, so nothing reaches the server until a flush.
     */
    private final DataInputStream in;
    private final DataOutputStream out;

    private NetworkConnection( BoltServerAddress address, ConnectionPool pool, Socket socket ) throws IOException
    {
        this.address = address;
        this.pool = pool;
        this.socket = socket;
        this.in = new DataInputStream( new BufferedInputStream( socket.getInputStream() ) );
        this.out = new DataOutputStream( new BufferedOutputStream( socket.getOutputStream() ) );
    }

    /**
     * Connects, agrees the protocol version and logs in. A refused login throws
     * AuthenticationException; a server that cannot be reached, ServiceUnavailableException.
     */
    static NetworkConnection connect( BoltServerAddress address, AuthToken token, int timeoutMillis, ConnectionPool pool )
    {
        // Created before the try so that the IOException handler can close it even when connect
        // itself fails.
        Socket socket = new Socket();
        NetworkConnection connection;
        try
        {
            socket.connect( new InetSocketAddress( address.host(), address.port() ), timeoutMillis );
            // Disables Nagle's algorithm so that short request messages go out at once instead of
            // waiting to be batched.
            socket.setTcpNoDelay( true );
            connection = new NetworkConnection( address, pool, socket );
            // Handshake: two 4-byte big-endian ints, the magic number and then the one version
            // this driver speaks; the flush is needed because readInt would otherwise wait for a
            // reply to bytes still sitting in the buffer.
            connection.out.writeInt( Message.MAGIC );
            connection.out.writeInt( Message.VERSION );
            connection.out.flush();
            // Any answer other than the same version ends the attempt; ClientException is not an
            // IOException, so it passes the catch below unchanged.
            if ( connection.in.readInt() != Message.VERSION )
            {
                connection.close();
                throw new ClientException( "The server at " + address + " does not speak protocol version " + Message.VERSION );
            }
        }
        catch ( IOException e )
        {
            // The connection object may not exist yet, so the socket is closed directly.
            closeQuietly( socket );
            throw new ServiceUnavailableException( "Unable to connect to " + address +
                    ", ensure the database is running and that there is a working network connection to it.", e );
        }
        try
        {
            // INIT sends the client version text and a copy of the token's entries; exchange
            // throws if the reply is FAILURE.
            connection.exchange( new Message( Message.INIT, Values.value( TempText.CLIENT_VERSION ),
                    new MapValue( new HashMap<>( token.toMap() ) ) ) );
        }
        catch ( RuntimeException e )
        {
            // Any failure of the login, including a lost connection, leaves no socket open before
            // the exception is rethrown.
            connection.close();
            throw e;
        }
        return connection;
    }

    @Override
    public boolean isOpen()
    {
        // Reports only a local close; a server that has gone away still reads as open until a read
        // or write fails.
        return !socket.isClosed();
    }

    @Override
    public BoltServerAddress serverAddress()
    {
        return address;
    }

    @Override
    public synchronized InternalStatementResultCursor run( Statement statement )
    {
        try
        {
            // RUN and PULL_ALL are sent back to back; the first reply answers RUN and its first
            // field lists the column names, and RECORD messages follow until a closing message.
            new Message( Message.RUN, Values.value( statement.text() ), statement.parameters() ).write( out );
            new Message( Message.PULL_ALL ).write( out );
            List<String> keys = new ArrayList<>();
            for ( Object key : exchange( null ).fields.get( 0 ).asList() )
            {
                keys.add( (String) key );
            }
            List<Record> records = new ArrayList<>();
            Message message;
            // The loop stops on the first message that is not RECORD, and that message is the one
            // checked for FAILURE.
            while ( (message = read()).signature == Message.RECORD )
            {
                records.add( new InternalRecord( keys, message.fields ) );
            }
            checkFailure( message );
            return new InternalStatementResultCursor( keys, records );
        }
        catch ( IOException e )
        {
            close();
            throw new ServiceUnavailableException( "Connection to " + address + " lost", e );
        }
    }

    /**
     * Sends the message, if any, and reads one reply, which must be SUCCESS.
     */
    private Message exchange( Message request )
    {
        try
        {
            if ( request != null )
            {
                request.write( out );
            }
            Message reply = read();
            checkFailure( reply );
            return reply;
        }
        catch ( IOException e )
        {
            close();
            throw new ServiceUnavailableException( "Connection to " + address + " lost", e );
        }
    }

    private Message read() throws IOException
    {
        return Message.read( in );
    }

    private static void checkFailure( Message reply )
    {
        if ( reply.signature == Message.FAILURE )
        {
            List<Value> fields = reply.fields;
            throw ErrorUtil.newError( fields.get( 0 ).asString(), fields.get( 1 ).asString() );
        }
    }

    @Override
    public void release()
    {
        pool.release( this );
    }

    @Override
    public void close()
    {
        closeQuietly( socket );
    }

    private static void closeQuietly( Socket socket )
    {
        try
        {
            socket.close();
        }
        catch ( IOException ignored )
        {
            // nothing more to do with a socket that fails to close
        }
    }
}
