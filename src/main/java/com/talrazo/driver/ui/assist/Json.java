/*
 * Null-safe readers of the server's Gson objects: a null object, a missing key and a JSON null all
 * give the default. money formats cents as Brazilian reais, e.g. 1250 gives "R$ 12,50".
 */
package com.talrazo.driver.ui.assist;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class Json {

    private Json() {
    }

    /**
     * A null object, a missing key and a JSON null all come out as null, so each reader below
     * checks a single case.
     */
    private static JsonElement get(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    public static String str(JsonObject o, String k) {
        return str(o, k, null);
    }

    public static String str(JsonObject o, String k, String def) {
        JsonElement e = get(o, k);
        // Any primitive is read as text, e.g. the number 5 gives "5"; an object or an array gives
        // def.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    public static JsonObject obj(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray arr(JsonObject o, String k) {
        JsonElement e = get(o, k);
        // A missing or non-array value gives a new empty array, so callers can loop over it
        // without a null check.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static boolean bool(JsonObject o, String k) {
        JsonElement e = get(o, k);
        // Gson parses non-boolean primitives as text, so the string "true" gives true while the
        // number 1 gives false.
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    public static long num(JsonObject o, String k, long def) {
        Double d = dbl(o, k);
        // Math.round rounds halves up, e.g. 2.5 gives 3 and -2.5 gives -2.
        return d == null ? def : Math.round(d);
    }

    public static Double dbl(JsonObject o, String k) {
        JsonElement e = get(o, k);
        // Only numeric primitives count; a numeric string such as "3" gives null.
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : null;
    }

    public static String money(long cents) {
        NumberFormat f = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // Any non-breaking space the pt-BR format puts between the symbol and the amount becomes a
        // plain space.
        return f.format(cents / 100d).replace('\u00a0', ' ');
    }
}
