package app.usb.fragment;

import java.util.ArrayList;

/**
 * Opens the fragment's selection dialog with the given string and items, and sends the choice to a
 * PairActionListener for this device.
 */
public final class DeviceListLoader implements Runnable {
    public final BluetoothScanFragment host;
    public final String key;
    public final ArrayList devices;
    public final BluetoothScanFragment.DiscoveredDevice callback;

    public DeviceListLoader(BluetoothScanFragment baseFragment, String str, ArrayList arrayList, BluetoothScanFragment.DiscoveredDevice deviceAdapterItem) {
        this.host = baseFragment;
        this.key = str;
        this.devices = arrayList;
        this.callback = deviceAdapterItem;
    }

    @Override
    public final void run() {
        BluetoothScanFragment baseFragment = this.host;
        String str = this.key;
        ArrayList arrayList = this.devices;
        BluetoothScanFragment.DiscoveredDevice deviceAdapterItem = this.callback;
        PairActionListener listener = new PairActionListener(baseFragment, deviceAdapterItem);
        baseFragment.showSelectionDialog(str, arrayList, listener);
    }
}
