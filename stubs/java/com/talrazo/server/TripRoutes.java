/*
 * The driver API endpoints of the main screen and its panels in the server stand-in: the
 * provider's approval (from the documents) and service status (the provider's availability),
 * the current trip, accept / reject, location, rating and help. The customer-side endpoints let
 * runs and tests make input: ask the provider for a ride, and move an accepted trip on to
 * COMPLETED, which adds its fare to the profile's wallet transactions.
 */
package com.talrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrazo.server.Server.Failure;
import com.talrazo.server.State.Document;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

final class TripRoutes {

    /** An accepted trip's steps, in order. */
    private static final List<String> STEPS =
            Arrays.asList("ACCEPTED", "STARTED", "ARRIVED", "PICKEDUP", "DROPPED", "COMPLETED");

    private final State s;

    TripRoutes(Server server) {
        s = server.state;
        server.route("GET", "api/provider/trip", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("account_status", accountStatus(s));
            out.addProperty("service_status", serviceStatus(s));
            JsonArray requests = new JsonArray();
            JsonObject trip = current();
            if (trip != null && (!"SEARCHING".equals(status(trip)) || "ACTIVE".equals(serviceStatus(s)))) {
                requests.add(trip);
            }
            out.add("requests", requests);
            return out;
        });
        server.route("POST", "api/provider/profile/available", c -> {
            boolean active = "ACTIVE".equals(AssistRoutes.str(c.body, "service_status"));
            if (active && !"APPROVED".equals(accountStatus(s))) {
                throw new Failure(422, "not_approved", "Sua conta ainda não foi aprovada.");
            }
            s.availability = active ? "ONLINE" : "OFFLINE";
            return profile(s);
        });
        server.route("POST", "api/provider/profile/location", c -> {
            s.latitude = c.body.get("latitude").getAsDouble();
            s.longitude = c.body.get("longitude").getAsDouble();
            return AssistRoutes.ok();
        });
        server.route("POST", "api/provider/trip/(\\d+)", c -> {
            JsonObject trip = offered(c.id(1));
            trip.addProperty("status", trip.get("schedule_at").isJsonNull() ? "ACCEPTED" : "SCHEDULED");
            return trip;
        });
        server.route("DELETE", "api/provider/trip/(\\d+)", c -> {
            JsonObject trip = offered(c.id(1));
            trip.addProperty("status", "CANCELLED");
            return trip;
        });
        server.route("POST", "api/provider/trip/(\\d+)/rate", c -> {
            JsonObject trip = trip(c.id(1));
            if (!"COMPLETED".equals(status(trip)) || trip.get("rated").getAsBoolean()) {
                throw new Failure(409, "not_rateable", "Esta viagem não pode ser avaliada.");
            }
            int rating = c.body.has("rating") ? c.body.get("rating").getAsInt() : 0;
            if (rating < 1 || rating > 5) throw AssistRoutes.invalid("rating", "Dê de 1 a 5 estrelas.");
            trip.addProperty("rated", true);
            JsonObject out = new JsonObject();
            out.addProperty("rating", rating);
            out.addProperty("comment", AssistRoutes.str(c.body, "comment"));
            return out;
        });
        server.route("GET", "api/provider/help", c -> s.catalog.get("settings"));

        server.route("POST", "customer/trips", c -> {
            if (!"ACTIVE".equals(serviceStatus(s)) || current() != null) {
                throw new Failure(409, "no_provider", "Nenhum motorista disponível.");
            }
            JsonObject user = c.body.getAsJsonObject("user");
            if (user == null || AssistRoutes.str(c.body, "s_address") == null) {
                throw AssistRoutes.invalid("s_address", "Informe o passageiro e a origem.");
            }
            JsonObject trip = new JsonObject();
            trip.addProperty("id", s.nextId());
            trip.addProperty("status", "SEARCHING");
            trip.add("user_id", user.get("id"));
            trip.add("user", user);
            for (String k : new String[]{"s_address", "s_latitude", "s_longitude", "d_address", "d_latitude",
                    "d_longitude", "schedule_at", "total"}) {
                trip.add(k, c.body.get(k));
            }
            trip.addProperty("rated", false);
            trip.add("dispute", null);
            s.trips.add(trip);
            return trip;
        });
        server.route("POST", "customer/trips/(\\d+)/next", c -> {
            JsonObject trip = trip(c.id(1));
            int step = STEPS.indexOf(status(trip));
            if (step < 0 || step + 1 >= STEPS.size()) {
                throw new Failure(409, "invalid_transition", "A viagem não pode avançar.");
            }
            trip.addProperty("status", STEPS.get(step + 1));
            if ("COMPLETED".equals(status(trip))) {
                JsonObject fare = new JsonObject();
                fare.addProperty("description", "Corrida #" + trip.get("id").getAsLong());
                fare.add("amount", trip.get("total"));
                fare.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                s.provider.getAsJsonArray("wallet_transactions").add(fare);
            }
            return trip;
        });
    }

    /** The profile with the approval and service status. */
    static JsonObject profile(State s) {
        JsonObject p = s.provider.deepCopy();
        p.addProperty("status", accountStatus(s));
        p.addProperty("service_status", serviceStatus(s));
        return p;
    }

    /** APPROVED when every document is; PENDING when all are sent; else DOCUMENTS. */
    static String accountStatus(State s) {
        boolean approved = true, sent = true;
        for (Document d : s.documents) {
            String status = DriverRoutes.status(d);
            approved &= "APPROVED".equals(status);
            sent &= "APPROVED".equals(status) || "PENDING".equals(status);
        }
        return approved ? "APPROVED" : sent ? "PENDING" : "DOCUMENTS";
    }

    private static String serviceStatus(State s) {
        return "ONLINE".equals(s.availability) ? "ACTIVE" : "OFFLINE";
    }

    private static String status(JsonObject trip) {
        return trip.get("status").getAsString();
    }

    /** The trip being offered or driven, or the finished one not yet rated. */
    private JsonObject current() {
        for (JsonObject trip : s.trips) {
            String status = status(trip);
            if ("SEARCHING".equals(status) || STEPS.contains(status) && !"COMPLETED".equals(status)
                    || "COMPLETED".equals(status) && !trip.get("rated").getAsBoolean()) {
                return trip;
            }
        }
        return null;
    }

    private JsonObject trip(long id) {
        for (JsonObject trip : s.trips) if (trip.get("id").getAsLong() == id) return trip;
        throw new Failure(404, "trip_not_found", "Viagem não encontrada.");
    }

    private JsonObject offered(long id) {
        JsonObject trip = trip(id);
        if (!"SEARCHING".equals(status(trip))) {
            throw new Failure(409, "trip_unavailable", "Esta viagem não está mais disponível.");
        }
        return trip;
    }
}
