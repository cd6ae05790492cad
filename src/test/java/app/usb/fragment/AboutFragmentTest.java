/*
 * Tests the About screen, opened by menu index 3: its version text, the Creator row that starts a
 * mail chooser, and the switch that makes the USB list show vendor and product ids in decimal. The
 * tall screen qualifier gives the list room to lay out every row, so the text read back covers all
 * of them.
 */
package app.usb.fragment;

import static app.usb.fragment.UsbDeviceListFragmentTest.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.raldaren.solution.usbmanager.MainActivity;
import standin.AppHost;
import standin.LookupServer;
import standin.StandInHardware;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class AboutFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void showsVersionAndCreatorClickOpensMailChooser() throws Exception {
        MainActivity activity = Screens.start(3);
        assertShows(Screens.text(activity), "Version 1.8", "Build Code : 10");

        // The chooser wraps the send intent, which is read back from its EXTRA_INTENT extra.
        Screens.clickText(activity.getWindow().getDecorView(), "Creator");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void decimalSwitchShowsUsbIdsAsDecimalNumbers() throws Exception {
        LookupServer server = Screens.startLookupServer();
        StandInHardware.install(application);
        MainActivity activity = Screens.start(3);

        Screens.clickText(activity.getWindow().getDecorView(), "Show VID/PID as decimal numbers");
        // Menu item 0 returns to the USB list, and settling lets the lookups finish before the
        // server stops.
        shadowOf(activity).clickMenuItem(0);
        AppHost.settle();
        server.stop();

        List<String> text = Screens.text(activity);
        // Ids are printed as zero-padded five-digit decimals; vendor 0781 in hex, for example,
        // becomes 01921.
        assertShows(text, "VID", "01921", "PID", "21863");
        assertShows(text, "VID", "01133", "PID", "49271");
    }
}
