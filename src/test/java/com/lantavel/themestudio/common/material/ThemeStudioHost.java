/*
 * Runs ThemeActivity in a Robolectric test, with a local ThemeServer started first so that
 * theme.server is set before the activity is built. The build chain brings the activity to
 * visible, then settle pumps the main looper until the theme grid and the suggestion flipper have
 * data. The test prints button texts and adapter items, saves a PNG of the screen and stops the
 * server.
 */
package com.lantavel.themestudio.common.material;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.GridView;
import android.widget.TextView;

import com.lantavel.themestudio.common.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;

/**
 * The host's part: launches ThemeActivity under Robolectric as a launcher does, against the theme
 * server stand-in on a free loopback port, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStudioHost {

    static HttpServer startServer() throws Exception {
        HttpServer server = ThemeServer.start(0);
        System.setProperty("theme.server", "http://localhost:" + server.getAddress().getPort());
        return server;
    }

    /** Lets the network answer: runs the main looper until done holds or millis pass. */
    static void settle(long millis, BooleanSupplier done) throws InterruptedException {
        // millis becomes nanoseconds, so 5000 gives 5,000,000,000. done is tested before each
        // pass, so the loop can end without idling at all.
        for (long end = System.nanoTime() + millis * 1000000; System.nanoTime() < end && !done.getAsBoolean(); ) {
            // idle runs the tasks posted to the main looper so far, such as results handed back by
            // network threads; the sleep lets those threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static AdapterViewFlipper flipper(ThemeActivity activity) {
        return (AdapterViewFlipper) ((ViewGroup) activity.findViewById(R.id.suggest_pager)).getChildAt(0);
    }

    static Adapter posters(ThemeActivity activity) {
        return flipper(activity).getAdapter();
    }

    static String text(ThemeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launch() throws Exception {
        HttpServer server = startServer();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).create().start().resume().visible().get();
        Adapter themes = ((GridView) activity.findViewById(R.id.theme_list)).getAdapter();
        settle(5000, () -> themes.getCount() > 0 && posters(activity).getCount() > 1);
        // A supplier that is never true makes settle use the whole 1.5 s, so responses that come
        // after the first lists are handled before printing.
        settle(1500, () -> false);
        System.out.println("comment " + text(activity, R.id.btn_comment) + ", like " + text(activity, R.id.btn_like)
                + ", rate " + text(activity, R.id.btn_rate) + ", no-data view shown: "
                + (activity.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE));
        for (int i = 0; i < themes.getCount(); i++) {
            System.out.println("theme " + themes.getItem(i));
        }
        for (int i = 0; i < posters(activity).getCount(); i++) {
            System.out.println("poster " + posters(activity).getItem(i));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so quality 100 has no effect; the relative path needs a target folder
        // in the working directory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/theme_screen.png"));
        System.out.println("screen: target/theme_screen.png");
        server.stop(0);
    }
}
