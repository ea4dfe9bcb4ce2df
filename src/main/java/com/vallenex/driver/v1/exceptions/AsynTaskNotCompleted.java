/*
 * Unchecked driver exception that carries only a message, with the error code left at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

/**
 * 异步任务未完成时抛出此异常
 */
public class AsynTaskNotCompleted extends GraphDbException {

    public AsynTaskNotCompleted(String message) {
        super(message);
    }
}
