/*
 * Lists every attached USB device as a placeholder row marked as loading, then starts a background
 * request per device keyed by its vendor and product ids, whose callback receives the row, the
 * preferences and the device. Tapping a row's title icon finds that device again and, once the row
 * has finished loading, runs a menu on the UI thread whose first entry depends on
 * deviceEnabledMap. findProtocolDescription maps a class, sub-class and protocol triple to text
 * from a bundled JSON asset, parsed once and kept in usbProtocolInfos. refreshItems reloads the
 * whole list, while refreshBase and onResume only redraw the existing rows.
 */
package app.usb.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.buffer.CipherBuffer;
import app.raldaren.solution.usbmanager.R;
import app.raldaren.solution.usbmanager.view.ListFragment;
import app.usb.listitem.ListItemBuilder;
import app.raldaren.solution.usbmanager.view.server.ServerComm;
import app.raldaren.solution.usbmanager.view.server.ServerRequestThread;
import app.util.StringUtils;

@SuppressLint("DefaultLocale")
public class UsbDeviceListFragment extends ListFragment
        implements ListItemBuilder.ItemListener {
    /**
     * Keyed by USB device id; a missing key is read as not enabled when the menu label is chosen.
     */
    public final HashMap<Integer, Boolean> deviceEnabledMap = new HashMap<>();
    /**
     * Parsed protocol table; null until the first successful load, and set back to null on a
     * failed load so the next lookup tries again.
     */
    public JSONArray usbProtocolInfos = null;

    /**
     * Calls the base redraw directly, bypassing the override below that would reload every device
     * and restart its requests.
     */
    public void refreshBase() { super.refreshItems(); }
    /**
     * Returns the description of the first table entry whose class equals the device class and
     * whose sub-class and protocol each either match or are the wildcard XX, or null if nothing
     * matches or the table could not be loaded. For example class 3, sub-class 1 and protocol 2
     * become 03, 01 and 02, and an entry with class 03, sub-class xx and protocol 02 matches
     * because entry values are upper-cased before comparing. Entry order in the asset decides
     * which of several matches wins.
     */
    public final String findProtocolDescription(int deviceClass, int deviceSubClass, int deviceProtocol) {
        String descriptionText = null;

        if (usbProtocolInfos == null) {
            AssetManager assetManager = getResources().getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open("usb_protocol_info.json", AssetManager.ACCESS_BUFFER);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without their terminators, which leaves JSON intact as long as
                // no string value spans lines.
                do {
                    line = reader.readLine();
                    if (line != null) {
                        stringBuilder.append(line);
                    }
                } while(line != null);
                reader.close();

                usbProtocolInfos = new JSONArray(stringBuilder.toString());
            } catch (Exception e) {
                usbProtocolInfos = null;
                // logs every stack frame; the helper returns the next index
                StackTraceElement[] elements = StringUtils.logException(e, "USBMAN");
                for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], "USBMAN", i, 1)) {}
            }
        }

        if (usbProtocolInfos != null) {
            String sDeviceClass = String.format("%02X", deviceClass);
            String sDeviceSubClass = String.format("%02X", deviceSubClass);
            String sDeviceProtocol = String.format("%02X", deviceProtocol);

            JSONObject infoObject;
            for(int index = 0; index < usbProtocolInfos.length(); index ++) {
                try {
                    infoObject = usbProtocolInfos.getJSONObject(index);
                    // Entries lacking any of the four keys are skipped rather than treated as
                    // errors.
                    if (!infoObject.has("class") ||
                        !infoObject.has("sub-class") ||
                        !infoObject.has("protocol") ||
                        !infoObject.has("description")) {
                        continue;
                    }

                    if (!infoObject.getString("class").toUpperCase().equals(sDeviceClass)) {
                        continue;
                    }

                    if (!(infoObject.getString("sub-class").toUpperCase().equals("XX") ||
                          infoObject.getString("sub-class").toUpperCase().equals(sDeviceSubClass))) {
                        continue;
                    }

                    if (!(infoObject.getString("protocol").toUpperCase().equals("XX") ||
                          infoObject.getString("protocol").toUpperCase().equals(sDeviceProtocol))) {
                        continue;
                    }

                    descriptionText = infoObject.getString("description");
                    break;
                } catch (Exception e) {
                    StackTraceElement[] elements = StringUtils.logException(e, "USBMAN");
                    for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], "USBMAN", i, 1)) {}
                }
            }
        }

        return descriptionText;
    }

    /**
     * Rebuilds the list from scratch: existing rows are cleared, then it adds either one loading
     * row per attached device or two hint rows when none are attached.
     */
    public void loadDeviceList() {
        // Nothing is listed while getActivity() returns null.
        if (getActivity() == null)
            return;

        clearItems();

        ListItemBuilder listItemBuilder;
        UsbManager mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        Context context = getActivity();
        // This is the file name used for default shared preferences, so values stored there are
        // visible to the callback.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Log.d("USBMAN", "---------------------------------------------------------------------------------------------------------");
        Log.d("USBMAN", "                                            Make Available List");
        Log.d("USBMAN", "---------------------------------------------------------------------------------------------------------");
        if (mUsbManager.getDeviceList().size() > 0) {
            Iterator iterator = mUsbManager.getDeviceList().values().iterator();
            UsbDevice usbDevice;

            while(iterator.hasNext()) {
                usbDevice = (UsbDevice)iterator.next();

                // Each row is tagged with the device id so onClickedTitleIcon can find it later;
                // while loading is true, that handler shows no menu for the row.
                listItemBuilder = addItem(ListItemBuilder.ItemLayout.ITEM_CAPTION_AND_DETAIL);
                listItemBuilder.logoStyle = ListItemBuilder.LogoStyle.LOGO_SMALL;

                listItemBuilder.deviceId = usbDevice.getDeviceId();
                listItemBuilder.title = getString(R.string.const_now_loading);
                listItemBuilder.listener = this;
                listItemBuilder.loading = true;
                listItemBuilder.captionColor = R.color.colorLabelCaption;

                // Redraws after each added row so placeholders appear before any request answers.
                super.refreshItems();

                ServerComm serverComm = new ServerComm();
                // Ids are sent as decimal text, so vendor id 0x046D becomes 1133, not hex.
                String sVendorId = String.format("%d", usbDevice.getVendorId());
                String sProductId = String.format("%d", usbDevice.getProductId());
                DeviceInfoCallback devInfoCallback = new DeviceInfoCallback(this,
                                                            listItemBuilder,
                                                            sharedPreferences,
                                                            usbDevice,
                                                            mUsbManager);
                Object[] requestArgs = new Object[0];
                CipherBuffer cipherBuffer = new CipherBuffer();

                try {
                    // wipes the buffer's segments before the request starts
                    Iterator<CipherBuffer.Segment> segmentIterator = cipherBuffer.segments.iterator();
                    while (segmentIterator.hasNext()) {
                        segmentIterator.next().data[0] = 0;
                    }
                    cipherBuffer.segments.clear();
                    new ServerRequestThread(
                            serverComm,
                            sVendorId,
                            sProductId,
                            null,
                            devInfoCallback,
                            requestArgs).start();
                } catch (Exception e) {
                    // If the request cannot be started, the callback gets an unknown-error result
                    // with null data directly on this thread, so the row is still handed a result.
                    devInfoCallback.onInfoReceived(ServerComm.ResultCode.RESULT_UNKOWN_ERROR, null, requestArgs);
                    StackTraceElement[] elements = StringUtils.logException(e, "USBMAN");
                    for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], "USBMAN", i, 1)) {}
                }
            }
        } else {
            // Empty case: two small caption rows, a no-items notice with a cancel icon and a hint
            // to refresh with an information icon.
            ListItemBuilder listItemBuilderX = addItem(ListItemBuilder.ItemLayout.ITEM_SMALL_CAPTION);
            listItemBuilderX.title = getString(R.string.const_no_items);
            listItemBuilderX.logoResId = R.drawable.icon_cancel;

            listItemBuilderX = addItem(ListItemBuilder.ItemLayout.ITEM_SMALL_CAPTION);
            listItemBuilderX.title = getString(R.string.const_plz_refresh);
            listItemBuilderX.logoResId = R.drawable.icon_information;

            super.refreshItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the layout first, then fills it, and returns the container field rather than a
        // newly inflated view.
        buildLayout();

        loadDeviceList();
        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearItems();
    }

    /**
     * Only logs; taps on a row body have no other effect here.
     */
    @Override
    public void onClickedView(int deviceId, int value) {
        Log.d("USBMAN", String.format("Called - onClickedView(%d, %d)", deviceId, value));
    }

    @Override
    public void onResume() {
        // Redraws without reloading, so coming back to the fragment does not restart the
        // per-device requests.
        super.onResume();
        super.refreshItems();
    }

    @Override
    public void onClickedTitleIcon(final int deviceId) {
        Log.d("USBMAN", String.format("Called - onClickedTitleIcon(%d)", deviceId));

        // Looks the device up again among those attached now; if it was unplugged since its row
        // was built, the method returns with nothing shown.
        UsbManager mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        Iterator iterator = mUsbManager.getDeviceList().values().iterator();
        UsbDevice usbDevice = null;
        while (iterator.hasNext()) {
            UsbDevice device = (UsbDevice)iterator.next();
            if (device.getDeviceId() != deviceId)
                continue;
            usbDevice = device;
            break;
        }

        if (usbDevice == null)
            return;

        try {
            ListItemBuilder listItem = null;
            // Finds the row with the same device id; if none exists listItem stays null and the
            // exception that follows is logged by the catch below.
            for(int index = 0; index < items.size(); index ++) {
                if (items.get(index).deviceId == deviceId) {
                    listItem = items.get(index);
                    break;
                }
            }

            final String title = listItem.title;

            final ArrayList<String> menuItems = new ArrayList<>();

            // Rows still loading get no menu.
            if (!listItem.loading) {

                // The first entry offers to disable detail when the map holds true for this id,
                // and to enable it otherwise, including when the id is absent.
                menuItems.add(deviceEnabledMap.containsKey(deviceId) && deviceEnabledMap.get(deviceId) == Boolean.TRUE ?
                        getString(R.string.spinner_menu_disable_detail) : getString(R.string.spinner_menu_enable_detail));
                menuItems.add(getString(R.string.spinner_menu_inquiry_from_web));
                menuItems.add(getString(R.string.spinner_menu_copy_to_clipboard));

                // runOnUiThread runs the menu at once when already on the UI thread and posts it
                // to that thread otherwise.
                getActivity().runOnUiThread(new UsbDeviceLoader(this, title, menuItems, deviceId, usbDevice, mUsbManager));
            }
        } catch (Exception e) {
            StackTraceElement[] elements = StringUtils.logException(e, "USBMAN");
            for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], "USBMAN", i, 1)) {}
        }
    }

    @Override
    public void refreshItems() {
        loadDeviceList();
        super.refreshItems();
    }
}
