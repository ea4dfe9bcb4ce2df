/*
 * Builds a new pretty-printing Gson on each call, using a fixed date pattern and writing complex
 * map keys as entry arrays.
 */
package com.vallenex.driver.v1.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    public static Gson getGson() {
        GsonBuilder gb = new GsonBuilder();
        gb.setDateFormat("MMM d, yyyy, h:mm:ss a");

        gb.enableComplexMapKeySerialization();
        gb.setPrettyPrinting();
        return gb.create();
    }
}
