/*
 * The server stand-in's state, in memory: the catalog read from catalog.json, the one provider
 * (sign-in is not rebuilt) with its profile, units and documents, the customers' assistance
 * requests with their offers, messages and quotes, and the provider's ride trips.
 */
package com.talrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class State {

    public static final class Unit {
        long id;
        String equipmentType;
        String plate;
        String model;
        Integer maxWeightKg;
        JsonArray vehicleClasses;
        boolean active;
        boolean approved;
    }

    public static final class Document {
        int id;
        String name;
        /** MISSING, PENDING (sent, waiting for approval) or APPROVED. */
        String status = "MISSING";
        String fileName;
        /** Epoch millis; 0 while not approved. */
        long expiresAt;
    }

    public static final class Message {
        long id;
        String senderType;
        String body;
        long createdAt;
    }

    public static final class Quote {
        long id;
        String reason;
        JsonArray items;
        long totalCents;
        String status = "PENDING";
    }

    /** A customer's assistance request; once the provider accepts it, the job. */
    public static final class Request {
        String code;
        String pin;
        boolean pinRequired = true;
        JsonObject category;
        JsonObject origin;
        JsonObject destination;
        String problem;
        JsonObject vehicle;
        JsonObject customer;
        String paymentMode;
        String paymentStatus = "PENDING";
        String status = "SEARCHING";
        boolean assigned;
        long completedAt;
        boolean rated;
        /** The offer made of it to the provider: its id, when it was made, and whether declined. */
        long offerId;
        long offeredAt;
        boolean declined;
        /** Id of the last customer message the provider has fetched. */
        long readUpTo;
        final List<Message> messages = new ArrayList<>();
        final List<Quote> quotes = new ArrayList<>();
    }

    public final JsonObject catalog = load("catalog.json");
    public final JsonObject provider = catalog.getAsJsonObject("provider").deepCopy();
    public String availability = "OFFLINE";
    public Double latitude;
    public Double longitude;
    public final List<String> categoryCodes = new ArrayList<>();
    public long activeUnitId;
    public final List<Unit> units = new ArrayList<>();
    public final List<Document> documents = new ArrayList<>();
    public final List<Request> requests = new ArrayList<>();
    public final List<JsonObject> callNotifications = new ArrayList<>();
    /**
     * The provider's ride trips, each as the driver API serves it: id, status (SEARCHING while
     * offered to the provider, ACCEPTED, STARTED, ARRIVED, PICKEDUP, DROPPED, COMPLETED,
     * CANCELLED; SCHEDULED for a later ride), user_id and user {id, first_name, last_name,
     * picture, rating, mobile}, s_address, s_latitude, s_longitude, d_address, d_latitude,
     * d_longitude, schedule_at, total, rated, dispute.
     */
    public final List<JsonObject> trips = new ArrayList<>();
    private long nextId = 1;

    State() {
        for (JsonElement name : catalog.getAsJsonArray("documents")) {
            Document d = new Document();
            d.id = (int) nextId();
            d.name = name.getAsString();
            documents.add(d);
        }
    }

    long nextId() {
        return nextId++;
    }

    static JsonObject load(String resource) {
        return JsonParser.parseReader(new InputStreamReader(
                State.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
