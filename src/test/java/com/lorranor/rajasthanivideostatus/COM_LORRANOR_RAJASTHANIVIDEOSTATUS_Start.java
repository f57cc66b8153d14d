/*
 * Runs MainActivity through create, start and resume under Robolectric, lets pending messages run,
 * then draws the window into a bitmap and writes it as a PNG whose path it prints. main() runs the
 * same test through JUnit outside any test tool, so the class also works as a program whose exit
 * status tells whether it passed.
 */
package com.lorranor.rajasthanivideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the host here, standing for Android. It takes the launcher activity
 * through its lifecycle as Android would and saves what its screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Start {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the test still gets Robolectric's Android when started
        // from main.
        Result result = JUnitCore.runClasses(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only when every test passed and 1 otherwise; System.exit also stops any
        // threads that are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(COM_LORRANOR_RAJASTHANIVIDEOSTATUS_MainActivity.class).setup().get();
        System.out.println(screenshot(activity, "start"));
    }

    static String screenshot(Activity activity, String name) throws Exception {
        // 200 ms of looper time lets posted layout and drawing work finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what gives real pixels here.
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
