package app.raldaren.solution.usbmanager.view;

import android.view.View;

import app.usb.listitem.ListItemBuilder;

/**
 * Click on the action icon in a row's title: the row's listener gets the row's device id.
 */
public final class RolloverClickListener implements View.OnClickListener {
    public final ListFragment.ItemAdapter adapter;
    public final ListItemBuilder item;

    public RolloverClickListener(ListFragment.ItemAdapter adapter, ListItemBuilder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.onClickedTitleIcon(item.deviceId);
        }
    }
}
