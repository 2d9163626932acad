/*
 * Walks a fresh install to a filled home screen and records it: Device prepares the stub server,
 * location and permissions, the first launch passes the terms screen, and the test waits until the
 * list holds rows. It then prints the screen's visible text and draws the whole window into a PNG
 * under target.
 */
package com.zendalix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zendalix.zendalix.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start: the first launch's home screen, printed and saved as target/app-start.png. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.prepare();
        HomeActivity home = Device.firstLaunch();
        Device.listed(home);
        // Picasso hands its images over through delayed messages
        for (int i = 0; i < 30; i++) {
            // idleFor moves the main looper's clock on so delayed messages run, and the sleep
            // gives background threads real time; thirty rounds allow about three seconds of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View screen = home.getWindow().getDecorView();
        Device.layout(screen);
        System.out.println("== The home screen shows:\n" + Device.text(screen));
        // The 1080x1920 bitmap matches the size Device.layout measures the window to, so the drawn
        // view tree fills it exactly.
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/app-start.png");
    }
}
