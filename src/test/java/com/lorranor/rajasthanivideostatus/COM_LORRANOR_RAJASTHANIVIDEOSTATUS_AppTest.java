/*
 * Drives the app under Robolectric from the start screen through both lists into the player, with
 * real files in the Hidden and Offline folders and real touch events on the lists. Each test gets
 * a fresh MainActivity, whose onCreate sets the static folder paths the helpers read. The helpers
 * chain as put, list, tap and open, and player runs all four. Checks read back the views, the
 * files on disk, the shared Constant fields and the intents each activity started. Background
 * loads run inline, but their results come back as main-looper messages, so every step that waits
 * on them idles the looper first.
 */
package com.lorranor.rajasthanivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.lorranor.rajasthanivideostatus.adapter.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_VideoListAdapter;
import com.lorranor.rajasthanivideostatus.constant.COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_AppTest {

    /**
     * The fixed tail of the player's title, which comes after the name is cut or padded with dots
     * to twenty characters.
     */
    static final String DOTS = "...................";
    Activity main;
    /**
     * Copied after each setup, so every test sees the folders from its own MainActivity run.
     */
    String hidden, offline;

    @Before
    public void start() {
        // Background work runs at once; its result still comes back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start and resume, so onCreate has made both folders and set the
        // statics before the next two lines read them.
        main = Robolectric.buildActivity(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.class).setup().get();
        hidden = COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Hidden;
        offline = COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.Offline;
    }

    /**
     * Makes or resizes a file to the given byte count without writing content; its size is what
     * the lists show.
     */
    static File put(String folder, String name, int size) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock ahead, running every message due within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the activity that `from` started last, checking that it is of the class given. */
    static <T extends Activity> T open(Class<T> cls, Activity from) {
        // The intent is taken off the list, so a second call returns the one started before it, or
        // null once none are left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras; idle(100) then lets any result posted
        // by the new activity's background load arrive.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /** A finger's tap on the list's cell at the given position. */
    static void tap(Activity list, int position) {
        // Works only for a laid-out cell; findViewByPosition gives null otherwise, and the next
        // line fails.
        View cell = ((RecyclerView) list.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the RecyclerView, the same frame dispatchTouchEvent uses,
        // so this is the cell's centre.
        tap(list, cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f);
    }

    static void tap(Activity list, float x, float y) {
        RecyclerView view = list.findViewById(R.id.recycler_view);
        // Down at time 0 and up at 50 ms on the same point is well short of the long-press
        // timeout, so a GestureDetector reads it as a single tap on the up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // The resource id the drawable was made from, so icons can be compared with R.drawable
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    Activity list(boolean online) {
        // The click runs MainActivity's listener, which only starts the activity; open() then
        // builds and runs it.
        main.findViewById(online ? R.id.online : R.id.offline).performClick();
        Class<? extends Activity> cls = online ? COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity.class : COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity.class;
        return open(cls, main);
    }

    /** Puts the file into Hidden (online) or Offline, opens its list and taps it. */
    COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player(boolean online, String name) throws Exception {
        put(online ? hidden : offline, name, 1000);
        Activity list = list(online);
        tap(list, 0);
        return open(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.class, list);
    }

    @Test
    public void startMakesBothFoldersAndOpensBothLists() {
        // Checks the promise in MainActivity's own comment: both folders exist, are absolute and
        // have no trailing slash.
        for (String folder : Arrays.asList(hidden, offline)) {
            assertTrue(new File(folder).isDirectory());
            assertTrue(new File(folder).isAbsolute() && !folder.endsWith("/"));
        }
        assertTrue(list(true) instanceof COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OnlineActivity);
        assertTrue(list(false) instanceof COM_LORRANOR_RAJASTHANIVIDEOSTATUS_OfflineActivity);
    }

    @Test
    public void onlineListShowsUnsavedFilesAndTapOpensThePlayerOnline() throws Exception {
        // b.mp4 sits in both folders, so the expected count of 1 means an online file already
        // saved is left out of the online list.
        put(hidden, "a.mp4", 5500000);
        put(hidden, "b.mp4", 10);
        put(offline, "b.mp4", 10);
        Activity list = list(true);

        RecyclerView videos = list.findViewById(R.id.recycler_view);
        assertEquals(1, videos.getAdapter().getItemCount());
        View cell = videos.getChildAt(0);
        // Cells are numbered from 1 with a leading "#".
        assertEquals("#1", text(cell, R.id.videoNumber));
        assertEquals("a.mp4", text(cell, R.id.videoName));
        // 5500000 bytes / 1048576 = 5.245..., shown to two places.
        assertEquals("5.25 mb", text(cell, R.id.videoSize));
        assertEquals(View.GONE, list.findViewById(R.id.loadingBar).getVisibility());

        tap(list, 0);
        open(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.class, list);
        assertTrue(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline);
        // Holds only because Hidden has no trailing slash: the path is Hidden, then "/", then the
        // file name.
        assertEquals(hidden + "/a.mp4", COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri);

        // Back on the list, a tap while it reloads opens nothing; then the list is shown again.
        ArrayList<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        getInstrumentation().callActivityOnPause(list);
        getInstrumentation().callActivityOnResume(list);
        // The tap lands inside where the first cell was drawn, and no activity may start while the
        // reload is pending.
        tap(list, cell.getX() + 1, cell.getY() + 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        loads.get(0).run();
        // Delivers the finished load's result through the main looper, so the cell is bound again.
        idle(10);
        assertEquals("a.mp4", text(videos.getChildAt(0), R.id.videoName));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void savedListTapOpensThePlayerOffline() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(false, "c.mp4");
        assertFalse(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.isFromOnline);
        assertEquals(offline + "/c.mp4", COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant.uri);
        // The player opened from the saved list offers delete and hides the download button.
        assertEquals(View.VISIBLE, player.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.downloadVodeo).getVisibility());
    }

    @Test
    public void playerShowsTheTitleTogglesAndSeeks() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(true, "a.mp4");
        VideoView video = player.findViewById(R.id.videoview);
        // "a.mp4" is five characters, padded with fifteen dots to twenty, then DOTS.
        assertEquals("a.mp4..............." + DOTS, text(player.getWindow().getDecorView(), R.id.txts));
        assertTrue(video.isPlaying());

        // playPause and iv_play each toggle the same VideoView; playPause swaps play0 and pause,
        // and iv_play shows play while paused.
        player.findViewById(R.id.playPause).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play0, image(player, R.id.playPause));
        player.findViewById(R.id.playPause).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause, image(player, R.id.playPause));
        player.findViewById(R.id.iv_play).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, image(player, R.id.iv_play));
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(video.isPlaying());

        // The player reads the duration when prepared: 30000 ms becomes a bar of 30 one-second
        // steps and the end label 00:30.
        shadowOf(video).setDuration(30000);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        assertEquals(30, seekBar.getMax());
        assertEquals("00:30", text(player.getWindow().getDecorView(), R.id.ends));

        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Dragging pauses; letting go seeks to progress times 1000, here 12 * 1000 = 12000 ms, and
        // plays again.
        drag.onStartTrackingTouch(seekBar);
        assertFalse(video.isPlaying());
        seekBar.setProgress(12);
        drag.onStopTrackingTouch(seekBar);
        assertTrue(video.isPlaying());
        assertEquals(12000, video.getCurrentPosition());
        // One second lets the once-a-second refresh run, which sets the start label and the bar
        // from the 12000 ms position.
        idle(1000);
        assertEquals("00:12", text(player.getWindow().getDecorView(), R.id.starts));
        assertEquals(12, seekBar.getProgress());

        // A file that fails is loaded once more; a second failure is left to VideoView's own error.
        assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        assertFalse(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        // Closing the screen ends the once-a-second refresh.
        getInstrumentation().callActivityOnDestroy(player);
        // seekHandler and seekRunnable are read straight from LastActivity, so renaming or hiding
        // them breaks this test.
        assertFalse(player.seekHandler.hasCallbacks(player.seekRunnable));
    }

    @Test
    public void saveMovesTheFileToOfflineUnderItsOwnNameAndCloses() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(true, "a.mp4");
        // The move into Offline is done within 500 ms and the tmp view is shown then; the screen
        // closes only later, by the 2000 ms mark.
        player.findViewById(R.id.downloadVodeo).performClick();
        idle(500);
        assertEquals(Arrays.asList("a.mp4"), Arrays.asList(new File(offline).list()));
        assertEquals(0, new File(hidden).list().length);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tmp).getVisibility());
        idle(1500);
        assertTrue(player.isFinishing());
        // Reopening both lists confirms the move: the video now counts in the saved list and no
        // longer in the online one.
        assertEquals(1, ((RecyclerView) list(false).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) list(true).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void deleteMovesTheFileBackToHiddenUnderItsOwnNameAndCloses() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(false, "c.mp4");
        // While Hidden can't be written, the copy fails: the video stays, and the user is told.
        new File(hidden).delete();
        put(new File(hidden).getParent(), "Hidden", 0);
        player.findViewById(R.id.delete).performClick();
        idle(10);
        assertTrue(new File(offline, "c.mp4").exists());
        assertEquals("Video could not be moved", ShadowToast.getTextOfLatestToast());
        new File(hidden).delete();
        new File(hidden).mkdir();

        // The second try succeeds: the file keeps its name in Hidden, Offline is left empty and
        // the player closes.
        player.findViewById(R.id.delete).performClick();
        idle(10);
        assertEquals(Arrays.asList("c.mp4"), Arrays.asList(new File(hidden).list()));
        assertEquals(0, new File(offline).list().length);
        assertTrue(player.isFinishing());
    }

    /** Android's media scanner, which answers with the file's Uri; Robolectric's never answers. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers at once, on the calling thread, with a file Uri for the first path only.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * The answering scanner is installed for this test alone; the other tests keep Robolectric's
     * silent one.
     */
    @Test
    @Config(shadows = AnsweringScanner.class)
    public void shareStartsAShareViaChooserWithTheFile() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(false, "c.mp4");
        player.findViewById(R.id.ShareVodeo).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // Equal to what AnsweringScanner hands back for this path.
        assertEquals(Uri.fromFile(new File(offline, "c.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(false, "c.mp4");
        // No package claims to be WhatsApp yet, so the player only shows a toast.
        player.findViewById(R.id.whtshare).performClick();
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for com.whatsapp with the shadow package manager, so the
        // player counts WhatsApp as installed on the second click.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        player.findViewById(R.id.whtshare).performClick();
        // The last started comes first: the chooser, then WhatsApp's own start.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(whatsApp, shadowOf(player).getNextStartedActivity().getComponent());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + offline + "/c.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leavingThePlayerClosesItOnceAnyAdIsClosed() throws Exception {
        put(offline, "c.mp4", 10);
        Activity list = list(false);
        // Runs twice on the same list: first with no ad loaded, then with one loaded, whose show()
        // ends by calling onAdClosed at once.
        for (boolean loaded : new boolean[] {false, true}) {
            tap(list, 0);
            COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = open(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity.class, list);
            InterstitialAd ad = player.interstitialAd;
            // setLoaded decides what isLoaded answers, so each pass chooses whether going back
            // shows an ad.
            ad.setLoaded(loaded);
            player.onBackPressed();
            assertTrue(player.isFinishing());
            // Once the ad is closed, the next one is asked for.
            assertEquals(loaded, ad != player.interstitialAd);
        }
    }

    @Test
    public void videoListAdapterFillsTheRowsOfAListView() throws Exception {
        put(hidden, "a.mp4", 5500000);
        // The adapter is tried in a plain ListView built on the start screen, apart from any list
        // activity.
        ListView listView = new ListView(main);
        ArrayList<Uri> videos = new ArrayList<>(Arrays.asList(Uri.parse(hidden + "/a.mp4")));
        listView.setAdapter(new COM_LORRANOR_RAJASTHANIVIDEOSTATUS_VideoListAdapter(main, videos));
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("#1", text(row, R.id.videoNumber));
        assertEquals("a.mp4", text(row, R.id.videoName));
        assertEquals("5.25 mb", text(row, R.id.videoSize));
        // Rows are as wide as the screen less 50 px.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels - 50, row.getLayoutParams().width);
    }


    @Test
    public void aVideoThatEndsShowsPlayAndTheNextTapPlays() throws Exception {
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(true, "a.mp4");
        VideoView video = player.findViewById(R.id.videoview);
        // Calls the completion listener by hand, as the end of the video would.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(R.drawable.play0, image(player, R.id.playPause));
        assertEquals(R.drawable.play, image(player, R.id.iv_play));
        assertEquals(0, video.getCurrentPosition());
        // Pausing first means the tap below must start playback itself.
        video.pause();
        player.findViewById(R.id.playPause).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void aLongNameIsCutToTwentyCharactersInTheTitle() throws Exception {
        // Twenty-six letters plus ".mp4": the title keeps the first twenty and drops the rest,
        // extension included.
        COM_LORRANOR_RAJASTHANIVIDEOSTATUS_LastActivity player = player(true, "abcdefghijklmnopqrstuvwxyz.mp4");
        assertEquals("abcdefghijklmnopqrst" + DOTS, text(player.getWindow().getDecorView(), R.id.txts));
    }

    @Test
    public void anEmptyHiddenFolderGivesAnEmptyList() {
        // With nothing in Hidden the load still ends, so the bar hides and the list is empty.
        Activity list = list(true);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.loadingBar).getVisibility());
    }
}
