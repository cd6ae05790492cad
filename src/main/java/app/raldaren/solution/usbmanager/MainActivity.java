/*
 * Hosts one screen fragment at a time in the activity's content view, starting on the USB device
 * list and swapping screens from the options menu. The menu is built from SCREEN_TITLES, with each
 * item's array index as its id and order, and onOptionsItemSelected maps those same indices to
 * fragments, so the array and the switch must keep one order.
 */
package app.raldaren.solution.usbmanager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.usb.fragment.AboutFragment;
import app.usb.fragment.BluetoothScanFragment;
import app.usb.fragment.DaemonsFragment;
import app.usb.fragment.UsbDeviceListFragment;

/**
 * Opens on the USB device screen; the options menu switches among the four screens, in the order
 * of SCREEN_TITLES (the menu item ids).
 */
public class MainActivity extends FragmentActivity {
    public static final int[] SCREEN_TITLES = {
            R.string.menu_usb_devices,
            R.string.menu_bluetooth,
            R.string.menu_daemons,
            R.string.menu_about
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager brings back the shown fragment itself, so adding one
        // here as well would stack a second screen.
        if (savedInstanceState == null) {
            showScreen(new UsbDeviceListFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int index = 0; index < SCREEN_TITLES.length; index++) {
            menu.add(Menu.NONE, index, index, SCREEN_TITLES[index]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: showScreen(new UsbDeviceListFragment()); return true;
            case 1: showScreen(new BluetoothScanFragment()); return true;
            case 2: showScreen(new DaemonsFragment()); return true;
            case 3: showScreen(new AboutFragment()); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    public void showScreen(Fragment screen) {
        // replace drops whatever screen was shown, and since no back-stack entry is added, Back
        // leaves the activity rather than the screen.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }
}
