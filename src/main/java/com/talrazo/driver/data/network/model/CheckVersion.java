/*
 * Gson model of the server's CheckVersion reply.
 */
package com.talrazo.driver.data.network.model;

public class CheckVersion {
}
