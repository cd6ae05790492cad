/*
 * Fills one USB device's entry in the list once a lookup result arrives. onInfoReceived clears the
 * entry's loading flag and sets its title from the result's product description. It then appends
 * detail rows read from the UsbDevice and the shared preferences: ids, names and class, and,
 * depending on the fragment's per-device entry in deviceEnabledMap, serial, power configuration
 * and interfaces. It closes the entry with a bar item and has refreshBase run on the UI thread so
 * the list redraws. Any exception stops the filling and is handed to the StringUtils logging
 * helpers with the USBMAN tag.
 */
package app.usb.fragment;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.raldaren.solution.usbmanager.R;
import app.usb.listitem.ListItemBuilder;
import app.raldaren.solution.usbmanager.view.server.ServerComm;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds everything one callback needs for one device, since the result interface itself hands over
 * only a result code, a JSON object and an argument array.
 */
public final class DeviceInfoCallback implements ServerComm.ResultCallback {
    public final UsbDeviceListFragment activity;
    public final ListItemBuilder infoList;
    public final SharedPreferences prefs;
    public final UsbDevice device;
    public final UsbManager usbManager;

    public DeviceInfoCallback(UsbDeviceListFragment usbDeviceListFragment, ListItemBuilder infoList, SharedPreferences sharedPreferences, UsbDevice usbDevice, UsbManager usbManager) {
        this.activity = usbDeviceListFragment;
        this.infoList = infoList;
        this.prefs = sharedPreferences;
        this.device = usbDevice;
        this.usbManager = usbManager;
    }

