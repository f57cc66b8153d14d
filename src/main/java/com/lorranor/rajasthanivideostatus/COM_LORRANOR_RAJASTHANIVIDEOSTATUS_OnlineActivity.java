/*
 * Shows a two-column grid of the videos in the Hidden directory, leaving out any whose file name
 * also exists in the Offline directory. onCreate sets up the grid, the back button and the tap
 * handler. onResume starts a BgLoad task each time the screen comes back, so the list is rebuilt
 * on every return. BgLoad fills the shared temp list on a worker thread through listVideo and
 * removeByFileName, then hands it to a MoviesAdapter. A tap stores the chosen path and a flag in
 * the static Constant fields before opening LastActivity.
 */
package com.lorranor.rajasthanivideostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener;
import com.lorranor.rajasthanivideostatus.constant.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant;

import java.io.File;
import java.util.ArrayList;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity extends AppCompatActivity {
    AdView adView;
    RecyclerView videoList;
    /**
     * Shared by the tap handler, BgLoad and removeByFileName. BgLoad swaps in a new list, so a
     * tapped position is looked up in whatever list the field holds at tap time.
     */
    ArrayList<Uri> temp = new ArrayList<Uri>();
    ImageView back;

    ProgressBar loadingBar;
    LinearLayout topBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_punjabivideostatus_activity_online);

        loadBanner();

        videoList = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);

        loadingBar = findViewById(R.id.loadingBar);

        // Sizes the back button as a share of the screen, scaled from an 80-pixel box on a
        // 1080x1920 layout. On a 720x1280 screen both sides come to 720*80/1080 = 53 pixels.
        // Multiplying before dividing leaves integer truncation to the last step.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 80 / 1080, getResources().getDisplayMetrics().heightPixels * 80 / 1920);
        back.setLayoutParams(backParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoList = findViewById(R.id.recycler_view);
        // Two columns; the grid has no adapter until BgLoad's onPostExecute sets one.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        videoList.setLayoutManager(mLayoutManager);
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration itemDecoration = new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration(this, R.dimen.item_offset);
        videoList.addItemDecoration(itemDecoration);

        videoList.addOnItemTouchListener(new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener(this, videoList, new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Both static fields are set before startActivity, so they already hold the new
                // values when LastActivity starts. The path is read from temp at the tapped
                // position, which lines up with the grid only while the adapter holds this same
                // list.
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline = true;
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri = temp.get(position).getPath();
                Intent intent = new Intent(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity.this, COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Loads the list off the UI thread. The grid lets go of its adapter and the list is emptied
     * first, so no cell can be tapped while the list is replaced and filtered in the background;
     * only then is it handed to a new adapter.
     */
    class BgLoad extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingBar.setVisibility(View.VISIBLE);
            videoList.setAdapter(null);
            // Calling removeAll with the list itself empties it, the same as clear().
            temp.removeAll(temp);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and replaces the field with a fresh list rather than filling
            // the emptied one.
            temp = listVideo();

            File f = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Offline);
            File[] files = f.listFiles();

            // Hide videos that are already stored offline
            for (int i = 0; i < files.length; i++) {
                String n = files[i].getName();
                removeByFileName(n);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Back on the UI thread, a new adapter gets the filtered list and keeps that reference
            // as its data.
            videoList.setAdapter(new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MoviesAdapter(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity.this, temp));
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lists every entry of the Hidden directory as a Uri parsed from its absolute path, in
     * listFiles order. If the directory is missing, listFiles returns null and the length access
     * throws. The catch then returns what was added so far, here an empty list.
     */
    public ArrayList<Uri> listVideo() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        try {
            File videoDirectory = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Hidden);
            File[] files = videoDirectory.listFiles();

            for (int i = 0; i < files.length; i++) {
                list.add(Uri.parse(files[i].getAbsolutePath()));
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Builds one Uri per entry of the Offline directory, each parsed from the entry's absolute
     * path, in listFiles order.
     */
    public ArrayList<Uri> finallistVideo() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        File videoDirectory = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Offline);
        File[] files = videoDirectory.listFiles();

        try {
            for (int i = 0; i < files.length; i++) {
                if (!list.contains(files[i].getName())) {
                    list.add(Uri.parse(files[i].getAbsolutePath()));
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Removes entries whose path equals Hidden + "/" + fileName exactly. The comparison is
     * case-sensitive and covers the full path.
     */
    public void removeByFileName(String fileName) {
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getPath().equals(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Hidden + "/" + fileName)) {
                temp.remove(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is built each time because an AsyncTask instance can run only once. Starting
        // it here reloads the list whenever the screen comes back into view.
        new BgLoad().execute();
    }

    /**
     * Finds the banner view and loads an ad with the request that ConsentSDK builds for this
     * activity.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
