/*
 * Hands out the AssistApi, made by the app's Retrofit client on the server address setting.
 */
package com.talrazo.driver.data.network;

public final class AssistClient {

    private AssistClient() {
    }

    public static AssistApi get() {
        return APIClient.retrofit().create(AssistApi.class);
    }
}