    /**
     * The result code gates every read of the JSON object: when it is not RESULT_OK, the
     * short-circuit skips has() and getString(), so the object is never touched.
     */
    public final void onInfoReceived(ServerComm.ResultCode resultCode, JSONObject jSONObject, Object[] objArr) {
        UsbDeviceListFragment usbDeviceListFragment = this.activity;
        ListItemBuilder listItemBuilder = this.infoList;
        SharedPreferences sharedPreferences = this.prefs;
        UsbDevice usbDevice = this.device;
        UsbManager usbManager = this.usbManager;

        ListItemBuilder.ItemAttribute detailAttribute = ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM;
        try {
            listItemBuilder.loading = false;
            // Both keys are optional: without "pid-desc" the title falls back to the
            // unknown-device string, and without "vid-desc" no vendor info row is added.
            listItemBuilder.title = resultCode == ServerComm.ResultCode.RESULT_OK && jSONObject.has("pid-desc") ? jSONObject.getString("pid-desc") : usbDeviceListFragment.getString(R.string.const_unknown_device);
            if (resultCode == ServerComm.ResultCode.RESULT_OK && jSONObject.has("vid-desc")) {
                listItemBuilder.addDetailItem(R.drawable.img_vid_info, usbDeviceListFragment.getString(R.string.ui_cap_vid_info), jSONObject.getString("vid-desc"), 8);
            }
            // The preference picks the id format: decimal padded to five digits, or hex padded to
            // four with an h suffix; vendor id 1133, for example, shows as "01133" or "046Dh".
            if (sharedPreferences.getBoolean(usbDeviceListFragment.getString(R.string.key_cate_usb_show_id_by_decimal_number), false)) {
                listItemBuilder.addDetailItem(R.drawable.img_vender_id, usbDeviceListFragment.getString(R.string.ui_cap_vid), String.format("%05d", Integer.valueOf(usbDevice.getVendorId())), 0);
                listItemBuilder.addDetailItem(R.drawable.img_product_id, usbDeviceListFragment.getString(R.string.ui_cap_pid), String.format("%05d", Integer.valueOf(usbDevice.getProductId())), 1);
            } else {
                listItemBuilder.addDetailItem(R.drawable.img_vender_id, usbDeviceListFragment.getString(R.string.ui_cap_vid), String.format("%04Xh", Integer.valueOf(usbDevice.getVendorId())), 0);
                listItemBuilder.addDetailItem(R.drawable.img_product_id, usbDeviceListFragment.getString(R.string.ui_cap_pid), String.format("%04Xh", Integer.valueOf(usbDevice.getProductId())), 1);
            }
            // A null name leaves its row out instead of showing an empty value.
            if (usbDevice.getManufacturerName() != null) {
                listItemBuilder.addDetailItem(R.drawable.img_manufacturer_adv, usbDeviceListFragment.getString(R.string.ui_cap_manufacturer), usbDevice.getManufacturerName(), 2);
            }
            if (usbDevice.getProductName() != null) {
                listItemBuilder.addDetailItem(R.drawable.img_usb_product, usbDeviceListFragment.getString(R.string.ui_cap_product), usbDevice.getProductName(), 3);
            }
            // The block below writes the raw device fields to the debug log; it adds nothing to
            // the list.
            Log.d("USBMAN", "  *********************************************************************************");
            Log.d("USBMAN", String.format("  * Device getDeviceId [%d]", Integer.valueOf(usbDevice.getDeviceId())));
            Log.d("USBMAN", String.format("  * Device getDeviceName [%s]", usbDevice.getDeviceName()));
            Log.d("USBMAN", String.format("  * Device getDeviceClass [%d]", Integer.valueOf(usbDevice.getDeviceClass())));
            Log.d("USBMAN", String.format("  * Device getVendorId [%X]", Integer.valueOf(usbDevice.getVendorId())));
            Log.d("USBMAN", String.format("  * Device getProductId [%X]", Integer.valueOf(usbDevice.getProductId())));
            Log.d("USBMAN", String.format("  * Device ManufacturerName [%s]", usbDevice.getManufacturerName()));
            // getSerialNumber throws a SecurityException without device permission, so it has its
            // own try here, like the serial row below.
            try {
                Log.d("USBMAN", String.format("  * Device SerialNumber [%s]", usbDevice.getSerialNumber()));
            } catch (SecurityException e) {
                Log.d("USBMAN", e.toString());
            }
            Log.d("USBMAN", String.format("  * Device getProductName [%s]", usbDevice.getProductName()));
            Log.d("USBMAN", String.format("  * Device describeContents [%d]", Integer.valueOf(usbDevice.describeContents())));
            Log.d("USBMAN", String.format("  * Device getDeviceProtocol [%d]", Integer.valueOf(usbDevice.getDeviceProtocol())));
            Log.d("USBMAN", String.format("  * Device getDeviceSubclass [%d]", Integer.valueOf(usbDevice.getDeviceSubclass())));
            Log.d("USBMAN", String.format("  * Device has permission [%s]", Boolean.valueOf(usbManager.hasPermission(usbDevice))));
            // A null description means the class, subclass and protocol triple has no known text;
            // the row then shows the unknown-class string, so a class row is added either way.
            String classDescription = usbDeviceListFragment.findProtocolDescription(usbDevice.getDeviceClass(), usbDevice.getDeviceSubclass(), usbDevice.getDeviceProtocol());
            if (classDescription != null) {
                listItemBuilder.addDetailItem(R.drawable.img_class_icon, usbDeviceListFragment.getString(R.string.ui_cap_class), classDescription, 6);
            } else {
                listItemBuilder.addDetailItem(R.drawable.img_class_icon, usbDeviceListFragment.getString(R.string.ui_cap_class), usbDeviceListFragment.getString(R.string.const_unknown_class), 6);
            }
            // A device with no entry in the map gets neither the detail rows nor the interface
            // rows; an entry that is not TRUE still gets the interfaces below, which sit outside
            // the inner check.
            if (usbDeviceListFragment.deviceEnabledMap.containsKey(usbDevice.getDeviceId())) {
                // Serial and configuration details are shown only when details are enabled for this device
                if (usbDeviceListFragment.deviceEnabledMap.get(usbDevice.getDeviceId()) == Boolean.TRUE) {
                    // The serial row has its own catch, so a failure here is logged frame by frame
                    // and the configuration rows are still added.
                    try {
                        // An empty serial is treated like a missing one and adds no row.
                        if (usbDevice.getSerialNumber() != null && usbDevice.getSerialNumber().length() > 0) {
                            listItemBuilder.addDetailItem(R.drawable.img_serial, usbDeviceListFragment.getString(R.string.ui_cap_serial), usbDevice.getSerialNumber(), 4);
                        }
                    } catch (Exception e) {
                        Log.d("USBMAN", e.toString());
                        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                            Log.d("USBMAN", stackTraceElement.toString());
                        }
                    }
                    // Only configuration 0 is shown, and only when the device reports at least one
                    // configuration.
                    if (usbDevice.getConfigurationCount() > 0) {
                        listItemBuilder.addCaptionItem(R.drawable.img_configure, usbDeviceListFragment.getString(R.string.ui_cap_configuration), 5);
                        // Max power is written as read from the configuration with an mA suffix,
                        // so 500 becomes "500 mA".
                        listItemBuilder.addDetailItemWithAttribute(R.drawable.img_none, usbDeviceListFragment.getString(R.string.ui_cap_max_power), String.format("%d mA", Integer.valueOf(usbDevice.getConfiguration(0).getMaxPower())), 5, detailAttribute);
                        // Collects the labels of the power flags that are set, at most two.
                        ArrayList arrayList = new ArrayList();
                        if (usbDevice.getConfiguration(0).isRemoteWakeup()) {
                            arrayList.add(usbDeviceListFragment.getString(R.string.text_item_remote_wake_up));
                        }
                        if (usbDevice.getConfiguration(0).isSelfPowered()) {
                            arrayList.add(usbDeviceListFragment.getString(R.string.text_item_self_power));
                        }
                        if (arrayList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                sb.append((String) it.next());
                                sb.append(",");
                            }
                            // Each label is followed by a comma and the last character is cut off,
                            // so labels A and B become "A,B"; the size check above keeps this from
                            // cutting an empty string.
                            listItemBuilder.addDetailItemWithAttribute(R.drawable.img_none, usbDeviceListFragment.getString(R.string.ui_cap_power_mode), sb.toString().substring(0, sb.toString().length() - 1), 0, detailAttribute);
                        } else {
                            // With neither flag set, the row shows the nothing-option string
                            // instead.
                            listItemBuilder.addDetailItemWithAttribute(R.drawable.img_none, usbDeviceListFragment.getString(R.string.ui_cap_power_mode), usbDeviceListFragment.getString(R.string.const_option_nothing), 0, detailAttribute);
                        }
                    }
                }
                if (usbDevice.getInterfaceCount() > 0) {
                    listItemBuilder.addCaptionItem(R.drawable.img_interface, usbDeviceListFragment.getString(R.string.ui_cap_interface), 7);
                    // Each interface's fields are logged, then its rows are added under its index
                    // i.
                    for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                        Log.d("USBMAN", String.format("    +) Interface ID                   [%03d:%d]", Integer.valueOf(i), Integer.valueOf(usbDevice.getInterface(i).getId())));
                        Log.d("USBMAN", String.format("    +) Interface getAlternateSetting  [%03d:%d]", Integer.valueOf(i), Integer.valueOf(usbDevice.getInterface(i).getAlternateSetting())));
                        Log.d("USBMAN", String.format("    +) Interface getInterfaceClass    [%03d:%d]", Integer.valueOf(i), Integer.valueOf(usbDevice.getInterface(i).getInterfaceClass())));
                        Log.d("USBMAN", String.format("    +) Interface getInterfaceProtocol [%03d:%d]", Integer.valueOf(i), Integer.valueOf(usbDevice.getInterface(i).getInterfaceProtocol())));
                        Log.d("USBMAN", String.format("    +) Interface getInterfaceSubclass [%03d:%d]", Integer.valueOf(i), Integer.valueOf(usbDevice.getInterface(i).getInterfaceSubclass())));
                        // With the interface-number preference on, each interface gets three raw
                        // rows in two-digit hex, for example class 8 as "Class [08h]"; only the
                        // first uses the with-item attribute, the other two the plain sub-detail
                        // attribute.
                        if (sharedPreferences.getBoolean(usbDeviceListFragment.getString(R.string.key_cate_usb_show_interface_number), false)) {
                            listItemBuilder.addCaptionValueItem(R.drawable.img_none, String.format("Class [%02Xh]", Integer.valueOf(usbDevice.getInterface(i).getInterfaceClass())), i, detailAttribute);
                            listItemBuilder.addCaptionValueItem(R.drawable.img_none, String.format("Sub-Class [%02Xh]", Integer.valueOf(usbDevice.getInterface(i).getInterfaceSubclass())), i, ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST);
                            listItemBuilder.addCaptionValueItem(R.drawable.img_none, String.format("Protocol [%02Xh]", Integer.valueOf(usbDevice.getInterface(i).getInterfaceProtocol())), i, ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST);
                        } else {
                            // Otherwise one row shows the description of the interface's class,
                            // subclass and protocol, with the unknown-class string as fallback.
                            String interfaceDescription = usbDeviceListFragment.findProtocolDescription(usbDevice.getInterface(i).getInterfaceClass(), usbDevice.getInterface(i).getInterfaceSubclass(), usbDevice.getInterface(i).getInterfaceProtocol());
                            if (interfaceDescription == null) {
                                interfaceDescription = usbDeviceListFragment.getString(R.string.const_unknown_class);
                            }
                            listItemBuilder.addCaptionValueItem(R.drawable.img_none, interfaceDescription, i, detailAttribute);
                        }
                    }
                }
            }
            // The bar item is appended after all rows and closes this device's entry.
            ListItemBuilder.ListItem listItem = new ListItemBuilder.ListItem();
            listItem.type = ListItemBuilder.ItemType.ITEM_BAR;
            listItemBuilder.items.add(listItem);
            // runOnUiThread runs the refresh at once when already on the UI thread and posts it to
            // the UI thread otherwise.
            usbDeviceListFragment.getActivity().runOnUiThread(() -> usbDeviceListFragment.refreshBase());
        } catch (Exception e2) {
            // Reached when any step above throws; loading is already false by then, but the bar
            // item and the refresh are skipped if the throw came before them.
            StackTraceElement[] stackTrace = StringUtils.logException(e2, "USBMAN");
            int length = stackTrace.length;
            // The helper's return value becomes the next index, so it alone moves this loop
            // through the stack frames.
            for (int index = 0; index < length; index = StringUtils.logStackTraceElement(stackTrace[index], "USBMAN", index, 1)) {
            }
        }
    }
}
