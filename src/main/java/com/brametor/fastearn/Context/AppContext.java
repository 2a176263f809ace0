package com.brametor.fastearn.Context;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; keeps its context for classes that have none of their own.
 */
public class AppContext extends Application {
    private static Context myContext;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = getApplicationContext();
    }

    /**
     * Returns null until the application's onCreate has run.
     */
    public static Context getMyContext() {
        return myContext;
    }
}
