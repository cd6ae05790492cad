package app.usb.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

import app.raldaren.solution.usbmanager.MainActivity;
import app.raldaren.solution.usbmanager.view.server.ServerComm;
import standin.AppHost;
import standin.LookupServer;

/**
 * Drives the app as a user would: starts it on a screen, reads the shown text and clicks texts.
 */
public final class Screens {
    private Screens() {}

    /** Starts the app and opens the screen with the given menu index (0 USB ... 3 About). */
    public static MainActivity start(int screen) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(screen);
        AppHost.settle();
        return activity;
    }

    /** Starts the replacement lookup server on the tests' usb.ids and points the app at it. */
    public static LookupServer startLookupServer() throws IOException {
        LookupServer server = LookupServer.start(0, Paths.get("src/test/resources/usb-test.ids"));
        ServerComm.serverAddress = "http://localhost:" + server.port();
        return server;
    }

    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public static List<String> text(View root) {
        return AppHost.visibleText(root);
    }

    public static List<String> text(MainActivity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Clicks the clickable view that holds the text, then lets the button flash finish. */
    public static void clickText(View root, String text) throws InterruptedException {
        View view = find(root, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
        if (view == null) {
            throw new AssertionError("No view shows " + text + ": " + text(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppHost.settle();
    }

    /** The first view from view down, in drawing order, that matches. */
    public static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
