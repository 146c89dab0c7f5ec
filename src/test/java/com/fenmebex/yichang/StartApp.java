/*
 * Drives the app from its launcher intent through every screen it opens on its own, then renders
 * the last one to a PNG. The server setup of the base class is replaced here, and
 * settleAndStartNext decides when the chain of screens has ended. Each screen found is printed as
 * it is started, so the output shows the whole path.
 */
package com.fenmebex.yichang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user runs it (README): the host's part only. Starts the launcher activity
 * from the manifest beside the stand-in server, follows the screens the app opens by itself,
 * prints the one it reaches and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Override
    @Before
    public void startServer() {
        // Uses the fixed port 18080 instead of a free one, and unlike the base setup sets no host
        // system property.
        server = StubServer.start(18080);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity screen = null;
        // Stops once a settle period passes with no app screen requested; screen then holds the
        // last screen started.
        for (Activity next = startNext(); next != null; next = settleAndStartNext()) {
            screen = next;
            System.out.println("screen: " + screen.getClass().getName());
        }
        View root = screen.getWindow().getDecorView();
        // Draws the decor view at its laid-out width and height into an ARGB bitmap; the class's
        // NATIVE graphics mode is what lets the canvas hold the rendered pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached: " + screen.getClass().getName() + " (screen saved to target/start.png)");
    }

    private static Activity settleAndStartNext() throws Exception {
        // A one-element array lets the lambda read the start time, since captured locals must be
        // effectively final. It is never updated, so this is a fixed three-second wait, inside
        // waitUntil's ten-second limit, that ends early once an activity start is pending.
        final long[] quiet = {System.currentTimeMillis()};
        waitUntil(() -> System.currentTimeMillis() - quiet[0] > 3000
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext();
    }
}
