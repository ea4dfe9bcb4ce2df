/*
 * Drives the public graph API from start to end in a fixed order. The schema calls must come
 * before the inserts that use those types. The vertices returned by the inserts supply the ids the
 * edge insert needs, and the edge's id is what retrieveEdge looks up. Every graph call goes
 * through the Graph that newGraph returns, while the Driver from connect is the one resource held
 * across all steps and is closed in the finally block whether or not a step throws.
 */
package com.vallenex.example;

import com.vallenex.driver.Edge;
import com.vallenex.driver.Graph;
import com.vallenex.driver.GraphDb;
import com.vallenex.driver.Vertex;
import com.vallenex.driver.v1.Driver;
import com.vallenex.driver.v1.Record;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import com.vallenex.driver.v1.graph.PropertyType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The README's short example: connects to a running server (or the stand-in in stubs/), creates a
 * graph with a vertex type and an edge type, writes and reads two vertices and an edge, runs a
 * Cypher query and closes.
 * <p>
 * Arguments (all optional): uri user password; defaults bolt://127.0.0.1:7687 admin admin.
 */
public final class Example
{
    private Example()
    {
    }

    public static void main( String[] args )
    {
        // Missing trailing arguments fall back one by one, so passing only a uri keeps the default
        // user and password.
        String uri = args.length > 0 ? args[0] : "bolt://127.0.0.1:7687";
        String user = args.length > 1 ? args[1] : "admin";
        String password = args.length > 2 ? args[2] : "admin";

        Driver driver = GraphDb.connect( uri, user, password );
        try
        {
            // The millisecond suffix gives each run a new graph name, so a graph left behind by an
            // earlier failed run does not clash with this one.
            Graph graph = GraphDb.newGraph( driver, "example_" + System.currentTimeMillis() );
            System.out.println( "Created graph " + graph.name() + " (index " + graph.index() + ")" );

            Map<String,PropertyType> personProperties = new HashMap<>();
            // The age property is declared as LONG, which is why the inserts below pass 31L and
            // 42L rather than int literals.
            personProperties.put( "age", PropertyType.LONG );
            graph.schema().createVertexType( "person", "pk", personProperties );
            graph.schema().createEdgeType( "knows", "person", "person", true, null,
                    Collections.singletonMap( "since", PropertyType.LONG ) );

            // The first argument is the key value the vertex is later found by, as
            // retrieveVertexByPk("bob", "person") does below.
            Vertex ann = graph.insertVertexByPk( "ann", "person", Collections.singletonMap( "age", 31L ) );
            Vertex bob = graph.insertVertexByPk( "bob", "person", Collections.singletonMap( "age", 42L ) );
            Edge knows = graph.insertEdgeByVertexId( ann.getId(), bob.getId(), "knows",
                    Collections.singletonMap( "since", 2015L ) );

            Vertex read = graph.retrieveVertexByPk( "bob", "person" );
            System.out.println( "Read vertex " + read.getId() + " " + read.getType() + " age=" + read.getProperty( "age" ) );
            Edge edge = graph.retrieveEdge( knows.getId() );
            System.out.println( "Read edge " + edge.getId() + ": " + edge.getFromVertexId() + " -[" + edge.getType() +
                                "]-> " + edge.getToVertexId() + " since=" + edge.getProperty( "since" ) );

            Map<String,Value> params = Collections.singletonMap( "minAge", Values.value( 30 ) );
            // With minAge 30 both people match a.age > $minAge, but the only knows edge runs from
            // ann to bob, so a single row comes back: from "ann", to "bob", since 2015.
            for ( Record row : graph.executeCypher( "MATCH (a:person)-[k:knows]->(b:person) WHERE a.age > $minAge " +
                                                    "RETURN a.pk AS from, k.since AS since, b.pk AS to", params ).list() )
            {
                System.out.println( "Cypher row: " + row.get( "from" ).asString() + " knows " +
                                    row.get( "to" ).asString() + " since " + row.get( "since" ).asLong() );
            }
            // Reached only when every step above succeeded; if one throws, the graph stays on the
            // server and only the driver is closed.
            graph.deleteGraph();
        }
        finally
        {
            driver.close();
        }
    }
}
