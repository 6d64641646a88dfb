/*
 * The provider's account endpoints of the server stand-in: saved cards (added from a card gateway
 * nonce; one of them the default), the password change (the current password checked) and the
 * provider's notifications. Seeded from account.json.
 */
package com.talrazo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrazo.server.Server.Failure;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountRoutes {

    /** What the card gateway stand-in makes of a card: brand, last four digits, a unique part. */
    private static final Pattern NONCE = Pattern.compile("nonce:(\\w+):(\\d{4}):.+");

    private final JsonObject seed = State.load("account.json");
    private final List<JsonObject> cards = new ArrayList<>();
    private String password = seed.get("password").getAsString();
    private long nextId = 1;

    AccountRoutes(Server server) {
        for (JsonElement card : seed.getAsJsonArray("cards")) add(card.getAsJsonObject().deepCopy());
        server.route("GET", "api/provider/card", c -> cards);
        server.route("POST", "api/provider/card", c -> {
            Matcher m = NONCE.matcher(String.valueOf(AssistRoutes.str(c.body, "nonce")));
            if (!m.matches()) throw AssistRoutes.invalid("nonce", "Cartão recusado.");
            JsonObject card = new JsonObject();
            card.addProperty("brand", m.group(1));
            card.addProperty("last_four", m.group(2));
            return add(card);
        });
        server.route("PUT", "api/provider/card/(\\d+)", c -> {
            JsonObject card = card(c.id(1));
            for (JsonObject o : cards) o.addProperty("is_default", o == card);
            return AssistRoutes.ok();
        });
        server.route("DELETE", "api/provider/card/(\\d+)", c -> {
            JsonObject card = card(c.id(1));
            cards.remove(card);
            if (card.get("is_default").getAsBoolean() && !cards.isEmpty()) {
                cards.get(0).addProperty("is_default", true);
            }
            return AssistRoutes.ok();
        });
        server.route("POST", "api/provider/password", c -> {
            if (!password.equals(AssistRoutes.str(c.body, "password_old"))) {
                throw AssistRoutes.invalid("password_old", "A senha atual está incorreta.");
            }
            password = AssistRoutes.str(c.body, "password");
            return AssistRoutes.ok();
        });
        server.route("GET", "api/provider/notifications", c -> seed.get("notifications"));
    }

    /** Saves a card; the first one saved becomes the default. */
    private JsonObject add(JsonObject card) {
        card.addProperty("id", nextId++);
        card.addProperty("is_default", cards.isEmpty());
        cards.add(card);
        return card;
    }

    private JsonObject card(long id) {
        for (JsonObject card : cards) if (card.get("id").getAsLong() == id) return card;
        throw new Failure(404, "card_not_found", "Cartão não encontrado.");
    }
}
