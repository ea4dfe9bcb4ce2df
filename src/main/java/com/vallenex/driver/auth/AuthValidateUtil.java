/*
 * Static argument checks that throw ClientException with a message built by formatting the
 * parameter name into a TipsText template; callers run them before using a value.
 */
package com.vallenex.driver.auth;

import com.vallenex.bolt.message.graph.TipsText;
import com.vallenex.driver.v1.exceptions.ClientException;

public class AuthValidateUtil {

    public static void isEmpty(String param,Object value) {
        if(value==null)  throw new ClientException(String.format(TipsText.FIELD_CAN_NOT_NULL, param));
        if(value instanceof String) {
            String text = (String) value;
            // A string holding only whitespace counts as empty, so "  " is rejected the same as
            // "".
            if("".equals(value) || "".equals(text.trim())) {
                throw new ClientException(String.format(TipsText.FIELD_CAN_NOT_EMPTY, param));
            }
        }
    }

    /**
     * Zero passes; only values below zero throw.
     */
    public static void isNonnegative(String param, int value) {
        if(value<0)  throw new ClientException(String.format(TipsText.FIELD_CAN_NOT_NEGATIVE, param));
    }

}
