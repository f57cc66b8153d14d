/*
 * Shows the files in the MainActivity.Offline folder as a two-column grid and opens the tapped one
 * in LastActivity. The tap handler writes the shared Constant.isFromOnline and Constant.uri before
 * starting LastActivity, which reads them in its onCreate. onResume builds a new adapter from a
 * fresh folder listing, so files that LastActivity moved away are gone from the list on return. A
 * banner ad is loaded when the screen is created.
 */
package com.lorranor.rajasthanivideostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener;
import com.lorranor.rajasthanivideostatus.constant.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant;

import java.io.File;
import java.util.ArrayList;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity extends AppCompatActivity {

    RecyclerView videoList;
    AdView adView;
    LinearLayout topBg;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_punjabivideostatus_activity_offline);
        loadBanner();

        videoList = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);
        // Same 80/1080 by 80/1920 scaling as the other screens; on a 1080x1920 display the back
        // icon is 80x80 px.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        back.setLayoutParams(backParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity.this.finish();
            }
        });

        videoList.setLayoutManager(new GridLayoutManager(this,2));

        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration itemDecoration = new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration(this, R.dimen.item_offset);
        videoList.addItemDecoration(itemDecoration);
        videoList.addOnItemTouchListener(new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener(this, videoList, new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Both shared fields must be set before startActivity. false makes LastActivity
                // show delete instead of download.
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline = false;
                // The position indexes a fresh listing of the folder, not the list the adapter was
                // built with.
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri = listVideo().get(position).getPath();
                startActivity(new Intent(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity.this,COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Lists every entry of the folder, with no filter by type. Each Uri is parsed from an absolute
     * path with no scheme, so getPath gives back that same path.
     */
    public  ArrayList<Uri> listVideo() {
        ArrayList<Uri> list = new ArrayList<>();
        File f = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Offline);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            list.add(Uri.parse(files[i].getAbsolutePath()));
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the adapter each time the screen resumes picks up files that were added or
        // moved while it was hidden.
        videoList.setAdapter(new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity.this, listVideo()));
    }

    private void loadBanner(){
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
