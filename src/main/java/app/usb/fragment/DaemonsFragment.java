/*
 * Empty subclass; all its behavior comes from ListFragment.
 */
package app.usb.fragment;

import app.raldaren.solution.usbmanager.view.ListFragment;

public class DaemonsFragment extends ListFragment {
}
