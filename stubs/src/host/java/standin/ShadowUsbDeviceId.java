/*
 * Part of the stand-in hardware: Robolectric leaves UsbDevice's native id look-up empty (every
 * device gets id 0). Android derives the id from the device name /dev/bus/usb/BBB/DDD as
 * BBB * 1000 + DDD; this shadow does the same.
 */
package standin;

import android.hardware.usb.UsbDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UsbDevice.class)
public class ShadowUsbDeviceId {
    @Implementation
    protected static int native_get_device_id(String name) {
        String[] parts = name.split("/");
        return Integer.parseInt(parts[parts.length - 2]) * 1000 + Integer.parseInt(parts[parts.length - 1]);
    }
}
