/*
 * The driver API endpoints of the server stand-in: the provider's profile, the app's settings
 * (support contact), the app version check, logout, the voice call notification and the
 * provider's documents.
 */
package com.talrazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrazo.server.Server.Failure;
import com.talrazo.server.State.Document;

import java.time.Instant;

final class DriverRoutes {

    private final State s;

    DriverRoutes(Server server) {
        s = server.state;
        server.route("GET", "api/provider/profile", c -> TripRoutes.profile(s));
        server.route("GET", "api/provider/settings", c -> s.catalog.get("settings"));
        server.route("POST", "api/provider/checkversion", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("force_update", older(AssistRoutes.str(c.body, "version"),
                    s.catalog.get("min_version").getAsString()));
            return out;
        });
        server.route("POST", "api/provider/logout", c -> {
            s.availability = "OFFLINE";
            return AssistRoutes.ok();
        });
        server.route("POST", "api/provider/call/notify", c -> {
            s.callNotifications.add(c.body);
            return AssistRoutes.ok();
        });
        server.route("GET", "api/provider/documents", c -> {
            JsonArray list = new JsonArray();
            for (Document d : s.documents) list.add(document(s, d));
            return list;
        });
        server.route("POST", "api/provider/documents/(\\d+)", c -> {
            for (Document d : s.documents) {
                if (d.id != c.id(1)) continue;
                if (c.file == null || c.file.length == 0) throw AssistRoutes.invalid("document", "Escolha um arquivo.");
                d.status = "PENDING";
                d.fileName = c.fileName;
                d.expiresAt = 0;
                return document(s, d);
            }
            throw new Failure(404, "document_not_found", "Documento não encontrado.");
        });
    }

    /** True when version a is below b, compared number by number ("1.9" is below "1.10"). */
    private static boolean older(String a, String b) {
        String[] x = a == null ? new String[]{"0"} : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** MISSING, PENDING, APPROVED, or EXPIRED once an approved document's date has passed. */
    static String status(Document d) {
        return "APPROVED".equals(d.status) && d.expiresAt < System.currentTimeMillis() ? "EXPIRED" : d.status;
    }

    static JsonObject document(State s, Document d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("status", status(d));
        o.addProperty("status_label", s.catalog.getAsJsonObject("document_labels").get(status(d)).getAsString());
        o.addProperty("file_name", d.fileName);
        o.addProperty("expires_at", d.expiresAt == 0 ? null : Instant.ofEpochMilli(d.expiresAt).toString());
        return o;
    }
}
