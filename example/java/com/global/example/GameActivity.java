/*
 * Registers the result callback before initMainActivity and initNetWorkReceiver, so any code
 * raised during that setup already finds a listener. Every later lifecycle, activity-result,
 * permission and back event is then passed to GMSDK with the same arguments, and each code
 * received is appended to RECEIVED.
 */
package com.global.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.global.sdk.GMSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's main Activity: it prints each SDK callback, starts the SDK and forwards
 * the lifecycle to it. Once the device id is ready (100) it logs in.
 */
public class GameActivity extends Activity {
    /** Every callback received, as "code data", oldest first. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
        GMSDK.setCallBack((code, data) -> {
            System.out.println("GMCallback " + code + " " + data);
            // RECEIVED is copy-on-write, so it can be read on one thread while this callback adds
            // to it on another.
            RECEIVED.add(code + " " + data);
            // doLogin is called from inside the callback, on whatever thread delivered code 100.
            if (code == 100) {
                GMSDK.doLogin();
            }
        });
        GMSDK.initMainActivity(this);
        GMSDK.initNetWorkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GMSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GMSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        // GMSDK is released before super.onDestroy tears the activity down.
        GMSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity; only GMSDK acts on it.
        GMSDK.onBackPressed();
    }
}
