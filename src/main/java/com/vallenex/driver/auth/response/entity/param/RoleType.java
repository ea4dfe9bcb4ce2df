/*
 * Maps each role to a string id from "1" to "4" and back; as() finds an id by scanning all values
 * in order.
 */
package com.vallenex.driver.auth.response.entity.param;

public enum RoleType {
    READER("4"),
    EDITOR("3"),
    PUBLISHER("2"),
    ARCHITECT("1");

    String id;

    RoleType(String id) {
       this.id = id;
    }

    public String id() {
        return this.id;
    }

    public static RoleType as(String id) {
        RoleType[] values = RoleType.values();
        for(RoleType type:values) {
            if(type.id.equals(id)) return type;
        }
        // Unknown or null ids fall back to READER instead of failing, so as("9") returns READER.
        return READER;
    }

}
