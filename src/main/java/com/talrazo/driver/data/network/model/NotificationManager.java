/*
 * A notification sent to the provider: its title and text.
 */
package com.talrazo.driver.data.network.model;

public class NotificationManager {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
