/*
 * Drives the Bluetooth screen, menu index 1, against the devices StandInHardware installs before
 * each test: a bonded headset, and a second device, fetched by band, that appears through
 * discovery. Broadcasts sent with send are followed by AppHost.settle, so receivers and list
 * updates have run before asserting. The tests cover the rows for each device, notice rows when
 * features are off, discovery and adapter-state reactions, pairing and unpairing from the row
 * menu, and the permission request.
 */
package app.usb.fragment;

import static app.usb.fragment.UsbDeviceListFragmentTest.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.raldaren.solution.usbmanager.MainActivity;
import app.raldaren.solution.usbmanager.view.ListFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressDialog;
import standin.AppHost;
import standin.StandInHardware;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class BluetoothScanFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private BluetoothDevice headset;

    /**
     * Runs before each test, so every test starts from freshly installed devices and its own
     * headset lookup.
     */
    @Before
    public void installDevices() {
        StandInHardware.install(application);
        headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    }

    /**
     * The device is looked up again at each use rather than stored, so the pairing tests set bond
     * state through one lookup and read it through another.
     */
    private static BluetoothDevice band() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
    }

    /**
     * Sends the action for the device through StandInHardware, then waits for the app to settle so
     * the fragment has handled it.
     */
    private void send(String action, BluetoothDevice device) throws InterruptedException {
        StandInHardware.broadcast(application, action, device);
        AppHost.settle();
    }

    @Test
    public void bondedDeviceShowsItsDetailsAndServices() throws Exception {
        List<String> text = Screens.text(Screens.start(1));

        assertShows(text, "Stand-in Headset", "Address", "00:11:22:33:44:55", "Type", "Classic", "Bond", "Bonded",
                "Device", "Wearable headset", "Services", "Audio", "Rendering");
    }

    @Test
    public void missingFeaturesShowNoticeRows() throws Exception {
        // With neither feature, only the Bluetooth notice shows and no bonded device is listed;
        // with Bluetooth but no BLE, the BLE notice sits beside the bonded devices.
        StandInHardware.setBluetoothFeatures(application, false, false);
        List<String> text = Screens.text(Screens.start(1));
        assertTrue(text.contains("This device does not have a bluetooth feature."));
        assertFalse(text.contains("Stand-in Headset"));

        StandInHardware.setBluetoothFeatures(application, true, false);
        text = Screens.text(Screens.start(1));
        assertTrue(text.contains("This device does not have a BLE feature."));
        assertTrue(text.contains("Stand-in Headset"));
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void noticeRowScrolledBackShowsItsIconAndOpensNoMenu() throws Exception {
        StandInHardware.setBluetoothFeatures(application, true, false);
        HashSet<BluetoothDevice> bonded = new HashSet<>(List.of(headset));
        for (int i = 0; i < 6; i++) {
            bonded.add(StandInHardware.bluetoothDevice("00:11:22:33:44:0" + i, "Headset " + i,
                    BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_BONDED, 0x240404));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        ListFragment fragment = (ListFragment) Screens.current(Screens.start(1));
        // The short screen and seven bonded devices make the list longer than the view. Scrolling
        // to the end and back therefore recycles row 0's holder and binds it again, and the test
        // checks that the notice row still shows its left icon and opens no menu after that
        // rebind.
        fragment.recyclerView.scrollBy(0, 100000);
        fragment.recyclerView.scrollBy(0, -100000);

        ListFragment.ItemViewHolder notice = (ListFragment.ItemViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("This device does not have a BLE feature.", notice.title.getText().toString());
        assertEquals(View.VISIBLE, notice.leftIcon.getVisibility());
        assertNull(DeviceMenuListenerTest.openMenu(fragment, "This device does not have a BLE feature."));
    }

    @Test
    public void adapterTurningOnStartsTheDiscoveryThatFailedWhileItWasOff() throws Exception {
        Screens.start(1);
        // Discovery is stopped first, so only the STATE_ON broadcast below can turn it back on.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.settle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void foundDeviceIsAddedOnceAndNamelessOnesAreSkipped() throws Exception {
        MainActivity activity = Screens.start(1);
        // Discovering twice reports the same device twice, yet the list must show it once; the
        // device at 12:34:56:78:9A:BC has no name, so it must add no row.
        StandInHardware.discover(application);
        StandInHardware.discover(application);
        send(BluetoothDevice.ACTION_FOUND, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC"));

        List<String> text = Screens.text(activity);
        assertEquals(1, Collections.frequency(text, "Stand-in Band"));
        assertShows(text, "Stand-in Band", "Address", "66:77:88:99:AA:BB", "Type", "Low energy", "Bond", "Not bonded",
                "Major", "Wearable", "Device", "Wrist watch");
        assertEquals(2, BluetoothScanFragment.discoveredDevices.size());
    }

    @Test
    public void discoveryStartAndEndShowToasts() throws Exception {
        Screens.start(1);

        // Each broadcast replaces the latest toast, so each text is checked right after its own
        // broadcast.
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals("Finished discovering Bluetooth devices.", ShadowToast.getTextOfLatestToast());
        send(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertEquals("Discovering Bluetooth devices…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingRequestShowsProgressUntilTheBondChanges() throws Exception {
        MainActivity activity = Screens.start(1);
        StandInHardware.discover(application);
        send(BluetoothDevice.ACTION_PAIRING_REQUEST, band());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        // The pairing progress has no cancel button and is expected to close only when the bond
        // state changes.
        assertEquals(View.GONE, ((ProgressDialog) dialog).cancelButton.getVisibility());

        // The bond is set both on the device and in the adapter's bonded set before the broadcast,
        // so the rebuilt list reads the device as bonded.
        shadowOf(band()).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(List.of(headset, band())));
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, band());

        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("Pairing with your device was requested."));
        assertShows(Screens.text(activity), "Stand-in Band", "Address", "66:77:88:99:AA:BB", "Type", "Low energy",
                "Bond", "Bonded");
    }

    @Test
    public void bondedDeviceOffersUnpairWhichRemovesTheBond() throws Exception {
        MainActivity activity = Screens.start(1);
        shadowOf(headset).setCreatedBond(true);
        Dialog menu = DeviceMenuListenerTest.openMenu((ListFragment) Screens.current(activity), "Stand-in Headset");
        assertEquals(List.of("Stand-in Headset", "Unpair", "Cancel"), Screens.text(menu.getWindow().getDecorView()));

        Screens.clickText(menu.getWindow().getDecorView(), "Unpair");
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals("Removed the Bluetooth device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbondedDeviceOffersPairWhichBondsOrReportsFailure() throws Exception {
        MainActivity activity = Screens.start(1);
        StandInHardware.discover(application);
        AppHost.settle();
        ListFragment fragment = (ListFragment) Screens.current(activity);

        // Before setCreatedBond(true), the bond request fails and Pair shows the failure dialog;
        // afterwards, the same choice bonds the device and shows the registering toast.
        DeviceMenuListenerTest.choose(fragment, "Stand-in Band", "Pair");
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof MessageDialog);
        assertTrue(Screens.text(failure.getWindow().getDecorView()).contains("Failed to pair your device."));
        // Closing the failure dialog makes the menu opened next the latest dialog again for
        // choose.
        Screens.clickText(failure.getWindow().getDecorView(), "Cancel");

        shadowOf(band()).setCreatedBond(true);
        DeviceMenuListenerTest.choose(fragment, "Stand-in Band", "Pair");
        assertEquals(BluetoothDevice.BOND_BONDED, band().getBondState());
        assertEquals("Registering your Bluetooth device…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAreRequestedOnResume() throws Exception {
        // The request is made when the screen resumes, and all four permissions go in one request
        // in this order.
        MainActivity activity = Screens.start(1);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
    }
}
