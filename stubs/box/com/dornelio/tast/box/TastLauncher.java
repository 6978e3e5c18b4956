/*
 * The app's start here: Robolectric is the app's host, so this runs MainActivity in it with native
 * graphics, the interface box stand-in attached with two example devices, then saves a picture of
 * the whole screen under target/ and prints its path. Run by the README's start command; it is not
 * part of the test run.
 */
package com.dornelio.tast.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dornelio.tast.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class TastLauncher {

    @Test
    public void start() throws Exception {
        InterfaceBox box = new InterfaceBox();
        box.setFirmwareVersion("2.0.1");
        // A THN4X (type 6): 500 kbps, 10 Hz, Rx 0x7E0, Tx 0x510, Celsius.
        box.addDevice(6, 12345678, 0x21).set(0, 1).set(1, 3).set(2, 0x07).set(3, 0xE0)
                .set(4, 0x05).set(5, 0x10).set(8, 1);
        // A device of unknown type (0), Tx 0x520.
        box.addDevice(0, 87654321, 0x42).set(0, 2).set(1, 1).set(2, 0x07).set(3, 0xE1)
                .set(4, 0x05).set(5, 0x20).set(8, 1);
        box.setReadings(0x510, 253, -200, 0, 1000);
        box.setReadings(0x520, 180, 215, -35, 400);
        ShadowBoxUsbManager.attach(box);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TAST started, home screen: " + snapshot(activity, "tast-home.png").getAbsolutePath());
        box.unplug();
    }

    /** Draws the activity's whole window into a PNG file under target/. */
    static File snapshot(Activity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
