/*
 * Holds the context it was created with in a public final field.
 */
package config;

import android.content.Context;

/**
 * The app's configuration for one screen; the home screen only creates it.
 */
public class AppConfig {

    public final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }
}
