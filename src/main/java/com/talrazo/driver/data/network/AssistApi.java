/*
 * Declares the provider-side HTTP endpoints as Retrofit interface methods, each returning an
 * RxJava Observable of a raw Gson JsonObject rather than a typed model, so callers read response
 * fields themselves. Relative paths resolve against the base URL of whichever Retrofit instance
 * creates the implementation. Jobs, routes, messages, quotes, payments and ratings are addressed
 * by a string job code in the path, while units and offers use numeric ids. Request payloads go in
 * as JsonObject bodies built by the caller.
 */
package com.talrazo.driver.data.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AssistApi {

    // identity & profile
    @GET("provider/me")                Observable<JsonObject> me();
    @PUT("provider/profile")           Observable<JsonObject> updateProfile(@Body JsonObject body);
    @POST("provider/availability")     Observable<JsonObject> availability(@Body JsonObject body);
    @POST("provider/location")         Observable<JsonObject> location(@Body JsonObject body);
    @POST("provider/device")           Observable<JsonObject> device(@Body JsonObject body);

    // units
    @POST("provider/units")            Observable<JsonObject> createUnit(@Body JsonObject body);
    /**
     * The numeric id fills the {id} path segment, and the body is sent as the request payload.
     */
    @PUT("provider/units/{id}")        Observable<JsonObject> updateUnit(@Path("id") long id, @Body JsonObject body);

    // service area
    @PUT("provider/service-area")    Observable<JsonObject> updateServiceArea(@Body JsonObject body);
    /**
     * Takes no body; clearing uses the DELETE verb on the same path that updateServiceArea sends a
     * PUT to.
     */
    @DELETE("provider/service-area") Observable<JsonObject> clearServiceArea();

    // jobs
    @GET("provider/jobs")                  Observable<JsonObject> jobs(@Query("scope") String scope, @Query("page") int page);
    @GET("provider/jobs/{code}")           Observable<JsonObject> job(@Path("code") String code);
    /**
     * The coordinates travel as latitude and longitude query parameters next to the job code in
     * the path.
     */
    @GET("provider/jobs/{code}/route")     Observable<JsonObject> route(@Path("code") String code, @Query("latitude") double latitude, @Query("longitude") double longitude);
    @POST("provider/jobs/{code}/status")   Observable<JsonObject> updateStatus(@Path("code") String code, @Body JsonObject body);

    // offers
    @GET("provider/offers")                       Observable<JsonObject> offers();
    @POST("provider/offers/{offerId}/accept")     Observable<JsonObject> acceptOffer(@Path("offerId") long offerId);
    /**
     * Unlike acceptOffer, declining sends a body along with the offer id.
     */
    @POST("provider/offers/{offerId}/decline")    Observable<JsonObject> declineOffer(@Path("offerId") long offerId, @Body JsonObject body);

    // quotes
    @POST("provider/jobs/{code}/quotes")   Observable<JsonObject> proposeQuote(@Path("code") String code, @Body JsonObject body);

    // payments / messages / ratings / earnings
    @POST("provider/jobs/{code}/payments/cash") Observable<JsonObject> confirmCash(@Path("code") String code);
    @GET("provider/jobs/{code}/messages")       Observable<JsonObject> messages(@Path("code") String code, @Query("after") long after);
    @POST("provider/jobs/{code}/messages")      Observable<JsonObject> sendMessage(@Path("code") String code, @Body JsonObject body);
    @POST("provider/jobs/{code}/rating")        Observable<JsonObject> rate(@Path("code") String code, @Body JsonObject body);
    @GET("provider/earnings")                   Observable<JsonObject> earnings(@Query("period") String period);

    // catalog
    @GET("catalog/categories") Observable<JsonObject> categories();
    @GET("catalog/reference")  Observable<JsonObject> reference();
}
