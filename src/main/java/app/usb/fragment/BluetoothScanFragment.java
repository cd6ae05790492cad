/*
 * Lists this device's Bluetooth peers: bonded devices come from the adapter, other devices arrive
 * as discovery broadcasts, and both go through addDeviceIfNew. That method drops unnamed devices
 * and repeated addresses, then builds one row with address, type, bond state, class and service
 * details. The static discoveredDevices list holds one entry per address, and each row's deviceId
 * is that entry's index, which onClickedTitleIcon uses to offer pairing or unpairing. initLists
 * must run before any row is built, because it fills the static intent filter and the class and
 * service lookup tables while they are null. The overriding refreshItems clears both lists,
 * restarts discovery and reloads bonded devices, while new rows call the inherited version through
 * super, so a found device does not clear the list or restart the scan.
 */
package app.usb.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.raldaren.solution.usbmanager.R;
import app.raldaren.solution.usbmanager.view.ListFragment;
import app.ui.dialog.ProgressDialog;
import app.usb.listitem.ListItemBuilder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * The Bluetooth calls here need runtime permissions that onResume requests, and the annotation
 * turns off lint's check for them across the whole class.
 */
@SuppressLint("MissingPermission")
public class BluetoothScanFragment extends ListFragment implements
	ListItemBuilder.ItemListener {

    /**
     * Tag for the exception logging in the catch blocks.
     */
    final static String TAG = "USBMAN";
	/**
	 * Requested together in onResume as soon as any one of them is missing.
	 */
	public final static String [] PERMISSIONS = {
			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Request code passed with the permission request; onRequestPermissionsResult does not compare
	 * it.
	 */
	static private final int REQ_ALL_PERMISSION  = 100;

	/**
	 * Static, so entries outlive a single fragment instance until onDestroy or refreshItems clears
	 * them. addDeviceIfNew dedupes against this list, and a row's deviceId is the index of its
	 * entry here.
	 */
	public final static ArrayList<DiscoveredDevice>
			discoveredDevices = new ArrayList<>();

	/**
	 * Built once by initLists and kept for later instances; it lists the actions the receiver is
	 * registered for.
	 */
	public static IntentFilter discoveryFilter = null;
	/**
	 * Lookup tables of caption and code pairs, filled by initLists; addDeviceIfNew reads all three
	 * without a null check.
	 */
	public static ArrayList<DeviceClassEntry>
			deviceClasses = null, majorClasses = null, serviceClasses = null;

    /**
     * Only the base-class refresh is posted for each new row, because the overriding refreshItems
     * calls this method and would clear the list and restart discovery again.
     */
    public void loadBondedDevices() {
		if (getActivity() == null) return;
		clearItems();

		// With no Bluetooth feature a single notice row is shown and nothing else is loaded. A
		// missing BLE feature adds an information row but still lists bonded devices.
		final PackageManager pkgr = getActivity().getPackageManager();
		if (!pkgr.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
			final ListItemBuilder item = this.addItem(ListItemBuilder.ItemLayout.ITEM_SMALL_CAPTION);

			item.title = "This device does not have a bluetooth feature.";
			item.logoResId = R.drawable.icon_cancel;
			return;
		}
		if (!pkgr.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			final ListItemBuilder item = this.addItem(ListItemBuilder.ItemLayout.ITEM_SMALL_CAPTION);

			item.title = "This device does not have a BLE feature.";
			item.logoResId = R.drawable.icon_information;
		}

		final BluetoothAdapter
				adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			final Set<BluetoothDevice> paired = adapter.getBondedDevices();

			// A bonded device that is already in discoveredDevices is skipped by addDeviceIfNew,
			// so a reload adds nothing unless the list was cleared first.
			if (paired.size() > 0) {
				for (BluetoothDevice device : paired) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						if (addDeviceIfNew(device)) {
							getActivity().runOnUiThread(() -> super.refreshItems());
						}
					}
				}
			}
        }
    }

	/**
	 * Returns true only when a row was added. It needs initLists to have run, since the class
	 * tables are read directly.
	 */
	public final boolean addDeviceIfNew(BluetoothDevice aDevice) {
		if (aDevice == null) return false;

		// The trimmed address is the dedupe key, compared case-insensitively, so "aa:bb" and
		// "AA:BB" count as the same device.
		final String scanAddress = aDevice.getAddress().trim();
		final String scanName = aDevice.getName();
		// An unnamed device is rejected before it enters discoveredDevices, so a later
		// ACTION_FOUND for the same address, once it has a name, can still add it.
		if (scanName == null) return false;

		boolean isNewDevice = true;
		for(DiscoveredDevice device : discoveredDevices) {
			if (device.address.equalsIgnoreCase(scanAddress)) {
				isNewDevice = false;
				break;
			}
		}

		if (isNewDevice) {
			final DiscoveredDevice newItem = new DiscoveredDevice(scanAddress, aDevice);
			discoveredDevices.add(newItem);
			int devType = aDevice.getType();

			final ListItemBuilder item = addItem(ListItemBuilder.ItemLayout.ITEM_CAPTION_AND_DETAIL);

			item.logoStyle = ListItemBuilder.LogoStyle.LOGO_SMALL;
			item.title = scanName;
			item.listener = this;
			// The entry was just appended, so this is size minus one, and onClickedTitleIcon reads
			// the entry back by this index.
			item.deviceId = discoveredDevices.indexOf(newItem);
			item.loading = true;
			newItem.name = scanName;

			item.addDetailItem(R.drawable.img_vender_id,
					getString(R.string.ui_cap_address), scanAddress, 0);
			// bondStr and devType are reused for every row caption and string resource id below,
			// so after the switch devType no longer holds the device type.
			String bondStr;
			// Maps the reported type to a caption color and a type string; for example
			// DEVICE_TYPE_LE gives colorSubItemBLE and text_type_ble, and any value not listed
			// falls to the unknown color and text.
			switch (devType) {
				case BluetoothDevice.DEVICE_TYPE_CLASSIC:
					item.captionColor = R.color.colorSubItemBTClassic;
					bondStr = getString(R.string.ui_cap_type);
					devType = R.string.text_type_classic;
					break;

				case BluetoothDevice.DEVICE_TYPE_LE:
					item.captionColor = R.color.colorSubItemBLE;
					bondStr = getString(R.string.ui_cap_type);
					devType = R.string.text_type_ble;
					break;

				case BluetoothDevice.DEVICE_TYPE_DUAL:
					item.captionColor = R.color.colorSubItemBTDual;
					bondStr = getString(R.string.ui_cap_type);
					devType = R.string.text_type_dual;
					break;

				default:
					item.captionColor = R.color.colorSubItemBTUnknown;
					bondStr = getString(R.string.ui_cap_type);
					devType = R.string.text_type_unknown;
					break;
			}
			item.addDetailItem(R.drawable.img_report, bondStr,
					getString(devType), 1);

			// BOND_BONDED and BOND_BONDING have their own text, and any other state is shown as
			// not bonded.
			if (aDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
				bondStr = getString(R.string.ui_cap_bond);
				devType = R.string.text_bond_bonded;
			} else if (aDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
				bondStr = getString(R.string.ui_cap_bond);
				devType = R.string.text_bond_bonding;
			} else {
				bondStr = getString(R.string.ui_cap_bond);
				devType = R.string.text_bond_none;
			}
			item.addDetailItem(R.drawable.img_interface, bondStr,
					getString(devType), 2);

			// A device that reports no class gets no class or service rows.
			if (aDevice.getBluetoothClass() == null) return true;
			// Only the first table entry whose code equals the major class becomes the row at
			// index 3; no match adds no row.
			for (DeviceClassEntry deviceClass : majorClasses) {
				if (aDevice.getBluetoothClass().getMajorDeviceClass()
						== deviceClass.classCode) {
					item.addDetailItem(R.drawable.img_class_type,
							getString(R.string.ui_cap_major),
							deviceClass.caption, 3);
					break;
				}
			}

			// getDeviceClass returns the full device class, major bits included, so it is matched
			// against the full codes in deviceClasses for row 4.
			for (DeviceClassEntry deviceClass : deviceClasses) {
				if (aDevice.getBluetoothClass().getDeviceClass()
						== deviceClass.classCode) {
					item.addDetailItem(R.drawable.img_class_icon,
							getString(R.string.ui_cap_device),
							deviceClass.caption, 4);
					break;
				}
			}

			// The service header at index 5 is added only before the first matching service, and
			// each match gets the next index. For example a class with AUDIO and TELEPHONY set
			// gives the header, then audio at 0 and telephony at 1, in serviceClasses order.
			int supportCount = 0;
			for (DeviceClassEntry service : serviceClasses) {
				if (aDevice.getBluetoothClass()
						.hasService(service.classCode)) {
					if (supportCount == 0) {
						item.addCaptionItem(R.drawable.img_about,
								getString(R.string.ui_cap_service), 5);
					}
					item.addCaptionValueItem(R.drawable.img_none,
							service.caption, supportCount,
							ListItemBuilder.ItemAttribute.ATTR_SUB_DETAIL_LIST_WITH_ITEM);
					++supportCount;
				}
			}
			return true;
		}
		return false;
	}


	/**
	 * The tables are built before loadBondedDevices because it reads them to build class and
	 * service rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
        buildLayout();
		initLists();
		loadBondedDevices();
		if (getActivity() != null) {
			// this::refreshItems is the override, so it clears what loadBondedDevices just added,
			// starts discovery and loads the bonded devices again.
			getActivity().runOnUiThread(this::refreshItems);
			// Registers the receiver, so found devices, pairing requests and bond changes reach
			// the list.
			getActivity().runOnUiThread(new DiscoveryStarter(this));
		}

		// container is an inherited field, returned as the fragment's view.
		return this.container;
	}

	/**
	 * Exceptions in the unregister or the discovery cancel are logged, and the teardown below
	 * still runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (getActivity() != null)
    			getActivity().unregisterReceiver(receiver);
			final BluetoothAdapter adapter = BluetoothAdapter
					.getDefaultAdapter();

			if (adapter.isDiscovering())
				adapter.cancelDiscovery();

		} catch (Exception e) {
			// logs the exception and then each frame of its stack trace
			final StackTraceElement[] elements = StringUtils.logException(e, TAG);
			// The loop advances by whatever index logStackTraceElement returns and stops once that
			// reaches elements.length.
			for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], TAG, i, 1)) { }
		}
		super.onDestroy();
		clearItems();
		// Cleared because the list is static; otherwise a new fragment would treat every earlier
		// address as known and show no rows for them.
		discoveredDevices.clear();
	}

	@Override
	public void onResume() {
		final String[] permissions = PERMISSIONS;

		try {
			if (getActivity() != null)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean grantRequired = false;
					for (final String permission : permissions) {
						if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
							grantRequired = true;
							break;
						}
					}

					if (grantRequired) {
						// All four are requested even if only one is missing; the answer comes
						// back in onRequestPermissionsResult.
						requestPermissions(permissions, REQ_ALL_PERMISSION);
					}
				}

		} catch (Exception e) {
			final StackTraceElement[] elements = StringUtils.logException(e, TAG);
			for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], TAG, i, 1)) { }
		}

		// Rebuilds the filter and tables only if they are null, so after the first call this does
		// nothing.
		initLists();
		super.onResume();
		// Calls the inherited refresh, so resuming does not clear the device list or restart
		// discovery.
		super.refreshItems();
	}

	@Override
	public void onClickedView(int deviceId, int value) {
	}

	@Override
	public void onClickedTitleIcon(int deviceId) {
		Log.d(TAG, String.format("Called - onClickedTitleIcon(%d)", deviceId));

		final ArrayList<String> destPairItem = new ArrayList<>();
		String caption = "";

		try {
			// deviceId is an index into discoveredDevices, the value addDeviceIfNew stored on the
			// row; an index that fails here ends up in the catch block and is logged.
			if (deviceId < discoveredDevices.size()) {
				DiscoveredDevice device = discoveredDevices.get(deviceId);
				// The device name, not its address, is passed on to DeviceListLoader.
				final String address = device.name;

				// Offers unpair for a bonded device and pair for an unbonded one; a device that is
				// still bonding gets no option, so nothing is shown.
				if (device.device != null) {
					if (device.device.getBondState()
							== BluetoothDevice.BOND_BONDED) {
						caption = getString(R.string.text_unpair_device);
                        destPairItem.add(caption);
						
					} else if (device.device.getBondState()
							== BluetoothDevice.BOND_NONE) {
						caption = getString(R.string.text_pair_device);
                        destPairItem.add(caption);
					}							
				}
				if (destPairItem.size() > 0) {
					getActivity().runOnUiThread(new DeviceListLoader(this, address, destPairItem, device));
				}
			}

		} catch (Exception e) {
			final StackTraceElement[] elements = StringUtils.logException(e, TAG);
			for (int i = 0; i < elements.length; i = StringUtils.logStackTraceElement(elements[i], TAG, i, 1)) { }
		}
	}

	/**
	 * discoveredDevices must be cleared first, because addDeviceIfNew skips every address already
	 * in it and the rebuilt list would stay empty.
	 */
	@Override
    public void refreshItems() {
		discoveredDevices.clear();
    	clearItems();

        final BluetoothAdapter
				adapter = BluetoothAdapter.getDefaultAdapter();

		// Discovery needs the adapter to be on. A scan that is already running is cancelled first,
		// so each refresh starts a fresh one. Without Bluetooth hardware there is no adapter.
		if (adapter != null) {
			if(!adapter.isEnabled()) adapter.enable();
			if (adapter.isDiscovering())
				adapter.cancelDiscovery();
			// startDiscovery is called even right after enable(); the receiver starts discovery
			// again when the adapter reports STATE_ON.
			adapter.startDiscovery();
			showToast(getString(R.string.text_msg_discovering_bt_device));
		}
    	// Runs after discovery starts, so bonded rows are rebuilt in the cleared list while found
    	// devices arrive through the receiver.
    	loadBondedDevices();
    }

	/**
	 * An empty grantResults array, such as from a cancelled request, shows no message.
	 */
	@Override
	public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
		// Any permission that was not granted shows the message.
		for (int grantResult : grantResults)
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				showMessage(getString(R.string.text_msg_grant_all_permissions));
				break;
			}
	}

	/**
	 * Holds the fragment whose list RefreshRunnable refreshes.
	 */
	public static class DeviceAdapter {
		/**
		 * Set once in the constructor.
		 */
		public final BluetoothScanFragment fragment;

		public DeviceAdapter(BluetoothScanFragment fragment) {
			this.fragment = fragment;
		}
	}

	// Runs the full refresh: restarts discovery and reloads the bonded devices.
	public static void refreshAdapter(BluetoothScanFragment fragment) {
		fragment.refreshItems();
	}

	/**
	 * One entry per distinct trimmed address; its index in discoveredDevices is the deviceId that
	 * its row carries.
	 */
	public static class DiscoveredDevice {
		public final String address;
		public final BluetoothDevice device;
		/**
		 * Filled in by addDeviceIfNew after construction, and passed on when the title icon is
		 * clicked.
		 */
		public String name = null;

		public DiscoveredDevice(String bdAddress, BluetoothDevice aDevice) {
			super();

			this.address = bdAddress;
			this.device = aDevice;
		}
	}

    /**
     * Actions in discoveryFilter that have no case here, such as the ACL and connection state
     * changes, are ignored.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Null for actions whose intent carries no device extra, such as the discovery start
			// and finish, which is why ACTION_FOUND checks it.
			final BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			log.debug(" * Bluetooth ACTION [%s]", action);
			switch (action) {
				case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
					showToast(getString(R.string.text_msg_discovering_bt_device));
					break;

				case BluetoothDevice.ACTION_FOUND:
					if (device != null) {
						if (addDeviceIfNew(device)) {
							// Posts the inherited refresh through the outer super, so a found
							// device is drawn without clearing the list or restarting the scan the
							// override would start.
							getActivity().runOnUiThread(() -> BluetoothScanFragment.super.refreshItems());
						}
					}
					break;

				case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
					showToast(getString(R.string.text_msg_finished_bt_discovering_device));
					break;

				// enable() turns the adapter on asynchronously, so discovery starts once it is on.
				case BluetoothAdapter.ACTION_STATE_CHANGED:
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
						BluetoothAdapter.getDefaultAdapter().startDiscovery();
					break;

				case BluetoothDevice.ACTION_PAIRING_REQUEST: {
					final String text = getString(R.string.text_msg_requested_to_pair_your_device);
					if (getActivity() == null) break;

					// reuse an open dialog, otherwise open a new one
					if (loadingDialog != null) {
						if (loadingDialog.messageView != null) {
							loadingDialog.messageView.setText(text);
							loadingDialog.messageView.refreshDrawableState();
						}
						if (loadingDialog.cancelButton != null)
							loadingDialog.cancelButton.setVisibility(View.GONE);
						loadingDialog.listener = null;
						break;
					}
					// Kept in the dialog field so a repeated pairing request reuses it and the
					// bond change can dismiss it.
					loadingDialog = new ProgressDialog(getActivity(), text);
					if (loadingDialog.cancelButton != null)
						loadingDialog.cancelButton.setVisibility(View.GONE);
					loadingDialog.listener = null;
					loadingDialog.show();
					break;
				}

				// Any bond change closes the pairing dialog. The unqualified refreshItems is the
				// override, so the list is rebuilt and discovery restarted, which updates the bond
				// row.
				case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					if (device.getBondState() == BluetoothDevice.BOND_BONDED)
						showToast(getString(R.string.text_msg_requested_to_pair_your_device));
					refreshItems();
					break;
			}
		}
	};

	/**
	 * Each structure is built only while its static field is null, so captions come from the
	 * string resources at the first call. getString needs the fragment attached to read them.
	 */
	public final void initLists() {
        if (discoveryFilter == null) {
 	       discoveryFilter = new IntentFilter();

 	       // The ACL and connection state actions are registered here but the receiver has no case
 	       // for them.
 	       discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
 	       discoveryFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
 	       discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
 	       discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
 	       discoveryFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
 	       discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
 	       discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
 	       discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
 	       discoveryFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        }

		// Matched against getMajorDeviceClass in addDeviceIfNew; order matters only for which
		// entry wins on equal codes.
		if (majorClasses == null) {
			majorClasses = new ArrayList<>();

			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_computer), BluetoothClass.Device.Major.COMPUTER));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_health), BluetoothClass.Device.Major.HEALTH));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_imaging), BluetoothClass.Device.Major.IMAGING));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_misc), BluetoothClass.Device.Major.MISC));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_networking), BluetoothClass.Device.Major.NETWORKING));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_peripheral), BluetoothClass.Device.Major.PERIPHERAL));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_phone), BluetoothClass.Device.Major.PHONE));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_toy), BluetoothClass.Device.Major.TOY));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_uncategorized), BluetoothClass.Device.Major.UNCATEGORIZED));
			majorClasses.add(new DeviceClassEntry(getString(R.string.text_major_wearable), BluetoothClass.Device.Major.WEARABLE));
		}

  	   // Matched against the full getDeviceClass value, one entry per device class constant.
  	   if (deviceClasses == null) {
  		    deviceClasses = new ArrayList<>();

  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_camcorder), BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_car_audio), BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_handsfree), BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_headphones), BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_hifi_audio), BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_loudspeaker), BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_microphone), BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_portable_audio), BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_set_top_box), BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_uncategorized), BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_vcr), BluetoothClass.Device.AUDIO_VIDEO_VCR));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_video_camera), BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_video_conferencing), BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_video_display_and_loudspeaker), BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_video_gaming_toy), BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_video_monitor), BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_audio_video_wearable_headset), BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_desktop), BluetoothClass.Device.COMPUTER_DESKTOP));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_handheld_pc_pda), BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_laptop), BluetoothClass.Device.COMPUTER_LAPTOP));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_palm_size_pc_pda), BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_server), BluetoothClass.Device.COMPUTER_SERVER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_uncategorized), BluetoothClass.Device.COMPUTER_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_computer_wearable), BluetoothClass.Device.COMPUTER_WEARABLE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_blood_pressure), BluetoothClass.Device.HEALTH_BLOOD_PRESSURE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_data_display), BluetoothClass.Device.HEALTH_DATA_DISPLAY));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_glucose), BluetoothClass.Device.HEALTH_GLUCOSE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_pulse_oximeter), BluetoothClass.Device.HEALTH_PULSE_OXIMETER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_pulse_rate), BluetoothClass.Device.HEALTH_PULSE_RATE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_thermometer), BluetoothClass.Device.HEALTH_THERMOMETER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_uncategorized), BluetoothClass.Device.HEALTH_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_health_weighing), BluetoothClass.Device.HEALTH_WEIGHING));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_cellular), BluetoothClass.Device.PHONE_CELLULAR));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_cordless), BluetoothClass.Device.PHONE_CORDLESS));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_isdn), BluetoothClass.Device.PHONE_ISDN));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_modem_or_gateway), BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_smart), BluetoothClass.Device.PHONE_SMART));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_phone_uncategorized), BluetoothClass.Device.PHONE_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_controller), BluetoothClass.Device.TOY_CONTROLLER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_doll_action_figure), BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_game), BluetoothClass.Device.TOY_GAME));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_robot), BluetoothClass.Device.TOY_ROBOT));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_uncategorized), BluetoothClass.Device.TOY_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_toy_vehicle), BluetoothClass.Device.TOY_VEHICLE));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_glasses), BluetoothClass.Device.WEARABLE_GLASSES));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_helmet), BluetoothClass.Device.WEARABLE_HELMET));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_jacket), BluetoothClass.Device.WEARABLE_JACKET));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_pager), BluetoothClass.Device.WEARABLE_PAGER));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_uncategorized), BluetoothClass.Device.WEARABLE_UNCATEGORIZED));
  		    deviceClasses.add(new DeviceClassEntry(getString(R.string.text_device_wearable_wrist_watch), BluetoothClass.Device.WEARABLE_WRIST_WATCH));
  	  	}

  	   // Each code is passed to hasService, and this order sets the order of the service rows
  	   // under the header.
  	   if (serviceClasses == null) {
  		    serviceClasses = new ArrayList<>();

  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_audio), BluetoothClass.Service.AUDIO));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_capture), BluetoothClass.Service.CAPTURE));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_information), BluetoothClass.Service.INFORMATION));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_limited), BluetoothClass.Service.LIMITED_DISCOVERABILITY));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_networking), BluetoothClass.Service.NETWORKING));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_object), BluetoothClass.Service.OBJECT_TRANSFER));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_positioning), BluetoothClass.Service.POSITIONING));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_render), BluetoothClass.Service.RENDER));
  		    serviceClasses.add(new DeviceClassEntry(getString(R.string.text_service_telephony), BluetoothClass.Service.TELEPHONY));
  	   }
   }

    /**
     * Pairs a caption with a code; the code is a major class, a full device class or a service
     * bit, depending on which table holds the entry.
     */
    public static final class DeviceClassEntry {
     	public final String caption;
     	public final int classCode;

	   public DeviceClassEntry(final String caption, final int code) {
       	super();

	       this.caption = caption;
	       classCode = code;
	   }
   }
}
