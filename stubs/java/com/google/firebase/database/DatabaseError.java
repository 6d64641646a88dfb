/*
 * Stand-in for Firebase Realtime Database's DatabaseError (not served): the in-memory tree refuses
 * nothing, so none is ever made; the listeners name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
