/*
 * Runnable that finishes a SelectorDialog row click: it reports either the chosen option text or
 * an end-of-selection result to the dialog's listener, then dismisses the dialog.
 */
package app.ui.dialog;

import android.widget.TextView;

public final class SelectorClickAction implements Runnable {
    public final SelectorDialog selector;
    public final TextView clickedView;

    // A row without tag is a regular option, a row tagged TRUE is the cancel row.
    @Override
    public void run() {
        SelectorDialog selector = this.selector;
        TextView clicked = this.clickedView;
        if (clicked.getTag() == null) {
            if (selector.listener != null) {
                selector.listener.onResult(BaseDialog.ResultType.TYPE_SELECTOR_CHOSEN_ITEM_CLICKED, clicked.getText().toString());
            }
        } else if (((Boolean) clicked.getTag()).booleanValue()) {
            if (selector.listener != null) {
                selector.listener.onResult(BaseDialog.ResultType.TYPE_SELECTOR_END_CLICKED, null);
            }
        }
        selector.dismiss();
    }
    public SelectorClickAction(SelectorDialog selector, TextView clickedView) {
        this.selector = selector;
        this.clickedView = clickedView;
    }
}
