/*
 * The driver API endpoints of instant rides, the places search (it stands in for the maps places
 * service and answers from trips.json), the fare estimate, the provider's money requests and the
 * lists of past and upcoming trips. Adds trips.json's past and scheduled trips to the shared trips.
 */
package com.talrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.talrazo.server.Server.Failure;

import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class WalletRoutes {

    private final State s;
    private final JsonObject data = State.load("trips.json");
    private final List<JsonObject> moneyRequests = new ArrayList<>();

    WalletRoutes(Server server) {
        s = server.state;
        for (JsonElement seed : data.getAsJsonArray("trips")) {
            JsonObject trip = seed.getAsJsonObject().deepCopy();
            trip.addProperty("id", s.nextId());
            trip.add("user_id", trip.getAsJsonObject("user").get("id"));
            s.trips.add(trip);
        }
        server.route("GET", "api/provider/places", c -> {
            String query = plain(c.query("q", "")).trim();
            JsonArray out = new JsonArray();
            for (JsonElement place : data.getAsJsonArray("places")) {
                JsonObject p = place.getAsJsonObject();
                if (!query.isEmpty() && plain(p.get("name").getAsString() + " " + p.get("address").getAsString())
                        .contains(query)) out.add(p);
            }
            return out;
        });
        server.route("POST", "api/provider/estimated/fare", c -> {
            double km = km(c.body);
            JsonObject out = new JsonObject();
            out.addProperty("estimated_fare", fare(km));
            out.addProperty("distance", Math.round(km * 10) / 10.0);
            return out;
        });
        server.route("POST", "api/provider/requests/instant/ride", c -> {
            String mobile = AssistRoutes.str(c.body, "mobile");
            if (mobile == null || mobile.isBlank()) throw AssistRoutes.invalid("mobile", "Informe o telefone do passageiro.");
            double km = km(c.body);
            JsonObject user = data.getAsJsonObject("rider").deepCopy();
            user.addProperty("id", s.nextId());
            user.addProperty("mobile", AssistRoutes.str(c.body, "country_code") + mobile);
            JsonObject trip = new JsonObject();
            trip.addProperty("id", s.nextId());
            trip.addProperty("status", "PICKEDUP");
            trip.add("user_id", user.get("id"));
            trip.add("user", user);
            trip.addProperty("s_address", String.format(Locale.US, "%.5f, %.5f", s.latitude, s.longitude));
            trip.addProperty("s_latitude", s.latitude);
            trip.addProperty("s_longitude", s.longitude);
            trip.addProperty("d_address", AssistRoutes.str(c.body, "d_address"));
            trip.add("d_latitude", c.body.get("d_latitude"));
            trip.add("d_longitude", c.body.get("d_longitude"));
            trip.add("schedule_at", JsonNull.INSTANCE);
            trip.addProperty("total", fare(km));
            trip.addProperty("rated", false);
            trip.add("dispute", JsonNull.INSTANCE);
            s.trips.add(trip);
            return trip;
        });
        server.route("POST", "api/provider/requestamount", c -> {
            double amount = c.body.has("amount") ? c.body.get("amount").getAsDouble() : 0;
            if (!(amount > 0)) throw AssistRoutes.invalid("amount", "Informe um valor maior que zero.");
            JsonObject request = new JsonObject();
            request.addProperty("id", s.nextId());
            request.addProperty("amount", amount);
            request.addProperty("status", "PENDING");
            request.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            moneyRequests.add(request);
            return request;
        });
        server.route("GET", "api/provider/requestamount", c -> {
            JsonArray list = new JsonArray();
            moneyRequests.forEach(list::add);
            return AssistRoutes.data(list);
        });
        server.route("DELETE", "api/provider/requestamount/(\\d+)", c -> {
            for (JsonObject request : moneyRequests) {
                if (request.get("id").getAsLong() != c.id(1)) continue;
                moneyRequests.remove(request);
                return AssistRoutes.ok();
            }
            throw new Failure(404, "request_not_found", "Solicitação não encontrada.");
        });
        server.route("GET", "api/provider/trips/(past|upcoming)", c -> {
            boolean past = c.path(1).equals("past");
            JsonArray out = new JsonArray();
            for (JsonObject trip : s.trips) {
                String status = AssistRoutes.str(trip, "status");
                if (past ? status.equals("COMPLETED") || status.equals("CANCELLED") : status.equals("SCHEDULED")) out.add(trip);
            }
            return out;
        });
    }

    /** Lower case without accents, so "estacao" finds "Estação". */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Straight-line km from the provider's last known position to the body's d_latitude / d_longitude. */
    private double km(JsonObject body) {
        if (s.latitude == null || s.longitude == null) {
            throw new Failure(409, "location_unknown", "Sua localização ainda não é conhecida. Fique online e tente novamente.");
        }
        return AssistRoutes.km(s.latitude, s.longitude,
                body.get("d_latitude").getAsDouble(), body.get("d_longitude").getAsDouble());
    }

    /** Base, per km and per minute at the average speed, never below the minimum; in reais, to the cent. */
    private double fare(double km) {
        JsonObject f = data.getAsJsonObject("fare");
        double minutes = km / f.get("speed_kmh").getAsDouble() * 60;
        double fare = f.get("base").getAsDouble() + km * f.get("per_km").getAsDouble()
                + minutes * f.get("per_minute").getAsDouble();
        return Math.round(Math.max(fare, f.get("minimum").getAsDouble()) * 100) / 100.0;
    }
}
