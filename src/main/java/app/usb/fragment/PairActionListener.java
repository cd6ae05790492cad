/*
 * Acts on the item picked from a discovered Bluetooth device's menu: the unpair item removes the
 * device's bond, and any other non-null choice starts pairing through createBond. Outcomes are
 * reported through the scan fragment's toast or message dialog.
 */
package app.usb.fragment;

import app.raldaren.solution.usbmanager.R;
import app.ui.dialog.BaseDialog;

import app.util.StringUtils;

public final class PairActionListener implements BaseDialog.ResultListener {
    public final BluetoothScanFragment host;
    public final BluetoothScanFragment.DiscoveredDevice item;

    public PairActionListener(BluetoothScanFragment scanFragment, BluetoothScanFragment.DiscoveredDevice deviceAdapterItem) {
        this.host = scanFragment;
        this.item = deviceAdapterItem;
    }

    @Override
    public final void onResult(BaseDialog.ResultType resultType, Object obj) {
        BluetoothScanFragment scanFragment = this.host;
        BluetoothScanFragment.DiscoveredDevice deviceAdapterItem = this.item;
        String str = (String) obj;
        if (str == null) {
            return;
        }

        // This comparison ignores case, unlike the exact matches used for the USB device menu.
        if (str.equalsIgnoreCase(scanFragment.getString(R.string.text_unpair_device))) {
            try {
                // removeBond is a hidden API, so it is called through reflection
                deviceAdapterItem.device.getClass().getMethod("removeBond", (Class[]) null).invoke(deviceAdapterItem.device, (Object[]) null);
                // The removal toast is shown only when the reflective call did not throw.
                scanFragment.showToast(scanFragment.getString(R.string.text_msg_removed_bluetooth_device));
            } catch (Exception e) {
                // A failed reflective call is only logged; the user sees no message.
                StackTraceElement[] stackTrace = StringUtils.logException(e, "USBMAN");
                int length = stackTrace.length;
                for (int index = 0; index < length; index = StringUtils.logStackTraceElement(stackTrace[index], "USBMAN", index, 1)) {
                }
            }
        } else if (!deviceAdapterItem.device.createBond()) {
            scanFragment.showMessage(scanFragment.getString(R.string.text_msg_failed_to_pair_your_device));
        } else {
            scanFragment.showToast(scanFragment.getString(R.string.text_msg_registering_your_bluetooth_device));
        }
    }
}
