/*
 * Acts on the item picked from a USB device's menu, comparing the chosen string with localized
 * resource strings. The enable and disable detail items record the choice in the fragment's
 * deviceEnabledMap and reload the list. The web inquiry item opens a lookup page for the device's
 * vendor and product ids. The copy item builds a plain-text dump of the device, its
 * configurations, interfaces and endpoints, puts it on the clipboard and shows a toast. A null or
 * unmatched choice does nothing, and the result type is not consulted.
 */
package app.usb.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.widget.Toast;

import app.raldaren.solution.usbmanager.R;
import app.ui.dialog.BaseDialog;

import app.util.StringUtils;

public final class DeviceMenuListener implements BaseDialog.ResultListener {
    public final UsbDeviceListFragment usbDeviceListFragment;
    public final int deviceId;
    public final UsbDevice usbDevice;
    public final UsbManager usbManager;

    public DeviceMenuListener(UsbDeviceListFragment usbDeviceListFragment, int deviceId, UsbDevice usbDevice, UsbManager usbManager) {
        this.usbDeviceListFragment = usbDeviceListFragment;
        this.deviceId = deviceId;
        this.usbDevice = usbDevice;
        this.usbManager = usbManager;
    }

    @Override
    public final void onResult(BaseDialog.ResultType resultType, Object obj) {
        // The result object is cast to the chosen menu string; a result of another type would fail
        // here.
        String str = (String) obj;
        if (str == null) {
            return;
        }

        // Enable and disable both write to the map, true for enable and false for disable. The key
        // is the device id given at construction. The list is reloaded so the change shows.
        if (str.equals(usbDeviceListFragment.getString(R.string.spinner_menu_enable_detail)) || str.equals(usbDeviceListFragment.getString(R.string.spinner_menu_disable_detail))) {
            usbDeviceListFragment.deviceEnabledMap.put(deviceId, str.equals(usbDeviceListFragment.getString(R.string.spinner_menu_enable_detail)));
            usbDeviceListFragment.loadDeviceList();
        } else if (str.equals(usbDeviceListFragment.getString(R.string.spinner_menu_inquiry_from_web))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Both ids go into the address as uppercase hex padded to four digits, so vendor id
            // 1133 becomes "046D".
            intent.setData(Uri.parse(String.format("https://devicehunt.com/view/type/usb/vendor/%s/device/%s", String.format("%04X", Integer.valueOf(usbDevice.getVendorId())), String.format("%04X", Integer.valueOf(usbDevice.getProductId())))));
            // The system resolves the ACTION_VIEW intent to an app that can open the https
            // address.
            usbDeviceListFragment.startActivity(intent);
        } else if (str.equals(usbDeviceListFragment.getString(R.string.spinner_menu_copy_to_clipboard))) {
            ClipboardManager clipboardManager = (ClipboardManager) usbDeviceListFragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder sb = new StringBuilder();
            // Formatting with no arguments returns the pattern unchanged; every line of the dump
            // ends with "\n\r", newline before carriage return.
            sb.append(String.format("----------------------------------------------------\n\r", new Object[0]));
            sb.append(String.format("- Device getDeviceId [%d]\n\r", Integer.valueOf(usbDevice.getDeviceId())));
            sb.append(String.format("- Device getDeviceName [%s]\n\r", usbDevice.getDeviceName()));
            sb.append(String.format("- Device getDeviceClass [%d]\n\r", Integer.valueOf(usbDevice.getDeviceClass())));
            // Unlike the web address, the ids here are unpadded hex, so 1133 is written as "46D".
            sb.append(String.format("- Device getVendorId [%X]\n\r", Integer.valueOf(usbDevice.getVendorId())));
            sb.append(String.format("- Device getProductId [%X]\n\r", Integer.valueOf(usbDevice.getProductId())));
            sb.append(String.format("- Device ManufacturerName [%s]\n\r", usbDevice.getManufacturerName()));
            sb.append(String.format("- Device getProductName [%s]\n\r", usbDevice.getProductName()));
            sb.append(String.format("- Device describeContents [%d]\n\r", Integer.valueOf(usbDevice.describeContents())));
            sb.append(String.format("- Device getDeviceProtocol [%d]\n\r", Integer.valueOf(usbDevice.getDeviceProtocol())));
            sb.append(String.format("- Device getDeviceSubclass [%d]\n\r", Integer.valueOf(usbDevice.getDeviceSubclass())));
            // Serial and permission share one try, so if reading the serial throws, the permission
            // line is left out too and the dump continues with the configurations.
            try {
                sb.append(String.format("- Device SerialNumber [%s]\n\r", usbDevice.getSerialNumber()));
                // hasPermission reports whether this app currently holds access to the device.
                sb.append(String.format("- Device has permission [%s]\n\r", Boolean.valueOf(usbManager.hasPermission(usbDevice))));
            } catch (Exception e) {
                StackTraceElement[] stackTrace = StringUtils.logException(e, "USBMAN");
                int length = stackTrace.length;
                // The helper's return value is the next index, so the helper alone advances this
                // loop over the stack frames.
                for (int index = 0; index < length; index = StringUtils.logStackTraceElement(stackTrace[index], "USBMAN", index, 1)) {
                }
            }
            // Every configuration is dumped, not only the first one the detail list shows, each
            // line tagged with its two-digit index, so configuration 0 reads "[00:...]".
            for (int config = 0; config < usbDevice.getConfigurationCount(); config++) {
                sb.append(String.format("  --------------------------------------------------\n\r", new Object[0]));
                sb.append(String.format("  +) Configuration getID            [%02d:%d]\n\r", Integer.valueOf(config), Integer.valueOf(usbDevice.getConfiguration(config).getId())));
                sb.append(String.format("  +) Configuration getName          [%02d:%s]\n\r", Integer.valueOf(config), usbDevice.getConfiguration(config).getName()));
                sb.append(String.format("  +) Configuration getMaxPower      [%02d:%d]\n\r", Integer.valueOf(config), Integer.valueOf(usbDevice.getConfiguration(config).getMaxPower())));
                sb.append(String.format("  +) Configuration isRemoteWakeup   [%02d:%s]\n\r", Integer.valueOf(config), Boolean.valueOf(usbDevice.getConfiguration(config).isRemoteWakeup())));
                sb.append(String.format("  +) Configuration isSelfPowered    [%02d:%s]\n\r", Integer.valueOf(config), Boolean.valueOf(usbDevice.getConfiguration(config).isSelfPowered())));
                sb.append(String.format("  +) Configuration describeContents [%02d:%d]\n\r", Integer.valueOf(config), Integer.valueOf(usbDevice.getConfiguration(config).describeContents())));
            }
            // Interfaces follow the same pattern, with their numeric fields in decimal rather than
            // hex.
            for (int iface = 0; iface < usbDevice.getInterfaceCount(); iface++) {
                sb.append(String.format("  --------------------------------------------------\n\r", new Object[0]));
                sb.append(String.format("  +) Interface ID                   [%02d:%d]\n\r", Integer.valueOf(iface), Integer.valueOf(usbDevice.getInterface(iface).getId())));
                sb.append(String.format("  +) Interface getAlternateSetting  [%02d:%d]\n\r", Integer.valueOf(iface), Integer.valueOf(usbDevice.getInterface(iface).getAlternateSetting())));
                sb.append(String.format("  +) Interface getInterfaceClass    [%02d:%d]\n\r", Integer.valueOf(iface), Integer.valueOf(usbDevice.getInterface(iface).getInterfaceClass())));
                sb.append(String.format("  +) Interface getInterfaceProtocol [%02d:%d]\n\r", Integer.valueOf(iface), Integer.valueOf(usbDevice.getInterface(iface).getInterfaceProtocol())));
                sb.append(String.format("  +) Interface getInterfaceSubclass [%02d:%d]\n\r", Integer.valueOf(iface), Integer.valueOf(usbDevice.getInterface(iface).getInterfaceSubclass())));
                // Endpoint indexes restart at 00 for each interface and are indented one level
                // deeper under it.
                for (int endpoint = 0; endpoint < usbDevice.getInterface(iface).getEndpointCount(); endpoint++) {
                    // Each endpoint adds eight lines: address, contents flags, attributes,
                    // direction, number, interval, type and max packet size, all in decimal.
                    sb.append(String.format("    +) EndPoint getAddress         [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getAddress())));
                    sb.append(String.format("    +) EndPoint describeContents   [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).describeContents())));
                    sb.append(String.format("    +) EndPoint getAttributes      [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getAttributes())));
                    sb.append(String.format("    +) EndPoint getDirection       [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getDirection())));
                    sb.append(String.format("    +) EndPoint getEndpointNumber  [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getEndpointNumber())));
                    sb.append(String.format("    +) EndPoint getInterval        [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getInterval())));
                    sb.append(String.format("    +) EndPoint getType            [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getType())));
                    sb.append(String.format("    +) EndPoint getMaxPacketSize   [%02d:%d]\n\r", Integer.valueOf(endpoint), Integer.valueOf(usbDevice.getInterface(iface).getEndpoint(endpoint).getMaxPacketSize())));
                }
            }
            // The dump replaces the current primary clip as plain text under a fixed label.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("- USB Device Information -", sb.toString()));
            // The toast uses the fragment's activity as its context and confirms the copy.
            Toast.makeText(usbDeviceListFragment.getActivity(), usbDeviceListFragment.getString(R.string.text_msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }
}
