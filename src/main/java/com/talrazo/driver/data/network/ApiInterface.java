/*
 * The driver API: the calls the driver screens, the splash and the voice call make to the server.
 */
package com.talrazo.driver.data.network;

import com.talrazo.driver.data.network.model.CheckVersion;
import com.talrazo.driver.data.network.model.Document;
import com.talrazo.driver.data.network.model.Help;
import com.talrazo.driver.data.network.model.Rating;
import com.talrazo.driver.data.network.model.Settings;
import com.talrazo.driver.data.network.model.TripResponse;
import com.talrazo.driver.data.network.model.UserResponse;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("api/provider/profile")
    Observable<UserResponse> getProfile();

    @POST("api/provider/checkversion")
    Observable<CheckVersion> checkversion(@Body HashMap<String, Object> params);

    @GET("api/provider/settings")
    Observable<Settings> getSettings();

    @POST("api/provider/logout")
    Observable<Object> logout(@Body HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("api/provider/call/notify")
    Observable<Object> postCallNotify(@Field("role") String role, @Field("recipient_id") String recipientId,
                                      @Field("request_id") String requestId);

    @GET("api/provider/documents")
    Observable<List<Document>> getDocuments();

    @Multipart
    @POST("api/provider/documents/{id}")
    Observable<Document> postDocument(@Path("id") int id, @Part MultipartBody.Part document);

    // main screen
    @GET("api/provider/trip")
    Observable<TripResponse> getTrip(@QueryMap HashMap<String, Object> params);

    @POST("api/provider/profile/available")
    Observable<Object> providerAvailable(@Body HashMap<String, Object> params);

    @POST("api/provider/profile/location")
    Observable<Object> getTripLocationUpdate(@Body HashMap<String, Object> params);

    @POST("api/provider/trip/{id}")
    Observable<Object> acceptRequest(@Path("id") Integer id);

    @DELETE("api/provider/trip/{id}")
    Observable<Object> rejectRequest(@Path("id") Integer id);

    @POST("api/provider/trip/{id}/rate")
    Observable<Rating> rate(@Path("id") Integer id, @Body HashMap<String, Object> params);

    @GET("api/provider/help")
    Observable<Help> help();
}
