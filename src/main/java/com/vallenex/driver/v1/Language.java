/*
 * Offers two choices, EN and CN, and Config leaves the language null when none is set.
 */
package com.vallenex.driver.v1;

/**
 * The language the server writes its messages in; sent with every graph call when set.
 */
public enum Language
{
    EN,
    CN
}
