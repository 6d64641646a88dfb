/*
 * The driver API: the calls the driver screens, the splash and the voice call make to the server.
 */
package com.talrazo.driver.data.network;

import com.talrazo.driver.data.network.model.Card;
import com.talrazo.driver.data.network.model.CheckVersion;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.data.network.model.Document;
import com.talrazo.driver.data.network.model.EstimateFare;
import com.talrazo.driver.data.network.model.NotificationManager;
import com.talrazo.driver.data.network.model.Place;
import com.talrazo.driver.data.network.model.RequestDataResponse;
import com.talrazo.driver.data.network.model.Help;
import com.talrazo.driver.data.network.model.Rating;
import com.talrazo.driver.data.network.model.Settings;
import com.talrazo.driver.data.network.model.TripResponse;
import com.talrazo.driver.data.network.model.UserResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method returns a cold Observable from Retrofit's RxJava2 adapter: the HTTP request is sent
 * only when it is subscribed to. Paths have no leading slash, so they are resolved under the base
 * URL's path.
 */
public interface ApiInterface {

    /**
     * Gson converts the JSON reply into UserResponse.
     */
    @GET("api/provider/profile")
    Observable<UserResponse> getProfile();

    /**
     * Gson serializes the map as one JSON object body.
     */
    @POST("api/provider/checkversion")
    Observable<CheckVersion> checkversion(@Body HashMap<String, Object> params);

    @GET("api/provider/settings")
    Observable<Settings> getSettings();

    /**
     * The reply is parsed only as a generic Object. Callers such as BasePresenter.logout care only
     * whether the call succeeded or failed.
     */
    @POST("api/provider/logout")
    Observable<Object> logout(@Body HashMap<String, Object> params);

    /**
     * Fields are sent form-encoded. Retrofit omits a field whose value is null from the body.
     */
    @FormUrlEncoded
    @POST("api/provider/call/notify")
    Observable<Object> postCallNotify(@Field("role") String role, @Field("recipient_id") String recipientId,
                                      @Field("request_id") String requestId);

    @GET("api/provider/documents")
    Observable<List<Document>> getDocuments();

    /**
     * Sends a single file part. The document id is placed into the path.
     */
    @Multipart
    @POST("api/provider/documents/{id}")
    Observable<Document> postDocument(@Path("id") int id, @Part MultipartBody.Part document);

    // account
    @GET("api/provider/card")
    Observable<List<Card>> getCards();

    /**
     * The card is added by a nonce string, with no card details sent.
     */
    @FormUrlEncoded
    @POST("api/provider/card")
    Observable<Object> addCard(@Field("nonce") String nonce);

    @PUT("api/provider/card/{id}")
    Observable<Object> changeCard(@Path("id") String id);

    /**
     * The same path as the PUT, but with DELETE, removes the card.
     */
    @DELETE("api/provider/card/{id}")
    Observable<Object> deleteCard(@Path("id") String id);

    /**
     * Sent as a JSON object built from the caller's map.
     */
    @POST("api/provider/password")
    Observable<Object> changePassword(@Body HashMap<String, Object> params);

    /**
     * The reply is a JSON array parsed into the model list.
     */
    @GET("api/provider/notifications")
    Observable<List<NotificationManager>> getNotificationManager();

    // trips
    @GET("api/provider/places")
    Observable<List<Place>> getPlaces(@Query("q") String query);

    /**
     * Takes a plain Map, so any Map implementation is accepted and serialized to JSON.
     */
    @POST("api/provider/estimated/fare")
    Observable<EstimateFare> estimateFare(@Body Map<String, Object> params);

    /**
     * Its reply uses the same TripResponse model as getTrip.
     */
    @POST("api/provider/requests/instant/ride")
    Observable<TripResponse> requestInstantRide(@Body Map<String, Object> params);

    /**
     * The amount goes as a form field; a null amount is left out.
     */
    @FormUrlEncoded
    @POST("api/provider/requestamount")
    Observable<Object> requestMoney(@Field("amount") Double amount);

    /**
     * The same path as the POST, but with GET, lists the money requests.
     */
    @GET("api/provider/requestamount")
    Observable<RequestDataResponse> getRequestedData();

    /**
     * Removes one money request by its numeric id.
     */
    @DELETE("api/provider/requestamount/{id}")
    Observable<Object> removeRequestMoney(@Path("id") int id);

    /** kind: past (completed or cancelled) or upcoming (scheduled). */
    @GET("api/provider/trips/{kind}")
    Observable<List<Datum>> getTrips(@Path("kind") String kind);

    // main screen
    @GET("api/provider/trip")
    Observable<TripResponse> getTrip(@QueryMap HashMap<String, Object> params);

    /**
     * The JSON body carries the caller's map, for example the availability values.
     */
    @POST("api/provider/profile/available")
    Observable<Object> providerAvailable(@Body HashMap<String, Object> params);

    /**
     * Sends the caller's location values as a JSON body; the reply content is ignored.
     */
    @POST("api/provider/profile/location")
    Observable<Object> getTripLocationUpdate(@Body HashMap<String, Object> params);

    /**
     * The id is a boxed Integer, and a null id makes Retrofit throw instead of sending. The POST
     * goes out with an empty body.
     */
    @POST("api/provider/trip/{id}")
    Observable<Object> acceptRequest(@Path("id") Integer id);

    /**
     * The same path as acceptRequest, but with DELETE, declines the request.
     */
    @DELETE("api/provider/trip/{id}")
    Observable<Object> rejectRequest(@Path("id") Integer id);

    /**
     * The rating values go as a JSON body to the trip's rate path.
     */
    @POST("api/provider/trip/{id}/rate")
    Observable<Rating> rate(@Path("id") Integer id, @Body HashMap<String, Object> params);

    /**
     * Gson converts the reply into Help.
     */
    @GET("api/provider/help")
    Observable<Help> help();
}
