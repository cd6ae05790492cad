/*
 * Runs MainActivity under Robolectric and checks three things: it opens on the USB list, the
 * options menu has four titled items, and each item id shows its matching screen.
 */
package app.raldaren.solution.usbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.usb.fragment.AboutFragment;
import app.usb.fragment.BluetoothScanFragment;
import app.usb.fragment.DaemonsFragment;
import app.usb.fragment.Screens;
import app.usb.fragment.UsbDeviceListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnUsbScreenAndMenuSwitchesScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.current(activity) instanceof UsbDeviceListFragment);

        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(4, menu.size());
        assertEquals("USB devices", menu.getItem(0).getTitle());
        assertEquals("About", menu.getItem(3).getTitle());

        Class<?>[] screens = {UsbDeviceListFragment.class, BluetoothScanFragment.class, DaemonsFragment.class, AboutFragment.class};
        // The order 3, 1, 2, 0 changes the screen on every click and ends by returning to the
        // first screen, so each check sees a real replacement.
        for (int index : new int[] {3, 1, 2, 0}) {
            shadowOf(activity).clickMenuItem(index);
            // The fragment transaction is committed asynchronously, so the main looper must run
            // before the shown screen is read.
            ShadowLooper.idleMainLooper();
            assertEquals(screens[index], Screens.current(activity).getClass());
        }
    }
}
