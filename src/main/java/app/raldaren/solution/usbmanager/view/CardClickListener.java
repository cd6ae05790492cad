package app.raldaren.solution.usbmanager.view;

import android.view.View;

/**
 * Click on a button row: the ItemTag on the button tells the row's listener which row and value.
 */
public class CardClickListener implements View.OnClickListener {
    public static final CardClickListener instance = new CardClickListener();

    @Override
    public void onClick(View v) {
        ListFragment.ItemAdapter.ItemTag tag = (ListFragment.ItemAdapter.ItemTag) v.getTag();
        if (tag.action != null) {
            tag.action.onClickedView(tag.row, tag.value);
        }
    }
}
