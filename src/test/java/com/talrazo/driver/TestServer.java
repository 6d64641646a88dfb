/*
 * Test helper: starts the server stand-in in-process on a free loopback port and points the app's
 * server address setting at it; makes the customer's and the back office's input over HTTP; and
 * turns the main looper until a condition holds.
 */
package com.talrazo.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.server.Server;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class TestServer {

    private static final OkHttpClient HTTP = new OkHttpClient();

    public final Server server;

    public TestServer() throws IOException {
        // ButterKnife's debounce flag is static and is set back by a task on the main looper; a
        // test that ends before that task runs would leave every later test's clicks ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = Server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(APIClient.SERVER_URL, server.url()).commit();
    }

    public JsonElement call(String method, String path, String json) throws IOException {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        return send(new Request.Builder().url(server.url() + path).method(method, body).build());
    }

    public JsonObject post(String path, String json) throws IOException {
        return call("POST", path, json).getAsJsonObject();
    }

    private JsonElement send(Request request) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }

    /** Sends every document, as the provider would. */
    public void sendDocuments() throws IOException {
        for (JsonElement d : call("GET", "api/provider/documents", null).getAsJsonArray()) {
            send(new Request.Builder().url(server.url() + "api/provider/documents/"
                    + d.getAsJsonObject().get("id").getAsInt()).post(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("document", "doc.pdf",
                            RequestBody.create(MediaType.parse("application/pdf"), "%PDF")).build()).build());
        }
    }

    /** A provider who may go online: documents sent and approved, a service, an approved unit. */
    public void readyProvider(String category) throws IOException {
        sendDocuments();
        for (JsonElement d : call("GET", "api/provider/documents", null).getAsJsonArray()) {
            post("customer/documents/" + d.getAsJsonObject().get("id").getAsInt() + "/approve", "{}");
        }
        long unit = post("provider/units", "{\"equipment_type\":\"FLATBED\",\"plate\":\"ABC1D23\","
                + "\"model\":\"Volvo\",\"vehicle_classes\":[\"CAR\"],\"active\":true}").get("id").getAsLong();
        post("customer/units/" + unit + "/approve", "{}");
        call("PUT", "provider/profile", "{\"category_codes\":[\"" + category + "\"],\"active_unit_id\":" + unit + "}");
    }

    /** A customer's request near (-23.55, -46.63); returns it with its code and PIN. */
    public JsonObject request(String category, String payment) throws IOException {
        return post("customer/requests", "{\"category_code\":\"" + category + "\",\"payment_mode\":\""
                + payment + "\",\"origin\":{\"address\":\"Av. Paulista, 1000\",\"latitude\":-23.56,"
                + "\"longitude\":-46.65},\"destination\":{\"address\":\"Rua Augusta, 500\",\"latitude\":-23.55,"
                + "\"longitude\":-46.66},\"customer\":{\"name\":\"Ana\",\"phone\":\"11999990000\"}}");
    }

    /** A request the provider, ONLINE near it, has accepted; returns it with its code and PIN. */
    public JsonObject acceptedJob(String category, String payment) throws IOException {
        JsonObject request = request(category, payment);
        post("provider/availability", "{\"availability\":\"ONLINE\",\"latitude\":-23.55,\"longitude\":-46.63}");
        JsonArray offers = call("GET", "provider/offers", null).getAsJsonObject().getAsJsonArray("data");
        post("provider/offers/" + offers.get(0).getAsJsonObject().get("offer_id").getAsLong() + "/accept", "{}");
        return request;
    }

    /** Moves the provider's job along the given steps, giving the customer's PIN at ASSESSING. */
    public void advance(JsonObject request, String... steps) throws IOException {
        for (String step : steps) {
            post("provider/jobs/" + request.get("code").getAsString() + "/status", "{\"status\":\"" + step
                    + "\",\"pin\":\"" + request.get("pin").getAsString() + "\"}");
        }
    }

    /** Turns the main looper, letting io threads answer, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the main looper three times through the given time, letting io threads answer in between. */
    public static void idleThrice(Duration step) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
