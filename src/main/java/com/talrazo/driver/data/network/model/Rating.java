/*
 * The server's reply to a rating; the screen reads nothing from it.
 */
package com.talrazo.driver.data.network.model;

public class Rating {
}
