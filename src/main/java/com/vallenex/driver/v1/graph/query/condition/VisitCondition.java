/*
 * Marker type with no methods, giving the property, type and composite conditions one common
 * Serializable type.
 */
package com.vallenex.driver.v1.graph.query.condition;

import java.io.Serializable;

public interface VisitCondition extends Serializable {

}
