/*
 * Named by a view contract that no screen implements; it carries nothing.
 */
package com.talrazo.driver.data.network.model;

public class Help {
}
