/*
 * Frames a signature and a list of values on a data stream so that a reader takes exactly one
 * message at a time. write builds the body in memory, then writes its byte length followed by the
 * body. read takes the length, reads that many bytes and decodes the body from them alone. Each
 * field is encoded and decoded by PackStream, so a message can carry any value PackStream
 * supports.
 */
package com.vallenex.bolt.message;

import com.vallenex.driver.v1.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One protocol message: a signature and its fields, sent as a 4-byte length, the signature byte,
 * the field count and the packed fields.
 * <p>
 * A connection starts with the client's MAGIC and VERSION, answered by the server's VERSION (0
 * refuses). Then INIT(user agent, auth map) is answered by SUCCESS or FAILURE, and each
 * RUN(statement, parameters) + PULL_ALL by SUCCESS(fields), RECORD(values)..., SUCCESS, or by
 * FAILURE(code, message).
 */
public final class Message
{
    public static final int MAGIC = 0x6060B017;
    public static final int VERSION = 1;

    /**
     * Each signature is one byte on the wire; read does not check it against these constants, so
     * callers compare message.signature themselves.
     */
    public static final byte INIT = 0x01;
    public static final byte RUN = 0x10;
    public static final byte PULL_ALL = 0x3F;
    public static final byte SUCCESS = 0x70;
    public static final byte RECORD = 0x71;
    public static final byte FAILURE = 0x7F;

    public final byte signature;
    public final List<Value> fields;

    public Message( byte signature, Value... fields )
    {
        this.signature = signature;
        // Arrays.asList gives a fixed-size list over the argument array, so fields cannot be added
        // or removed after construction.
        this.fields = Arrays.asList( fields );
    }

    public void write( DataOutputStream out ) throws IOException
    {
        // The body is built in memory first because its byte length must be written before it. A
        // message with no fields, such as a bare SUCCESS, is 1 signature byte plus 4 count bytes,
        // so the stream receives the int 5 followed by those 5 bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream( bytes );
        body.writeByte( signature );
        body.writeInt( fields.size() );
        for ( Value field : fields )
        {
            PackStream.pack( body, field );
        }
        out.writeInt( bytes.size() );
        bytes.writeTo( out );
        // Flushing after every message sends a request at once rather than leaving it in a buffer.
        out.flush();
    }

    public static Message read( DataInputStream in ) throws IOException
    {
        // readFully blocks until the whole body has arrived and throws EOFException if the stream
        // ends first, so a partial message is never decoded.
        byte[] bytes = new byte[in.readInt()];
        in.readFully( bytes );
        DataInputStream body = new DataInputStream( new ByteArrayInputStream( bytes ) );
        byte signature = body.readByte();
        // The field count is a 4-byte int, matching what write puts after the signature.
        int count = body.readInt();
        List<Value> fields = new ArrayList<>( count );
        for ( int i = 0; i < count; i++ )
        {
            fields.add( PackStream.unpack( body ) );
        }
        return new Message( signature, fields.toArray( new Value[0] ) );
    }
}
