/*
 * Gson model of the server's UserResponse reply.
 */
package com.talrazo.driver.data.network.model;

public class UserResponse {
}
