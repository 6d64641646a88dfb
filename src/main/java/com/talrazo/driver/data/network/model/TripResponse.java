/*
 * Gson model of the server's TripResponse reply (the trip an instant ride started).
 */
package com.talrazo.driver.data.network.model;

public class TripResponse {
}
