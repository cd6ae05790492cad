package app.usb.fragment;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

/**
 * Opens the selection dialog for one USB device. The choice goes to a DeviceMenuListener built
 * from the same position, device and manager.
 */
public final class UsbDeviceLoader implements Runnable {
    public final UsbDeviceListFragment activity;
    public final String key;
    public final ArrayList devices;
    public final int position;
    public final UsbDevice device;
    public final UsbManager usbManager;

    public UsbDeviceLoader(UsbDeviceListFragment usbDeviceListFragment, String str, ArrayList arrayList, int i, UsbDevice usbDevice, UsbManager usbManager) {
        this.activity = usbDeviceListFragment;
        this.key = str;
        this.devices = arrayList;
        this.position = i;
        this.device = usbDevice;
        this.usbManager = usbManager;
    }

    @Override
    public final void run() {
        UsbDeviceListFragment usbDeviceListFragment = this.activity;
        String str = this.key;
        ArrayList arrayList = this.devices;
        int i = this.position;
        UsbDevice usbDevice = this.device;
        UsbManager usbManager = this.usbManager;
        // The position is used later as the key into deviceEnabledMap.
        DeviceMenuListener deviceMenuListener = new DeviceMenuListener(usbDeviceListFragment, i, usbDevice, usbManager);
        usbDeviceListFragment.showSelectionDialog(str, arrayList, deviceMenuListener);
    }
}
