/*
 * Carries either a successful result or an error message, and can be built only through the two
 * static factories because the constructor is private.
 */
package com.vallenex.driver.v1.graph;

public class ResponseItem<T> {
    private boolean error;

    private String message;

    private T data;

    private ResponseItem() {

    }

    /**
     * Success leaves error false and message null.
     */
    public static<T> ResponseItem<T> success(T data) {
        ResponseItem<T> item = new ResponseItem<>();
        item.data = data;
        return item;
    }

    public static<T> ResponseItem<T> error(String message) {
        ResponseItem item = new ResponseItem<>();
        item.error = true;
        item.message = message;
        return item;
    }

    public boolean isError() {
        return error;
    }

    public String message() {
        return message;
    }

    public T data() {
        return data;
    }
}
