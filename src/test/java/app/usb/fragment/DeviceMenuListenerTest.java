/*
 * Tests the menu opened from a device row's action icon on the USB list, menu index 0. It covers
 * toggling details, raw interface codes set by a preference, web look-up, copying a dump to the
 * clipboard, cancel, and rows that offer no menu. Each test starts a lookup server and
 * StandInHardware's devices and stops the server afterwards. openMenu finds a row by title and
 * clicks its icon, and choose then clicks one option in the dialog it opened.
 */
package app.usb.fragment;

import static app.usb.fragment.UsbDeviceListFragmentTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.raldaren.solution.usbmanager.MainActivity;
import app.raldaren.solution.usbmanager.view.ListFragment;
import app.raldaren.solution.usbmanager.view.server.ServerComm;
import app.ui.dialog.SelectorDialog;
import standin.AppHost;
import standin.LookupServer;
import standin.StandInHardware;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class DeviceMenuListenerTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private LookupServer server;

    @Before
    public void startLookupServerAndDevices() throws IOException {
        server = Screens.startLookupServer();
        StandInHardware.install(application);
    }

    @After
    public void stopLookupServer() {
        // Runs after every test, including failed ones.
        server.stop();
    }

    /** Clicks the action icon of the row with the title; returns the dialog it opened, if any. */
    static Dialog openMenu(ListFragment fragment, String title) {
        // Items and adapter positions share one order, so the item index is also the position of
        // the row's view holder; the row must be laid out, which the tall screen qualifier
        // provides.
        for (int index = 0; index < fragment.items.size(); index++) {
            if (title.equals(fragment.items.get(index).title)) {
                ListFragment.ItemViewHolder holder = (ListFragment.ItemViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(index);
                holder.actionIcon.performClick();
                // Idling the main looper lets the click's work run and the dialog show before it
                // is read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // Returns null when no dialog has been shown in the test, which the tests use to
                // prove that a row opens none.
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("No row " + title);
    }

    static View choose(ListFragment fragment, String title, String option) throws InterruptedException {
        View dialogRoot = openMenu(fragment, title).getWindow().getDecorView();
        Screens.clickText(dialogRoot, option);
        return dialogRoot;
    }

    @Test
    public void detailsCanBeEnabledAndDisabled() throws Exception {
        MainActivity activity = Screens.start(0);
        ListFragment fragment = (ListFragment) Screens.current(activity);
        Dialog menu = openMenu(fragment, "Cruzer Blade");
        assertTrue(menu instanceof SelectorDialog);
        assertShows(Screens.text(menu.getWindow().getDecorView()),
                "Enable details", "Look up on the web", "Copy to clipboard", "Cancel");

        // Choosing Enable details closes the menu and adds serial, configuration and interface
        // rows; when the menu is opened again, it offers Disable details instead.
        Screens.clickText(menu.getWindow().getDecorView(), "Enable details");
        List<String> text = Screens.text(activity);
        assertFalse(menu.isShowing());
        assertShows(text, "Serial", "4C530001230101117381");
        assertShows(text, "Configuration", "Max power", "200 mA", "Power mode", "Self-powered",
                "Interfaces", "Mass storage (SCSI, bulk-only)");
        assertFalse(text.contains("Remote wake-up"));

        choose(fragment, "Cruzer Blade", "Disable details");
        text = Screens.text(activity);
        assertFalse(text.contains("Serial"));
        assertFalse(text.contains("Configuration"));
        // Disabling removes the detail rows but keeps the interface description that the plain row
        // shows.
        assertTrue(text.contains("Mass storage (SCSI, bulk-only)"));
    }

    @Test
    public void interfaceNumberSettingShowsRawClassCodes() throws Exception {
        // commit writes the preference synchronously, before the screen starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("key_cate_usb_show_interface_number", true).commit();
        MainActivity activity = Screens.start(0);
        choose((ListFragment) Screens.current(activity), "Mouse", "Enable details");

        List<String> text = Screens.text(activity);
        assertShows(text, "Max power", "100 mA", "Power mode", "Remote wake-up");
        // With the preference on, interface class, subclass and protocol show as two-digit hex
        // codes with an h suffix, in place of the named description.
        assertShows(text, "Interfaces", "Class [03h]", "Sub-Class [01h]", "Protocol [02h]");
        assertFalse(text.contains("HID mouse (boot interface)"));
    }

    @Test
    public void webLookUpViewsTheDevicePage() throws Exception {
        MainActivity activity = Screens.start(0);
        choose((ListFragment) Screens.current(activity), "Cruzer Blade", "Look up on the web");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://devicehunt.com/view/type/usb/vendor/0781/device/5567", intent.getDataString());
    }

    @Test
    public void copyPutsDumpOnClipboard() throws Exception {
        MainActivity activity = Screens.start(0);
        choose((ListFragment) Screens.current(activity), "Mouse", "Copy to clipboard");

        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        String dump = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The dump separates lines with \n\r, prints the vendor id in hex as 46D, and prints
        // values such as max power 100 and endpoint address 129 in decimal.
        assertTrue(dump, dump.contains("- Device getDeviceId [1002]\n\r- Device getDeviceName [/dev/bus/usb/001/002]"));
        assertTrue(dump, dump.contains("- Device getVendorId [46D]"));
        assertTrue(dump, dump.contains("  +) Configuration getMaxPower      [00:100]"));
        assertTrue(dump, dump.contains("  +) Interface getInterfaceClass    [00:3]"));
        assertTrue(dump, dump.contains("    +) EndPoint getAddress         [00:129]"));
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionShownInARowReusedFromCancelIsChosen() throws Exception {
        MainActivity activity = Screens.start(0);
        Dialog menu = openMenu((ListFragment) Screens.current(activity), "Mouse");
        RecyclerView list = (RecyclerView) Screens.find(menu.getWindow().getDecorView(), view -> view instanceof RecyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating a holder and binding position 3, Cancel, then position 2 mimics a recycled row;
        // the click must act on the option now shown, Copy to clipboard, not on the one bound
        // first.
        SelectorDialog.ItemHolder row = (SelectorDialog.ItemHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 3);
        adapter.onBindViewHolder(row, 2);
        assertEquals("Copy to clipboard", row.text.getText().toString());

        Screens.clickText(row.itemView, "Copy to clipboard");
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesMenuWithNothingDone() throws Exception {
        MainActivity activity = Screens.start(0);
        UsbDeviceListFragment fragment = (UsbDeviceListFragment) Screens.current(activity);
        List<String> before = Screens.text(activity);
        Dialog menu = openMenu(fragment, "Mouse");
        Screens.clickText(menu.getWindow().getDecorView(), "Cancel");

        assertFalse(menu.isShowing());
        // An empty deviceEnabledMap shows that Cancel enabled no details, and the null next
        // activity shows that nothing was started.
        assertTrue(fragment.deviceEnabledMap.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(before, Screens.text(activity));
    }

    @Test
    public void loadingRowOffersNoMenu() throws Exception {
        // Port 0 picks a free port. The socket takes connections into its backlog but never
        // answers, so each lookup waits for ServerComm's 5000 ms read timeout and the rows stay in
        // their loading state.
        try (ServerSocket silentServer = new ServerSocket(0)) {
            ServerComm.serverAddress = "http://localhost:" + silentServer.getLocalPort();
            // The silent server takes the connections and never answers, so the rows keep loading.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListFragment fragment = (ListFragment) Screens.current(activity);
            assertTrue(fragment.items.get(0).loading);

            // The loading row is titled Now loading… and its icon opens no dialog, so openMenu
            // returns null.
            assertNull(openMenu(fragment, "Now loading…"));
        }
        // After the socket closes, settling lets the pending lookups finish before the test ends.
        AppHost.settle();
    }
}
