/*
 * Converts driver values to and from bytes so that unpack reads back exactly what pack wrote. Both
 * sides dispatch on the value kind: pack switches on the value's type and writes a one-byte marker
 * plus a payload, and unpack reads the marker and rebuilds the matching value class. Lists, maps
 * and the properties of nodes and relationships recurse through pack and unpack for each element.
 * Strings and map keys share one length-prefixed UTF-8 form from packString and unpackString. The
 * field order inside each case is the format itself, so pack and unpack must be changed together.
 */
package com.vallenex.bolt.message;

import com.vallenex.driver.internal.InternalNode;
import com.vallenex.driver.internal.InternalRelationship;
import com.vallenex.driver.internal.types.TypeConstructor;
import com.vallenex.driver.internal.value.BooleanValue;
import com.vallenex.driver.internal.value.FloatValue;
import com.vallenex.driver.internal.value.IntegerValue;
import com.vallenex.driver.internal.value.ListValue;
import com.vallenex.driver.internal.value.MapValue;
import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.internal.value.NullValue;
import com.vallenex.driver.internal.value.RelationshipValue;
import com.vallenex.driver.internal.value.StringValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.types.Node;
import com.vallenex.driver.v1.types.Relationship;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The binary form of values: a marker byte, then the payload. Lengths are 4-byte counts. A node
 * is (id, type, properties); a relationship is (id text, start node id, end node id, type,
 * properties).
 */
public final class PackStream
{
    /**
     * Each marker is one byte that both sides compare against; a new kind needs a marker distinct
     * from all of these, or unpack would take the wrong case.
     */
    public static final byte NULL = (byte) 0xC0;
    public static final byte FALSE = (byte) 0xC2;
    public static final byte TRUE = (byte) 0xC3;
    public static final byte FLOAT = (byte) 0xC1;
    public static final byte INTEGER = (byte) 0xCB;
    public static final byte STRING = (byte) 0xD0;
    public static final byte LIST = (byte) 0xD4;
    public static final byte MAP = (byte) 0xD8;
    public static final byte NODE = (byte) 0xB3;
    public static final byte RELATIONSHIP = (byte) 0xB5;

    private PackStream()
    {
    }

    public static void pack( DataOutputStream out, Value value ) throws IOException
    {
        // The cast assumes every Value reports a TypeConstructor; a type with no case here ends in
        // the default branch's IOException.
        switch ( (TypeConstructor) value.type() )
        {
        case NULL:
            out.writeByte( NULL );
            break;
        case BOOLEAN:
            out.writeByte( value.asBoolean() ? TRUE : FALSE );
            break;
        case INTEGER:
            // Integers always take the full 8 bytes, so 5 is written as the marker plus 8 bytes, 9
            // bytes in all.
            out.writeByte( INTEGER );
            out.writeLong( value.asLong() );
            break;
        case FLOAT:
            out.writeByte( FLOAT );
            out.writeDouble( value.asDouble() );
            break;
        case STRING:
            out.writeByte( STRING );
            packString( out, value.asString() );
            break;
        case LIST:
            out.writeByte( LIST );
            // The element count comes first so that unpack can size its list and know where the
            // list ends.
            out.writeInt( value.size() );
            for ( int i = 0; i < value.size(); i++ )
            {
                pack( out, value.get( i ) );
            }
            break;
        case MAP:
            out.writeByte( MAP );
            packMap( out, ((MapValue) value).val );
            break;
        case NODE:
            Node node = value.asNode();
            out.writeByte( NODE );
            // A node's id must be a Long here, as the InternalNode built by unpack provides;
            // another id class fails the cast with ClassCastException.
            out.writeLong( (Long) node.id() );
            packString( out, node.type() );
            packProperties( out, node.keys(), node::get );
            break;
        case RELATIONSHIP:
            Relationship rel = value.asRelationship();
            out.writeByte( RELATIONSHIP );
            // A relationship id is written as text, unlike a node id, because InternalRelationship
            // carries the edge id as a String.
            packString( out, (String) rel.id() );
            out.writeLong( rel.startNodeId() );
            out.writeLong( rel.endNodeId() );
            packString( out, rel.type() );
            // Method references let nodes and relationships reuse the same property writer as
            // plain maps.
            packProperties( out, rel.keys(), rel::get );
            break;
        default:
            throw new IOException( "Cannot pack a value of type " + value.type().name() );
        }
    }

    public static Value unpack( DataInputStream in ) throws IOException
    {
        byte marker = in.readByte();
        switch ( marker )
        {
        case NULL:
            // Null and the two booleans come back as shared constants instead of new objects,
            // since they carry no payload.
            return NullValue.NULL;
        case TRUE:
            return BooleanValue.TRUE;
        case FALSE:
            return BooleanValue.FALSE;
        case INTEGER:
            return new IntegerValue( in.readLong() );
        case FLOAT:
            return new FloatValue( in.readDouble() );
        case STRING:
            return new StringValue( unpackString( in ) );
        case LIST:
            int size = in.readInt();
            List<Value> list = new ArrayList<>( size );
            for ( int i = 0; i < size; i++ )
            {
                list.add( unpack( in ) );
            }
            return new ListValue( list );
        case MAP:
            return new MapValue( unpackMap( in ) );
        // The reads follow the exact order pack wrote: id, type, then the property map.
        case NODE:
            long id = in.readLong();
            String type = unpackString( in );
            return new NodeValue( new InternalNode( id, type, unpackMap( in ) ) );
        case RELATIONSHIP:
            String relId = unpackString( in );
            long start = in.readLong();
            long end = in.readLong();
            String relType = unpackString( in );
            return new RelationshipValue( new InternalRelationship( relId, start, end, relType, unpackMap( in ) ) );
        default:
            // An unknown marker stops decoding, since there is then no way to tell how many bytes
            // the value takes.
            throw new IOException( String.format( "Unknown marker 0x%02X", marker ) );
        }
    }

    public static void packMap( DataOutputStream out, Map<String,Value> map ) throws IOException
    {
        packProperties( out, map.keySet(), map::get );
    }

    public static Map<String,Value> unpackMap( DataInputStream in ) throws IOException
    {
        int size = in.readInt();
        // A LinkedHashMap keeps the entries in wire order, so a map that is read and written again
        // keeps the sender's key order.
        Map<String,Value> map = new LinkedHashMap<>();
        for ( int i = 0; i < size; i++ )
        {
            String key = unpackString( in );
            map.put( key, unpack( in ) );
        }
        return map;
    }

    private static void packProperties( DataOutputStream out, Iterable<String> keys,
            Function<String,Value> values ) throws IOException
    {
        // Keys are gathered into a list first because the count must be written before any entry,
        // and an Iterable gives no size.
        List<String> keyList = new ArrayList<>();
        keys.forEach( keyList::add );
        out.writeInt( keyList.size() );
        for ( String key : keyList )
        {
            packString( out, key );
            // Each value is fetched by its key through the given function and packed recursively,
            // so nested lists and maps work.
            pack( out, values.apply( key ) );
        }
    }

    private static void packString( DataOutputStream out, String text ) throws IOException
    {
        byte[] bytes = text.getBytes( StandardCharsets.UTF_8 );
        // The length counts UTF-8 bytes, not characters: "é" is one character but is written with
        // the length 2.
        out.writeInt( bytes.length );
        out.write( bytes );
    }

    private static String unpackString( DataInputStream in ) throws IOException
    {
        byte[] bytes = new byte[in.readInt()];
        in.readFully( bytes );
        return new String( bytes, StandardCharsets.UTF_8 );
    }
}
