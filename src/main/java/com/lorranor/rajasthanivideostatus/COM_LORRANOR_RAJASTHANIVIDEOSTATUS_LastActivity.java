/*
 * Plays one video file whose path is read from the shared Constant.uri, with a seek bar, elapsed
 * and total time, and buttons to share it, move it to the Hidden folder or save it to the Offline
 * folder. The caller must set Constant.uri and Constant.isFromOnline before starting the screen;
 * isFromOnline decides which of those buttons appear. playVideo sets the prepare, completion and
 * error listeners, and the prepare listener starts SeekUpdation, which reposts itself each second
 * through seekHandler. A move runs in BgCopy off the UI thread: copy to the target first, then
 * delete the source only if the copy finished. An interstitial ad is loaded at start and shown on
 * back press when ready.
 */
package com.lorranor.rajasthanivideostatus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lorranor.rajasthanivideostatus.constant.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant;
import com.lorranor.rajasthanivideostatus.utils.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper;
import com.lorranor.rajasthanivideostatus.utils.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity extends AppCompatActivity {

    VideoView videoview;
    ImageView downloadVodeo;
    InterstitialAd interstitialAd;
    ImageView delete;
    ImageView shareIcon;
    ImageView playPause,whtshare;
    /**
     * Tracks the state of the playPause icon and starts true because playVideo starts playback;
     * the ivPlay button asks videoview.isPlaying() instead of reading this flag.
     */
    boolean isPlaying = true;
    private ImageView ivPlay;
    TextView starts,ends,txts;
    SeekBar sb;
    /**
     * Set when ivPlay pauses and only logged on resume, because VideoView resumes from its own
     * position; the completion listener sets it to 0 to rewind.
     */
    private int stopPosition;
    MediaPlayer sound;
    ImageView back;
    LinearLayout topBg;
    TextView sticktext;
    ImageView btn1,tmp,btn2,btn3;
    /**
     * Counts playback errors across every playVideo call and is never reset, so the error listener
     * reloads the video once per screen at most.
     */
    int counter = 0;
    /**
     * Bare file name of Constant.uri, used as the file name in the Hidden or Offline folder when
     * the video is moved.
     */
    String name;
    /**
     * seekRunnable calls SeekUpdation, which posts this runnable again, so the seek bar and time
     * text refresh once a second until onDestroy removes it.
     */
    Handler seekHandler = new Handler();
    Runnable seekRunnable = new Runnable() {
        public void run() {
            SeekUpdation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lorranor_punjabivideostatus_activity_last);
        // Loading at the start leaves the whole viewing time for the ad to become ready;
        // onBackPressed shows it only if isLoaded is true by then.
        loadInterstitial();
        videoview = findViewById(R.id.videoview);
        downloadVodeo = findViewById(R.id.downloadVodeo);
        delete = findViewById(R.id.delete);
        shareIcon = findViewById(R.id.ShareVodeo);
        playPause = findViewById(R.id.playPause);
        txts= findViewById(R.id.txts);
        whtshare= findViewById(R.id.whtshare);
        tmp = findViewById(R.id.tmp);
        // Glide loads the drawable into tmp, which the download handler shows from 0.5 s to 2 s
        // after a click.
        Glide.with(this).load(R.drawable.tmp).into(tmp);



        ivPlay = findViewById(R.id.iv_play);
        starts=findViewById(R.id.starts);
        ends=findViewById(R.id.ends);

        // Sizes scale from an 80 px icon on a 1080x1920 design. Multiplying before dividing keeps
        // integer precision: on a 720x1280 screen, 720*80/1080 gives 53 px wide and 1280*80/1920
        // gives 53 px high.
        LinearLayout.LayoutParams ivPlayParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        ivPlayParams.gravity = Gravity.CENTER;
        ivPlay.setLayoutParams(ivPlayParams);

        // playVideo, called further down, sets its own completion listener, which replaces this
        // one and does the same.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPause.setImageResource(R.drawable.play0);
                isPlaying = false;
            }
        });
        back = findViewById(R.id.back);
        new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this)._ViewParamsRelativeLayout(playPause,204,204,RelativeLayout.CENTER_IN_PARENT);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the flag, not on the player's state, so the flag must stay in step
                // with every other place that starts, pauses or completes playback.
                if(isPlaying){
                    videoview.pause();
                    playPause.setImageResource(R.drawable.play0);
                    isPlaying = false;
                }
                else{
                    videoview.start();
                    playPause.setImageResource(R.drawable.pause);
                    isPlaying = true;
                }
            }
        });

        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        backParams.gravity = Gravity.CENTER;
        back.setLayoutParams(backParams);

        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        downloadVodeo.setLayoutParams(downloadParams);

        // On a 1080x1920 screen these params give 140x140 px. The same params object is set on
        // three views.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*140/1080,getResources().getDisplayMetrics().heightPixels*140/1920);
        whtshare.setLayoutParams(iconParams);
        delete.setLayoutParams(iconParams);
        shareIcon.setLayoutParams(iconParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onBackPressed pauses the video and may show the ad; finish then runs right away
                // whether or not an ad was shown.
                onBackPressed();
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this.finish();
            }
        });
        // Constant.uri must be a plain file path here, because it both names the File and is
        // passed to playVideo as the source.
        File f = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri);
        name = f.getName();
        playVideo(f.getPath());
        // Short names are padded so substring(0, 20) cannot throw. For example, "a.mp4" (5 chars)
        // plus 19 dots gives 24 chars, and the first 20 are kept. Names of 20 or more chars are
        // cut to 20.
        // The padding goes on a copy, so the file keeps its own name when it is saved or deleted.
        String title = name;
        if(title.length()<20)
        {
            title = title+"...................";
        }
        String desiredString=title.substring(0,20);

        // The label is always the 20 kept characters followed by 19 more dots.
        txts.setText(desiredString+"...................");

        // Online videos show only the download button of the four. Saved videos hide download and
        // show delete, while share and WhatsApp keep the visibility set in the layout.
        if(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline){
            downloadVodeo.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            whtshare.setVisibility(View.GONE);
        }
        else{
            downloadVodeo.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the file into MainActivity.Hidden under the same name; the source is
                // removed only after a full copy.
                new BgCopy(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri, COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Hidden+"/"+ name).execute();
            }
        });

        downloadVodeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies into MainActivity.Offline. The two timers run from the click and do not
                // wait for BgCopy to finish.
                new BgCopy(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri, COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Offline+"/"+name).execute();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        tmp.setVisibility(View.VISIBLE);

                    }
                }, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        tmp.setVisibility(View.GONE);
                        finish();

                    }
                }, 2000);

            }
        });

        whtshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share is only attempted when the WhatsApp package can be looked up;
                // otherwise a toast is shown and nothing is sent.
                boolean isAppInstalled = appInstalledOrNot("com.whatsapp");
                if(isAppInstalled) {

                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(LaunchIntent);
                    File f = new File(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri);
                    Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("video/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(share, "Share video File"));
                }
                else
                {
                    Toast.makeText(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this,"Whatsapp is not installed",Toast.LENGTH_SHORT).show();
                }
            }
        });




        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button checks the player's real state, so it stays correct even when
                // playPause has paused or started the video.
                if(videoview.isPlaying())
                {
                    ivPlay.setImageResource(R.drawable.play);
                    videoview.pause();
                    stopPosition = videoview.getCurrentPosition();
                    Log.e("stop->",""+stopPosition);
                }
                else
                {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->",""+stopPosition);
                    videoview.start();

                }
            }
        });
        sb=findViewById(R.id.seekBar1);
        // Dragging pauses the video; releasing seeks to the thumb's second and resumes.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(videoview != null){
                    // Progress is in whole seconds, so it is turned into milliseconds for seekTo;
                    // progress 42 seeks to 42000 ms.
                    videoview.seekTo(seekBar.getProgress()*1000);
                    videoview.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(videoview != null){
                    videoview.pause();

                }
            }
        });


    }

    /**
     * Scanning indexes the file first; the share intent is built in the scan callback and carries
     * the Uri passed to that callback, not the raw path.
     */
    public void shareVideo(String title,String path) {
        MediaScannerConnection.scanFile(this,new String[] {path},null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });
    }

    /**
     * Has the View-parameter signature that a layout onClick attribute needs; it shares
     * Constant.uri with an empty title.
     */
    public void onClickShare(View view) {
        shareVideo("", COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri);
    }

    /**
     * Parses Constant.uri straight into the VideoView and sets no listeners of its own, unlike
     * playVideo.
     */
    public void playSelectedVido() {
        videoview.setVideoURI(Uri.parse(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri));
        videoview.start();
    }

    // Logarithmic volume scale; amount 100 gives full volume
    private void setVolume(MediaPlayer mp,int amount) {
        int MAX_VOLUME = 100;
        // An amount of 100 skips the log because 100 - 100 is not above 0. An amount of 50 gives 1
        // - ln(50)/ln(100), about 0.15.
        final float volume = (float) (1 - ((MAX_VOLUME - amount > 0 ? Math.log(MAX_VOLUME - amount) : 0.0) / Math.log(MAX_VOLUME)));
        mp.setVolume(volume, volume);
    }

    /**
     * Runs on the main thread through seekHandler. Each call sets the bar and start label in whole
     * seconds, then schedules the next call. For example, a position of 7400 ms gives progress 7
     * and "00:07".
     */
    public void SeekUpdation() {
        if(videoview != null){
            sb.setProgress(videoview.getCurrentPosition()/1000);
            if(videoview.getCurrentPosition()/1000 < 10)
            {
                starts.setText("00:0"+videoview.getCurrentPosition()/1000);
            }
            else
            {
                starts.setText("00:"+videoview.getCurrentPosition()/1000);
            }
            seekHandler.postDelayed(seekRunnable, 1000);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, so the result is
     * true only when the lookup returns.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Sets the source and the three listeners, then calls start before preparation; VideoView
     * keeps that request and plays once it is ready. The error listener calls this again with the
     * same path.
     */
    private void playVideo(final String paths){

        videoview.setVideoURI(Uri.parse(paths));

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                try {
                    // Durations are turned into whole seconds: 30500 ms gives a seek bar max of 30
                    // and the end label "00:30". Any exception is only logged, and SeekUpdation
                    // still starts after it.
                    sb.setMax(videoview.getDuration()/1000);
                    ends.setText("00:"+videoview.getDuration()/1000);
                }
                catch (Exception ex)
                {
                    Log.e("JJ",ex.toString());
                }
                SeekUpdation();
                setVolume(mp,100);
            }
        });


        // On completion the video rewinds to 0, ivPlay shows play and playPause play0.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp,100);
                ivPlay.setImageResource(R.drawable.play);
                playPause.setImageResource(R.drawable.play0);
                isPlaying = false;
                stopPosition = 0;
                videoview.seekTo(stopPosition);
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The first error loads the same path again, and returning true stops VideoView
                // from showing its own error dialog. A second error is left to VideoView.
                if(counter++ > 0){
                    return false;
                }
                playVideo(paths);
                return true;
            }
        });

        videoview.start();
    }

    /**
     * Pausing first stops playback behind the ad. The close listener is attached just before show,
     * so closing the ad finishes this screen and loads a fresh ad; with no ad ready, normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        videoview.pause();
        if(interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this.finish();
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        seekHandler.removeCallbacks(seekRunnable);
        super.onDestroy();
    }

    private void loadInterstitial() {

        // Each call builds a new InterstitialAd and replaces the field, so onBackPressed always
        // checks the newest one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    // Copies the file in the background, then deletes the source
    class BgCopy extends AsyncTask<Void, Void, Void> {

        String srcFile;
        String dstFile;
        /**
         * Starts false and is set only after copyFile returns without throwing; onPostExecute
         * relies on it to decide whether the source may be deleted.
         */
        boolean copied;

        public BgCopy(String srcFile, String dstFile){
            this.srcFile = srcFile;
            this.dstFile = dstFile;
        }

        /**
         * Copy errors are caught here. A part-written copy is removed, and onPostExecute keeps the
         * source when the copy did not finish.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                copyFile(new File(srcFile), new File(dstFile));
                copied = true;
            } catch (Exception e){
                new File(dstFile).delete();
            }
            return null;
        }

        /**
         * Runs on the UI thread. In offline mode the screen closes once the move is done. A failed
         * copy is shown to the user and keeps the source; in offline mode the screen stays open.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(!copied){
                Toast.makeText(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this,"Video could not be moved",Toast.LENGTH_SHORT).show();
                return;
            }
            // Deleting only after a full copy turns the copy into a move. Once the source is gone,
            // the download button is hidden.
            new File(srcFile).delete();
            downloadVodeo.setVisibility(View.GONE);
            if(!COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline){
                COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this.finish();
            }
        }

        /**
         * Creates any missing parent folders, then writes the whole source from position 0 for
         * source.size() bytes through FileChannel.transferFrom. Any IOException goes up to
         * doInBackground.
         */
        public void copyFile(File sourceFile, File destFile) throws IOException {
            new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this).LOG1("JC11","Source File"+sourceFile);
            new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.this).LOG1("JC11","Destination File"+destFile);
            if(!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();

            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            FileChannel source = null;
            FileChannel destination = null;

            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        }
    }
}
