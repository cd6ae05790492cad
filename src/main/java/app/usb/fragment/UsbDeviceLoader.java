package app.usb.fragment;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

/**
 * Opens the selection dialog for one USB device. The choice goes to a DeviceMenuListener built
 * from the same device id, device and manager.
 */
public final class UsbDeviceLoader implements Runnable {
    public final UsbDeviceListFragment usbDeviceListFragment;
    public final String title;
    public final ArrayList<String> menuItems;
    public final int deviceId;
    public final UsbDevice usbDevice;
    public final UsbManager usbManager;

    public UsbDeviceLoader(UsbDeviceListFragment usbDeviceListFragment, String title, ArrayList<String> menuItems, int deviceId, UsbDevice usbDevice, UsbManager usbManager) {
        this.usbDeviceListFragment = usbDeviceListFragment;
        this.title = title;
        this.menuItems = menuItems;
        this.deviceId = deviceId;
        this.usbDevice = usbDevice;
        this.usbManager = usbManager;
    }

    @Override
    public final void run() {
        // The device id is used later as the key into deviceEnabledMap.
        DeviceMenuListener deviceMenuListener = new DeviceMenuListener(usbDeviceListFragment, deviceId, usbDevice, usbManager);
        usbDeviceListFragment.showSelectionDialog(title, menuItems, deviceMenuListener);
    }
}
