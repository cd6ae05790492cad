/*
 * Runnable that, when run, opens the scan fragment's selection dialog with the stored title and
 * menu items and routes the chosen item to a PairActionListener for the stored discovered device.
 */
package app.usb.fragment;

import java.util.ArrayList;

public final class DeviceListLoader implements Runnable {
    public final BluetoothScanFragment scanFragment;
    public final String title;
    public final ArrayList<String> menuItems;
    public final BluetoothScanFragment.DiscoveredDevice discoveredDevice;

    public DeviceListLoader(BluetoothScanFragment scanFragment, String title, ArrayList<String> menuItems, BluetoothScanFragment.DiscoveredDevice discoveredDevice) {
        this.scanFragment = scanFragment;
        this.title = title;
        this.menuItems = menuItems;
        this.discoveredDevice = discoveredDevice;
    }

    @Override
    public final void run() {
        // A new listener is built on each run.
        PairActionListener listener = new PairActionListener(scanFragment, discoveredDevice);
        scanFragment.showSelectionDialog(title, menuItems, listener);
    }
}
