/*
 * Builds the app's Retrofit clients on the server address setting: the "server_url" preference,
 * whose default resource points at this machine. The client is built again when the setting
 * changes.
 */
package com.talrazo.driver.data.network;

import android.preference.PreferenceManager;

import com.talrazo.driver.MvpApplication;
import com.talrazo.driver.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class APIClient {

    public static final String SERVER_URL = "server_url";

    private static Retrofit retrofit;

    private APIClient() {
    }

    public static ApiInterface getAPIClient() {
        return retrofit().create(ApiInterface.class);
    }

    static synchronized Retrofit retrofit() {
        MvpApplication app = MvpApplication.getInstance();
        String url = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(SERVER_URL, app.getString(R.string.server_url));
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
