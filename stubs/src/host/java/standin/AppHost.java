/*
 * The app's host here: starts the app under Robolectric with the stand-in hardware and the
 * replacement lookup server, opens one screen, prints its visible text and writes a screenshot.
 *
 *   mvn -q test -Dtest=AppHost [-Dscreen=usb|bluetooth|daemons|about] [-Dlookup=off]
 *       [-Dusb.ids=/usr/share/misc/usb.ids]
 *
 * -Dlookup=off leaves the lookup server stopped. The screenshot is target/screen-<screen>.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.raldaren.solution.usbmanager.MainActivity;
import app.raldaren.solution.usbmanager.view.server.ServerComm;
import app.raldaren.solution.usbmanager.view.server.ServerRequestThread;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "usb");
        LookupServer server = null;
        if (!"off".equals(System.getProperty("lookup"))) {
            server = LookupServer.start(0, Paths.get(System.getProperty("usb.ids", "/usr/share/misc/usb.ids")));
            ServerComm.serverAddress = "http://localhost:" + server.port();
        }
        StandInHardware.install(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(Arrays.asList("usb", "bluetooth", "daemons", "about").indexOf(screen));
        settle();
        if (screen.equals("bluetooth")) {
            StandInHardware.discover(activity);
            settle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + screen + " screen ----");
        visibleText(root).forEach(System.out::println);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: target/screen-" + screen + ".png ----");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the lookups started in the background have come back. */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 250; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof ServerRequestThread)) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views below view, in drawing order. */
    public static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
