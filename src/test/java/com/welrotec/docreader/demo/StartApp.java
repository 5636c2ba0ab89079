/*
 * A manual run built from the same AppRunner calls as MainActivityTest, with the reader stopped in
 * a finally block so it shuts down even when no row appears.
 */
package com.welrotec.docreader.demo;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import readerstub.ReaderStandIn;

/**
 * Starts the app as its user would (README): the reader stand-in with the sample folder, then
 * DemoApplication and the launcher activity on this machine's address. It waits until the list
 * shows the reader, prints what the screen shows and saves it as target/main-screen.png.
 * Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReaderStandIn reader = AppRunner.startReader("Reader stand-in", "STANDIN0001", true);
        try {
            AppRunner.useLoopbackWifi();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.readers_lv);
            // The message tells whoever runs this by hand why it failed when no row shows up in
            // time.
            assertTrue("no reader found", AppRunner.waitFor(() -> list.getChildCount() > 0));

            View screen = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            AppRunner.collectTexts(screen, texts);
            System.out.println("---- MainActivity shows ----\n" + texts + "----");

            // The bitmap takes the decor view's size, which exists only because setup() made the
            // window visible. The NATIVE graphics mode is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target must already exist there,
            // as it does under Maven. The quality of 100 is ignored for PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png");
        } finally {
            reader.stop();
        }
    }
}
