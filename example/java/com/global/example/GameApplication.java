package com.global.example;

import android.app.Application;

import com.global.sdk.GMSDK;

/**
 * The example game's Application: the SDK is initialised here, as a game does.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GMSDK.initApplication(this);
    }
}
