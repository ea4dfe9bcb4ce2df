/*
 * Tests HttpUtils.get and post against a real HTTP server started on the loop-back address before
 * each test and stopped after it. The /echo handler replies with the method, raw query,
 * Authorization and Content-Type headers and body joined by spaces, so each test compares one
 * string with what the client sent; a header not sent shows as null.
 */
package com.vallenex.driver.v1.util;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * HttpUtils against a small HTTP server on the loop-back address that echoes what it received.
 */
public class HttpUtilsTest
{
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws IOException
    {
        // Port 0 lets the system pick a free port; the url is built from the port actually bound.
        server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
        server.createContext( "/echo", exchange ->
        {
            String body = read( exchange.getRequestBody() );
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " +
                          exchange.getRequestHeaders().getFirst( "Authorization" ) + " " +
                          exchange.getRequestHeaders().getFirst( "Content-Type" ) + " " + body;
            byte[] reply = seen.getBytes( StandardCharsets.UTF_8 );
            // The declared length must be the byte count of the reply, which the UTF-8 bytes give.
            exchange.sendResponseHeaders( 200, reply.length );
            try ( OutputStream out = exchange.getResponseBody() )
            {
                out.write( reply );
            }
        } );
        server.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer()
    {
        // 0 stops at once without waiting for open exchanges.
        server.stop( 0 );
    }

    private static Map<String,Object> params()
    {
        // A LinkedHashMap keeps the order name then limit that the expected strings rely on; ë,
        // the space and & exercise the URL encoding.
        Map<String,Object> params = new LinkedHashMap<>();
        params.put( "name", "Zoë & co" );
        params.put( "limit", 5 );
        return params;
    }

    @Test
    public void getSendsTheParametersInTheQueryString()
    {
        // GET puts the parameters in the query, sends no body or Content-Type and passes the
        // Authorization value as given.
        assertEquals( "GET name=Zo%C3%AB+%26+co&limit=5 Bearer t0k null ",
                HttpUtils.get( url, "/echo", "Bearer t0k", params() ) );
    }

    @Test
    public void postSendsTheParametersAsAUtf8FormBody()
    {
        // POST sends a null Authorization as no header and carries the parameters as the form
        // body.
        assertEquals( "POST null null application/x-www-form-urlencoded; charset=UTF-8 name=Zo%C3%AB+%26+co&limit=5",
                HttpUtils.post( url, "/echo", null, params() ) );
    }

    @Test
    public void serverThatDoesNotAnswerFailsAtTheCaller() throws IOException
    {
        int port;
        // Binding and closing a socket leaves a loop-back port with nothing listening, so both
        // calls fail to connect.
        try ( ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
        {
            port = socket.getLocalPort();
        }
        String closed = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
        assertThrows( UncheckedIOException.class, () -> HttpUtils.get( closed, "/echo", null, params() ) );
        assertThrows( UncheckedIOException.class, () -> HttpUtils.post( closed, "/echo", null, params() ) );
    }

    private static String read( InputStream in ) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the body, which ends the loop.
        for ( int n; (n = in.read( buffer )) > 0; )
        {
            bytes.write( buffer, 0, n );
        }
        return new String( bytes.toByteArray(), StandardCharsets.UTF_8 );
    }
}
