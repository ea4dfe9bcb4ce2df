/*
 * Part of the stand-in server (stubs/): a plain replacement for the graph database server, which
 * cannot be had here. It is not the product's server.
 */
package com.vallenex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallenex.driver.internal.InternalNode;
import com.vallenex.driver.internal.InternalRelationship;
import com.vallenex.driver.internal.value.NodeValue;
import com.vallenex.driver.internal.value.RelationshipValue;
import com.vallenex.driver.v1.Value;
import com.vallenex.driver.v1.Values;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Element;
import org.apache.tinkerpop.gremlin.structure.Vertex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns stored vertices and edges into the driver's node and relationship values, and decides
 * whether an element meets a VisitCondition sent as JSON.
 */
final class Elements
{
    private Elements()
    {
    }

    static Value node( Vertex vertex )
    {
        return new NodeValue( new InternalNode( (Long) vertex.id(), vertex.label(), properties( vertex ) ) );
    }

    static Value relationship( Edge edge )
    {
        return new RelationshipValue( new InternalRelationship( (String) edge.id(), (Long) edge.outVertex().id(),
                (Long) edge.inVertex().id(), edge.label(), properties( edge ) ) );
    }

    static Map<String,Value> properties( Element element )
    {
        Map<String,Value> map = new LinkedHashMap<>();
        element.properties().forEachRemaining( p -> map.put( p.key(), Values.value( p.value() ) ) );
        return map;
    }

    /**
     * Whether the element meets the condition; a null condition is met by everything.
     * <ul>
     * <li>{"children": [...]}: all children hold; {"childrenOr": [...]}: one child holds.</li>
     * <li>{"typeConditionMethod", "typeNameSet"}: the element's type is (InSet) or is not
     * (NotInSet) in the set.</li>
     * <li>{"conditionFilterMap", "conditionFilter", "skipNotMatch", "skipNullProperty"}: the filters
     * for the element's type and the filter for every type all hold. With skipNotMatch, an element
     * whose type has no filter is not checked; with skipNullProperty, a filter on a property the
     * element lacks is not checked.</li>
     * </ul>
     */
    static boolean matches( String conditionJson, Element element )
    {
        return conditionJson == null || matches( JsonParser.parseString( conditionJson ), element );
    }

    private static boolean matches( JsonElement json, Element element )
    {
        if ( json == null || json.isJsonNull() )
        {
            return true;
        }
        JsonObject condition = json.getAsJsonObject();
        if ( condition.has( "children" ) )
        {
            for ( JsonElement child : condition.getAsJsonArray( "children" ) )
            {
                if ( !matches( child, element ) )
                {
                    return false;
                }
            }
            return true;
        }
        if ( condition.has( "childrenOr" ) )
        {
            for ( JsonElement child : condition.getAsJsonArray( "childrenOr" ) )
            {
                if ( matches( child, element ) )
                {
                    return true;
                }
            }
            return false;
        }
        if ( condition.has( "typeConditionMethod" ) )
        {
            boolean inSet = false;
            for ( JsonElement type : condition.getAsJsonArray( "typeNameSet" ) )
            {
                inSet |= type.getAsString().equals( element.label() );
            }
            return "InSet".equals( condition.get( "typeConditionMethod" ).getAsString() ) == inSet;
        }
        boolean skipNotMatch = !condition.has( "skipNotMatch" ) || condition.get( "skipNotMatch" ).getAsBoolean();
        boolean skipNull = condition.has( "skipNullProperty" ) && condition.get( "skipNullProperty" ).getAsBoolean();
        JsonObject byType = condition.has( "conditionFilterMap" ) ? condition.getAsJsonObject( "conditionFilterMap" ) : null;
        JsonElement forType = byType == null ? null : byType.get( element.label() );
        JsonElement forAll = condition.get( "conditionFilter" );
        if ( forType == null && (forAll == null || forAll.isJsonNull()) )
        {
            return skipNotMatch;
        }
        return filterHolds( forType, element, skipNull ) && filterHolds( forAll, element, skipNull );
    }

    private static boolean filterHolds( JsonElement filter, Element element, boolean skipNull )
    {
        if ( filter == null || filter.isJsonNull() )
        {
            return true;
        }
        JsonArray infos = filter.getAsJsonObject().getAsJsonArray( "condition" );
        for ( JsonElement info : infos )
        {
            JsonObject object = info.getAsJsonObject();
            String name = object.get( "propertyName" ).getAsString();
            Object actual = element.property( name ).isPresent() ? element.value( name ) : null;
            String method = object.get( "method" ).getAsString();
            if ( actual == null && skipNull && !method.endsWith( "Has" ) )
            {
                continue;
            }
            if ( !compare( method, actual, object.get( "value" ), object.get( "value2" ) ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * One PropertyFilterInfo.QueryMethod comparison of a stored value with its operand(s).
     */
    static boolean compare( String method, Object actual, JsonElement value, JsonElement value2 )
    {
        if ( "Has".equals( method ) || "NotHas".equals( method ) )
        {
            return (actual != null) == "Has".equals( method );
        }
        if ( actual == null )
        {
            return false;
        }
        if ( method.startsWith( "Length" ) )
        {
            return compareNumbers( method.substring( 6 ), String.valueOf( actual ).length(), value, value2 );
        }
        if ( method.startsWith( "Size" ) )
        {
            int size = actual instanceof Collection ? ((Collection<?>) actual).size()
                    : actual instanceof Map ? ((Map<?,?>) actual).size() : 1;
            return compareNumbers( method.substring( 4 ), size, value, value2 );
        }
        String text = String.valueOf( actual );
        String operand = value == null || value.isJsonNull() ? null : value.getAsString();
        switch ( method )
        {
        case "EqualString":
            return text.equals( operand );
        case "NotEqualString":
            return !text.equals( operand );
        case "StartsWith":
            return text.startsWith( operand );
        case "NotStartWith":
            return !text.startsWith( operand );
        case "EndWith":
            return text.endsWith( operand );
        case "NotEndWith":
            return !text.endsWith( operand );
        case "Contains":
            return actual instanceof Collection ? ((Collection<?>) actual).stream()
                    .anyMatch( e -> String.valueOf( e ).equals( operand ) ) : text.contains( operand );
        case "NotContains":
            return !compare( "Contains", actual, value, value2 );
        default:
            return actual instanceof Number && compareNumbers( method, ((Number) actual).doubleValue(), value, value2 );
        }
    }

    private static boolean compareNumbers( String method, double actual, JsonElement value, JsonElement value2 )
    {
        double low = value.getAsDouble();
        double high = value2 == null || value2.isJsonNull() ? 0 : value2.getAsDouble();
        switch ( method )
        {
        case "EqualNumber":
            return actual == low;
        case "NotEqualNumber":
            return actual != low;
        case "More":
            return actual > low;
        case "MoreOrEqual":
            return actual >= low;
        case "Less":
            return actual < low;
        case "LessOrEqual":
            return actual <= low;
        case "MoreAndLess":
            return actual > low && actual < high;
        case "MoreAndLessEqual":
            return actual > low && actual <= high;
        case "MoreEqualAndLess":
            return actual >= low && actual < high;
        case "MoreEqualAndLessEqual":
            return actual >= low && actual <= high;
        default:
            throw new IllegalArgumentException( "Unknown comparison " + method );
        }
    }
}
