/*
 * Turns any request failure into one user-facing Portuguese message, and sorts backend error codes
 * into setup or documents cases. Every path reads the HTTP error body through body(), which caches
 * the parsed result per exception. Because of that cache, message, code, needsSetup and
 * needsDocuments can all be called on the same exception. message tries, in order: connectivity
 * exceptions, the first field error, the body message, the status code, a general IOException, and
 * finally the exception's own message.
 */
package com.talrazo.driver.ui.assist;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns a Retrofit/network failure into a single Portuguese message.
 * Parses validation field-errors and {error} codes off the response body.
 */
public final class AssistErrors {

    // The error body stream can only be read once, so the parsed body is cached
    // per exception instance (weak keys, so exceptions are not retained).
    private static final Map<Throwable, JsonObject> BODIES =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * There are only static helpers, so no instances are made.
     */
    private AssistErrors() {
    }

    public static String message(Throwable t) {
        // Checked before the IOException fallback, since both of these exceptions are IOExceptions
        // and get a more specific text.
        if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            return "Sem conexão com o servidor. Verifique sua internet e tente novamente.";
        }
        JsonObject body = body(t);
        if (body != null) {
            JsonObject fields = Json.obj(body, "fields");
            if (fields != null && fields.size() > 0) {
                // Only the first message of the first field in the parsed body is shown. A
                // non-array or empty entry falls through to the body's message.
                String first = fields.keySet().iterator().next();
                if (fields.get(first).isJsonArray() && fields.getAsJsonArray(first).size() > 0) {
                    return fields.getAsJsonArray(first).get(0).getAsString();
                }
            }
            String message = Json.str(body, "message");
            if (message != null && !message.isEmpty()) return message;
        }
        if (t instanceof HttpException) {
            int code = ((HttpException) t).code();
            if (code == 401) return "Sua sessão expirou. Entre novamente.";
            // For example, status 500 gives "Erro no servidor (500). Tente novamente."
            return "Erro no servidor (" + code + "). Tente novamente.";
        }
        if (t instanceof IOException) return "Falha de rede. Tente novamente.";
        return t.getMessage() != null ? t.getMessage() : "Erro inesperado.";
    }

    /** The backend's `error` code (e.g. {@code unit_not_approved}), or null. */
    public static String code(Throwable t) {
        JsonObject body = body(t);
        // Returns null when the failure is not an HttpException or when the body could not be
        // parsed.
        return body == null ? null : Json.str(body, "error");
    }

    public static boolean needsSetup(Throwable t) {
        String code = code(t);
        // A null code yields false, because equals is called on the constant.
        return "profile_incomplete".equals(code)
                || "unit_not_approved".equals(code)
                || "unit_pending".equals(code);
    }

    public static boolean needsDocuments(Throwable t) {
        String code = code(t);
        return "documents_incomplete".equals(code) || "documents_expired".equals(code);
    }

    /** Reads the error body once per exception; repeat calls return the cache. */
    private static JsonObject body(Throwable t) {
        if (!(t instanceof HttpException)) return null;
        // Uses containsKey instead of checking get for null, so a cached null from a failed parse
        // is returned without trying to re-read the stream that was already consumed.
        if (BODIES.containsKey(t)) return BODIES.get(t);
        JsonObject parsed = null;
        try {
            Response<?> resp = ((HttpException) t).response();
            if (resp != null && resp.errorBody() != null) {
                // A body that is not a JSON object makes getAsJsonObject throw. The exception is
                // swallowed, so parsed stays null.
                parsed = JsonParser.parseString(resp.errorBody().string()).getAsJsonObject();
            }
        } catch (Exception ignore) {
        }
        // Stored even when null, so later calls on the same exception get the same result.
        BODIES.put(t, parsed);
        return parsed;
    }
}
