/*
 * Stand-in hardware for running the app under Robolectric: USB devices in Robolectric's UsbManager
 * shadow and Bluetooth devices in its Bluetooth shadows. install() attaches two USB devices and
 * two Bluetooth devices (a bonded classic headset and an unbonded BLE band that discover() reports
 * as found), with the Bluetooth and BLE features on.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

public final class StandInHardware {
    private StandInHardware() {}

    /**
     * A device with one configuration whose interface has the given class codes and endpoints. As
     * on Android 10 and later, reading its serial needs the app's permission for the device.
     */
    public static UsbDevice usbDevice(String name, int vendorId, int productId, String manufacturer, String product,
                                      final String serial, int configAttributes, int maxPowerUnits,
                                      int interfaceClass, int interfaceSubclass, int interfaceProtocol,
                                      UsbEndpoint... endpoints) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, interfaceSubclass, interfaceProtocol);
        usbInterface.setEndpoints(endpoints);
        UsbConfiguration configuration = new UsbConfiguration(1, null, configAttributes, maxPowerUnits);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        final UsbDevice[] device = new UsbDevice[1];
        device[0] = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, manufacturer, product, "2.00",
                new UsbConfiguration[] {configuration}, serial, false, false, false, false, false)
                .build(new IUsbSerialReader() {
                    @Override
                    public String getSerial(String packageName) {
                        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
                        if (!usbManager.hasPermission(device[0])) {
                            throw new SecurityException("No permission for " + device[0].getDeviceName());
                        }
                        return serial;
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
        return device[0];
    }

    /** Attaches the device with the app's permission for it. */
    public static void attach(Context context, UsbDevice device) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    public static BluetoothDevice bluetoothDevice(String address, String name, int type, int bondState, int deviceClass) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        return device;
    }

    /** Without Bluetooth there is also no adapter, as on a device without Bluetooth hardware. */
    public static void setBluetoothFeatures(Context context, boolean bluetooth, boolean lowEnergy) {
        ShadowBluetoothAdapter.setIsBluetoothSupported(bluetooth);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, bluetooth);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, lowEnergy);
    }

    /** Sends the broadcast a Bluetooth adapter sends for the device (ACTION_FOUND, ...). */
    public static void broadcast(Context context, String action, BluetoothDevice device) {
        context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    public static void install(Application application) {
        // Configuration attributes: 0x80 bus-powered, 0x20 remote wake-up, 0x40 self-powered.
        // Max power is in units of 2 mA.
        attach(application, usbDevice("/dev/bus/usb/001/002", 0x046d, 0xc077, "Logitech", "USB Optical Mouse",
                null, 0xA0, 50, 3, 1, 2, new UsbEndpoint(0x81, 3, 4, 10)));
        attach(application, usbDevice("/dev/bus/usb/002/005", 0x0781, 0x5567, "SanDisk", "Cruzer Blade",
                "4C530001230101117381", 0xC0, 100, 8, 6, 0x50,
                new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)));

        setBluetoothFeatures(application, true, true);
        // Class 0x240404: wearable headset (audio/video) with the audio and rendering services.
        BluetoothDevice headset = bluetoothDevice("00:11:22:33:44:55", "Stand-in Headset",
                BluetoothDevice.DEVICE_TYPE_CLASSIC, BluetoothDevice.BOND_BONDED, 0x240404);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(headset));
    }

    /** What discovery finds: the unbonded BLE band (class 0x0704, a wrist watch). */
    public static void discover(Context context) {
        broadcast(context, BluetoothDevice.ACTION_FOUND, bluetoothDevice("66:77:88:99:AA:BB", "Stand-in Band",
                BluetoothDevice.DEVICE_TYPE_LE, BluetoothDevice.BOND_NONE, 0x0704));
    }
}
