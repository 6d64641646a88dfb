/*
 * The application: keeps itself at hand for code that needs a context outside a screen, and
 * DATUM, the trip request the main screen is showing.
 */
package com.talrazo.driver;

import android.app.Application;

import com.talrazo.driver.data.network.model.Datum;

public class MvpApplication extends Application {

    public static Datum DATUM;

    private static MvpApplication instance;

    public static MvpApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
