/*
 * Runnable that hands the adapter's owning fragment to the static
 * BluetoothScanFragment.refreshAdapter helper when run.
 */
package app.usb.fragment;

public final class RefreshRunnable implements Runnable {
    public final BluetoothScanFragment.DeviceAdapter adapter;

    public RefreshRunnable(BluetoothScanFragment.DeviceAdapter deviceAdapter) {
        this.adapter = deviceAdapter;
    }

    @Override
    public final void run() {
        BluetoothScanFragment.refreshAdapter(this.adapter.fragment);
    }
}
