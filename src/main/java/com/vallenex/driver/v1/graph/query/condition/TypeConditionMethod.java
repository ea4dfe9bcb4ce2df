/*
 * Lists the two choices for a type condition: match types in a set, or types not in it.
 */
package com.vallenex.driver.v1.graph.query.condition;

public enum TypeConditionMethod {
    InSet,
    NotInSet,
}
