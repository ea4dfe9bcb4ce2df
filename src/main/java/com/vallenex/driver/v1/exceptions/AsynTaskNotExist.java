/*
 * Unchecked driver exception that carries only a message, with the error code left at "N/A".
 */
package com.vallenex.driver.v1.exceptions;

/**
 * 异步任务不存在时抛出此异常
 */
public class AsynTaskNotExist extends GraphDbException {

    public AsynTaskNotExist(String message) {
        super(message);
    }
}
