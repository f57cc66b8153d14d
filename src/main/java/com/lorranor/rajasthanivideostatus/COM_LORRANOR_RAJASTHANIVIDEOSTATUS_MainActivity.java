/*
 * Sets up the launcher screen: makes the two video folders under the app's external files folder,
 * puts their paths in static fields, and sends a tap on either button to the online list or the
 * saved list.
 */
package com.lorranor.rajasthanivideostatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

/**
 * The start. Hidden holds the online catalogue and Offline the saved videos: absolute paths with
 * no trailing slash, in the app's own external folder, so no storage permission is needed. Both
 * folders are made here, because the lists read them without a null check.
 */
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity extends AppCompatActivity {

    public static String Hidden;
    public static String Offline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_punjabivideostatus_activity_main);

        File files = getExternalFilesDir(null);
        File hidden = new File(files, "Hidden");
        File offline = new File(files, "Offline");
        // mkdirs returns false when the folder is already there; the result is ignored, so later
        // launches go on just like the first one.
        hidden.mkdirs();
        offline.mkdirs();
        // The statics are set on every onCreate, so other screens see valid paths only after this
        // screen has been created in the same process.
        Hidden = hidden.getAbsolutePath();
        Offline = offline.getAbsolutePath();

        findViewById(R.id.online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.this, COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity.class));
            }
        });
        findViewById(R.id.offline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.this, COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity.class));
            }
        });
    }
}
