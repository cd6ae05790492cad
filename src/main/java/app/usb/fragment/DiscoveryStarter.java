package app.usb.fragment;

import android.bluetooth.BluetoothAdapter;

public final class DiscoveryStarter implements Runnable {
    public final BluetoothScanFragment fragment;

    public DiscoveryStarter(BluetoothScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth hardware there is no adapter and no discovery.
        if (defaultAdapter != null) {
            // enable() is asynchronous; while the adapter is still off, startDiscovery fails and
            // the receiver starts discovery once the adapter is on.
            if (!defaultAdapter.isEnabled()) {
                defaultAdapter.enable();
            }
            // A running discovery is cancelled first, so startDiscovery begins a fresh scan.
            if (defaultAdapter.isDiscovering()) {
                defaultAdapter.cancelDiscovery();
            }
            defaultAdapter.startDiscovery();
        }
        // The receiver is registered only after discovery has been started.
        fragment.getActivity().registerReceiver(fragment.receiver, BluetoothScanFragment.discoveryFilter);
    }
}
