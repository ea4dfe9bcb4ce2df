package com.vallenex.driver;

/**
 * 边的遍历方向
 * <li>OUT：按出度方向遍历
 * <li>IN：按入度方向遍历
 * <li>BOTH：双向遍历
 *
 */
public enum Direction {
    OUT,
    IN,
    /**
     * BOTH is the direction that every shorthand overload in Graph passes.
     */
    BOTH
}
