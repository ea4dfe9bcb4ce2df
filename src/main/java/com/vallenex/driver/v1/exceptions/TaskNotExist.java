/*
 * Unchecked driver exception that takes only a message, with the code at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

/**
 * 当任务不存在时抛出此异常
 */
public class TaskNotExist extends GraphDbException {

    public TaskNotExist(String message) {
        super(message);
    }
}
