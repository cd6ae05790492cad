package app.usb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.raldaren.solution.usbmanager.MainActivity;
import app.raldaren.solution.usbmanager.R;
import app.raldaren.solution.usbmanager.view.ListFragment;
import app.usb.listitem.ListItemBuilder;
import standin.AppHost;
import standin.LookupServer;
import standin.StandInHardware;

/**
 * The 4000dp-tall screen lets the list lay out all its rows at once, so rows below a phone-height
 * fold still appear in the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class UsbDeviceListFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private LookupServer server;

    @Before
    public void startLookupServer() throws IOException {
        server = Screens.startLookupServer();
    }

    @After
    public void stopLookupServer() {
        server.stop();
    }

    /**
     * Passes only if rows appear in text as one unbroken run in the given order: with text [A, B,
     * C], rows B, C pass but A, C fail. On failure the message is the whole text list.
     */
    static void assertShows(List<String> text, String... rows) {
        assertTrue(text.toString(), Collections.indexOfSubList(text, Arrays.asList(rows)) >= 0);
    }

    @Test
    public void knownDevicesShowLookedUpNamesIdsAndClass() throws Exception {
        StandInHardware.install(application);
        List<String> text = Screens.text(Screens.start(0));

        assertShows(text, "Cruzer Blade", "Vendor", "SanDisk Corp.", "VID", "0781h", "PID", "5567h",
                "Manufacturer", "SanDisk", "Product", "Cruzer Blade", "Class", "Defined at interface level");
        assertShows(text, "Mouse", "Vendor", "Logitech, Inc.", "VID", "046Dh", "PID", "C077h");
        // No loading text may remain, because Screens.start settles until the lookups have come
        // back.
        assertFalse(text.contains("Now loading…"));
    }

    @Test
    public void productUnknownToServerShowsUnknownDeviceTitle() throws Exception {
        // The test ids file names vendor 0x1234 but none of its products, so the title falls back
        // to "Unknown device" while the Vendor row stays. With manufacturer, product and serial
        // null, PID must be followed directly by Class.
        StandInHardware.attach(application, StandInHardware.usbDevice("/dev/bus/usb/003/001", 0x1234, 0x0001,
                null, null, null, 0x80, 50, 0xFF, 0, 0));
        List<String> text = Screens.text(Screens.start(0));

        assertShows(text, "Unknown device", "Vendor", "Vendor Without Products", "VID", "1234h", "PID", "0001h",
                "Class", "Defined at interface level");
    }

    @Test
    public void noDeviceShowsTwoHintRows() throws Exception {
        // Nothing is attached, so the list holds only the two hint rows.
        List<String> text = Screens.text(Screens.start(0));

        assertShows(text, "No USB devices are attached.", "Pull the list down to refresh.");
    }

    @Test
    public void deviceWithoutPermissionForItsSerialStillShowsItsClass() throws Exception {
        UsbManager usbManager = (UsbManager) application.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(StandInHardware.usbDevice("/dev/bus/usb/001/002", 0x046d, 0xc077,
                "Logitech", "USB Optical Mouse", "1234", 0xA0, 50, 3, 1, 2), false);
        List<String> text = Screens.text(Screens.start(0));

        assertShows(text, "Product", "USB Optical Mouse", "Class", "Defined at interface level");
    }

    @Test
    public void reusedRowShowsWhatItsNewLayoutShows() throws Exception {
        ListFragment fragment = (ListFragment) Screens.current(Screens.start(0));
        ArrayList<ListItemBuilder> rows = new ArrayList<>();
        // Binding three rows with different layouts into one holder imitates RecyclerView reuse.
        // Whatever an earlier layout hid or changed must be undone by the last bind,
        // ITEM_LOGO_AND_CAPTION.
        for (ListItemBuilder.ItemLayout layout : List.of(ListItemBuilder.ItemLayout.ITEM_ONLY_LOGO,
                ListItemBuilder.ItemLayout.ITEM_ONLY_DETAIL, ListItemBuilder.ItemLayout.ITEM_LOGO_AND_CAPTION)) {
            ListItemBuilder row = new ListItemBuilder(fragment.getActivity(), layout);
            row.title = "Row";
            row.logoResId = R.drawable.icon_information;
            rows.add(row);
        }
        ListFragment.ItemAdapter adapter = new ListFragment.ItemAdapter(rows);
        // A single holder is created with view type 0 and reused for every position.
        ListFragment.ItemViewHolder holder = (ListFragment.ItemViewHolder) adapter.onCreateViewHolder(fragment.recyclerView, 0);
        for (int position = 0; position < rows.size(); position++) {
            adapter.onBindViewHolder(holder, position);
        }

        assertEquals(View.VISIBLE, holder.title.getVisibility());
        assertEquals(View.VISIBLE, holder.detailContainer.getVisibility());
        assertEquals(View.VISIBLE, holder.icon.getVisibility());
        // Checks that the icon was loaded from logoResId and not left over from an earlier bind.
        assertEquals(R.drawable.icon_information, shadowOf(holder.icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullingDownReloadsAndServerDownGivesUnknownTitles() throws Exception {
        StandInHardware.install(application);
        MainActivity activity = Screens.start(0);
        assertTrue(Screens.text(activity).contains("Mouse"));

        // With the server stopped, every lookup fails, and a third device is attached so the
        // reload has to pick up new hardware.
        server.stop();
        StandInHardware.attach(application, StandInHardware.usbDevice("/dev/bus/usb/003/001", 0x1234, 0x0001,
                null, null, null, 0x80, 50, 0xFF, 0, 0));
        UsbDeviceListFragment fragment = (UsbDeviceListFragment) Screens.current(activity);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) fragment.container.getChildAt(0);
        // A pull gesture only calls this listener, so reading the private mListener field and
        // calling onRefresh starts the same reload.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeLayout, "mListener").onRefresh();
        AppHost.settle();

        List<String> text = Screens.text(activity);
        // All three devices (mouse, Cruzer and the new one) get the fallback title. With no vendor
        // names there are no Vendor rows, and the spinner must be off again.
        assertEquals(3, Collections.frequency(text, "Unknown device"));
        assertShows(text, "Unknown device", "VID", "1234h");
        assertFalse(text.contains("Mouse"));
        assertFalse(text.contains("Vendor"));
        assertFalse(swipeLayout.isRefreshing());
    }

    @Test
    public void protocolTableTakesFirstMatchWithWildcardsButExactClass() throws Exception {
        UsbDeviceListFragment fragment = (UsbDeviceListFragment) Screens.current(Screens.start(0));

        // The first matching entry wins, subclass and protocol can match through wildcards, and
        // the class must match exactly. So class 3 with odd codes still gives the class-3 name,
        // while unknown class 0x44 gives null.
        assertEquals("HID keyboard (boot interface)", fragment.findProtocolDescription(3, 1, 1));
        assertEquals("Human Interface Device", fragment.findProtocolDescription(3, 0x55, 0x66));
        assertEquals("Test and measurement", fragment.findProtocolDescription(0xFE, 3, 7));
        assertEquals("Application specific", fragment.findProtocolDescription(0xFE, 4, 1));
        assertNull(fragment.findProtocolDescription(0x44, 0, 0));
    }
}
