/*
 * Shows a non-cancelable full-screen busy dialog: a translucent upper area with an indeterminate
 * spinner, and a bottom panel with a message and a Cancel button, with leftover height split 9 to
 * 1 as in MessageDialog. messageView and cancelButton expose the two bottom views to callers until
 * dismiss() clears them. Tapping Cancel reports TYPE_PROGRESS_CLOSE_CLICK to listener, if one is
 * set, and dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.raldaren.solution.usbmanager.R;
import app.ui.anim.ButtonAnimator;
import app.usb.listitem.DisplayUtils;
import lib.spinner.SpinnerDrawable;

public class ProgressDialog extends BaseDialog implements View.OnClickListener {
    public Context context;
    /**
     * Set to the message TextView in the constructor and cleared by dismiss(); a caller reading it
     * after dismissal gets null.
     */
    public TextView messageView;
    /**
     * Has the same lifetime as messageView: it holds the Cancel TextView until dismiss() sets it
     * to null.
     */
    public TextView cancelButton;

    public ProgressDialog(Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The back key cannot close this dialog, so it closes through Cancel or a caller's
        // dismiss.
        setCancelable(false);
        this.context = context;

        // root layout
        LinearLayout rootLayout = new LinearLayout(this.context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setWeightSum(10);

        // top screen, displays progress bar
        LinearLayout topScreen = new LinearLayout(this.context);
        LinearLayout.LayoutParams topScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topScreenParams.weight = 9f;
        topScreen.setGravity(Gravity.CENTER);
        topScreen.setLayoutParams(topScreenParams);
        topScreen.setOrientation(LinearLayout.VERTICAL);
        topScreen.setBackgroundColor(this.context.getResources().getColor(R.color.colorHalfTranslucent));
        rootLayout.addView(topScreen);

        // progress bar
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values passed to the constructor are overwritten here, so the spinner
        // has a fixed size of 150 by 105 dp.
        progressParams.width = DisplayUtils.dpToPx(150, this.context);
        progressParams.height = DisplayUtils.dpToPx(105, this.context);
        ProgressBar progressBar = new ProgressBar(this.context);
        SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
        progressBar.setLayoutParams(progressParams);
        // The spinner is drawn by SpinnerDrawable instead of the ProgressBar's default
        // indeterminate drawable.
        progressBar.setIndeterminateDrawable(spinnerDrawable);
        topScreen.addView(progressBar);

        // bottom screen, displays message and cancel button
        LinearLayout bottomScreen = new LinearLayout(this.context);
        LinearLayout.LayoutParams bottomScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomScreenParams.weight = 1f;
        bottomScreen.setGravity(Gravity.CENTER);
        bottomScreen.setLayoutParams(bottomScreenParams);
        bottomScreen.setOrientation(LinearLayout.VERTICAL);
        bottomScreen.setBackgroundColor(this.context.getResources().getColor(R.color.colorNavBackground));
        rootLayout.addView(bottomScreen);

        // message
        TextView textView = new TextView(this.context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DisplayUtils.dpToPx(10, this.context);
        textParams.bottomMargin = DisplayUtils.dpToPx(10, this.context);
        textParams.leftMargin = DisplayUtils.dpToPx(10, this.context);
        textParams.rightMargin = DisplayUtils.dpToPx(10, this.context);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(message);
        messageView = textView;
        bottomScreen.addView(messageView);

        // cancel button
        TextView buttonCancel = new TextView(this.context);
        LinearLayout.LayoutParams buttonCancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40, this.context));
        buttonCancelParams.topMargin = DisplayUtils.dpToPx(10, this.context);
        buttonCancelParams.bottomMargin = DisplayUtils.dpToPx(10, this.context);
        buttonCancelParams.leftMargin = DisplayUtils.dpToPx(10, this.context);
        buttonCancelParams.rightMargin = DisplayUtils.dpToPx(10, this.context);
        // There is no weight here: the button stacks under the message in the vertical bottom
        // panel, 40 dp high plus 10 dp margins.
        buttonCancel.setLayoutParams(buttonCancelParams);
        buttonCancel.setText(this.context.getString(R.string.button_cancel));
        buttonCancel.setTypeface(buttonCancel.getTypeface(), Typeface.BOLD);
        buttonCancel.setGravity(Gravity.CENTER);
        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        buttonCancel.setTextColor(this.context.getResources().getColor(R.color.colorButtonTextForAccent));
        buttonCancel.setBackgroundResource(R.drawable.skin_button_accent);
        // The dialog itself handles the click, and this is the only view given this listener.
        buttonCancel.setOnClickListener(this);
        cancelButton = buttonCancel;
        bottomScreen.addView(cancelButton);

        // set root layout to dialog
        setContentView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void dismiss() {
        // BaseDialog.dismissPermanently calls Dialog's dismiss() through super, so it skips this
        // override and leaves both fields set; only this method, including its call from the
        // Cancel click, clears them.
        messageView = null;
        cancelButton = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any TextView carrying this listener is treated as Cancel; the Runnable given to
        // ButtonAnimator reports the click with no payload and then calls this class's dismiss(),
        // which clears the fields.
        if(v instanceof TextView) {
            new ButtonAnimator(v, new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onResult(ResultType.TYPE_PROGRESS_CLOSE_CLICK, null);
                    }
                    dismiss();
                }
            });
        }
    }
}
