/*
 * Builds and takes apart long vertex ids and text edge ids. A vertex id packs a partition into the
 * low bits of a unique number from SnowIdUtils, and getVertexPart reads it back. An edge id is hex
 * text with the two vertex ids first, so getEdgeFromId recovers the from-vertex from the text
 * alone.
 */
package com.vallenex.bolt.message.util;

/**
 * Vertex and edge ids. A vertex id is a snow id whose low 10 bits hold the partition the vertex
 * lives in. An edge id is 56 upper-case hex characters: the from-vertex id, the to-vertex id and a
 * snow id (16 each), then the hash of the edge type (8).
 */
public final class IdGenerator
{
    public static final int PART_BITS = 10;
    public static final int MAX_PARTS = 1 << PART_BITS;

    private IdGenerator()
    {
    }

    /**
     * @param part the partition, from 0 to MAX_PARTS - 1
     */
    public static long newVertexId( int part )
    {
        // Rejecting out-of-range values keeps the OR below from reaching bits above the partition
        // field.
        if ( part < 0 || part >= MAX_PARTS )
        {
            throw new IllegalArgumentException( "Partition out of range: " + part );
        }
        // SnowIdUtils leaves the low PART_BITS bits zero, so the OR stores the partition without
        // changing the rest; for part 5 the id ends in binary 0000000101.
        return SnowIdUtils.uniqueLong() | part;
    }

    public static int getVertexPart( long vertexId )
    {
        // The mask is MAX_PARTS - 1, that is 1023, keeping only the low 10 bits, so an id made
        // with part 5 gives 5 back.
        return (int) (vertexId & (MAX_PARTS - 1));
    }

    public static String newEdgeId( long fromId, long toId, String type )
    {
        // %016X prints a negative long as its 16-digit two's-complement hex and %08X does the same
        // for the int hash, so every edge id has the fixed width 16 + 16 + 16 + 8 = 56.
        return String.format( "%016X%016X%016X%08X", fromId, toId, SnowIdUtils.uniqueLong(), type.hashCode() );
    }

    public static long getEdgeFromId( String edgeId )
    {
        // parseUnsignedLong accepts all 16 hex digits, so a from-id with the top bit set
        // round-trips instead of overflowing as a signed parse would.
        return Long.parseUnsignedLong( edgeId.substring( 0, 16 ), 16 );
    }
}
