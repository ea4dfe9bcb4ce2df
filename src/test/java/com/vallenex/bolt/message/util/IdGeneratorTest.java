/*
 * Checks IdGenerator through its public calls. Vertex ids report back the partition they were made
 * for and grow across successive calls. Edge ids pass the edgeId check and give back their
 * from-vertex.
 */
package com.vallenex.bolt.message.util;

import com.vallenex.bolt.message.graph.Param;
import com.vallenex.driver.v1.util.Assert;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IdGeneratorTest
{
    @Test
    public void vertexIdsCarryTheirPartitionAndIncrease()
    {
        long previous = -1;
        // The partitions include both 0 and MAX_PARTS - 1.
        for ( int part : new int[]{0, 1, 5, IdGenerator.MAX_PARTS - 1} )
        {
            long id = IdGenerator.newVertexId( part );
            assertEquals( part, IdGenerator.getVertexPart( id ) );
            assertTrue( id > previous );
            previous = id;
        }
    }

    @Test
    public void edgeIdsCarryTheirFromVertex()
    {
        long from = IdGenerator.newVertexId( 3 );
        String edgeId = IdGenerator.newEdgeId( from, IdGenerator.newVertexId( 2 ), "knows" );

        Assert.edgeIdAllowed( edgeId, Param.edgeId );
        assertEquals( from, IdGenerator.getEdgeFromId( edgeId ) );
        assertEquals( 3, IdGenerator.getVertexPart( IdGenerator.getEdgeFromId( edgeId ) ) );
        // The same from-vertex with a different target gives a different edge id.
        assertTrue( !edgeId.equals( IdGenerator.newEdgeId( from, 1, "knows" ) ) );
    }
}
