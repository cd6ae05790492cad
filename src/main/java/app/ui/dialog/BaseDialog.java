/*
 * Base dialog for the app's screens: subclasses report user actions through the public listener
 * with a ResultType and an optional payload, and the dismissed flag turns show() into a no-op once
 * dismissPermanently has run.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public enum ResultType {
        TYPE_MESSAGE_CLOSE_CLICKED,
        TYPE_MESSAGE_CONFIRM_CLICKED,
        TYPE_PROGRESS_CLOSE_CLICK,
        TYPE_KEYPAD_END_CLICKED,
        TYPE_KEYPAD_ENTER_CLICKED,
        TYPE_SELECTOR_CHOSEN_ITEM_CLICKED,
        TYPE_SELECTOR_END_CLICKED,
        TYPE_SERVICE_PRINTING_SUCCESS,
        TYPE_SERVICE_FAILED_TO_PRINT_RECEIPT,
        TYPE_IME_INPUT_COMPLETION,
        TYPE_IME_INPUT_CLOSE_CLICKED,
    };
   public interface ResultListener {
        void onResult(ResultType type, Object object);
    }

    public ResultListener listener = null;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public boolean dismissed = false;

    // Dismisses the dialog and keeps later show() calls from displaying it again.
    public void dismissPermanently() {
        dismissed = true;
        super.dismiss();
    }

    @Override
    public void show() {
        // Plain dismiss() never sets dismissed, so a dialog closed that way can be shown again.
        if (!dismissed) {
            super.show();
        }
    }
}
