/*
 * Builds a non-cancelable full-screen dialog entirely in code: a translucent upper area and a
 * bottom panel holding a bold message and a row of buttons. With isConfirm the row has Confirm to
 * the left of Close; otherwise it has Close alone. Each button click goes to ButtonAnimator with a
 * Runnable that reports the matching ResultType to listener, if one is set, and then dismisses.
 * Because it uses plain dismiss(), the same instance can be shown again.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.raldaren.solution.usbmanager.R;
import app.ui.anim.ButtonAnimator;
import app.usb.listitem.DisplayUtils;

public class MessageDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept so the click handler can load the button strings when a click arrives.
     */
    public Context context;

    public MessageDialog(Context context, String message, boolean isConfirm) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // With cancelable off, the back key does not close the dialog; in this class only the
        // button handler calls dismiss().
        setCancelable(false);

        this.context = context;

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight sum 10 with top 9 and bottom 1: after each child's wrapped height is measured,
        // the leftover height is split 9 to 1, so 1000 px left over gives the top 900 px and the
        // bottom 100 px.
        rootLayout.setWeightSum(10);

        LinearLayout topScreen = new LinearLayout(context);
        LinearLayout.LayoutParams topScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topScreenParams.weight = 9f;
        topScreen.setGravity(Gravity.CENTER);
        topScreen.setLayoutParams(topScreenParams);
        topScreen.setOrientation(LinearLayout.VERTICAL);
        topScreen.setBackgroundColor(context.getResources().getColor(R.color.colorHalfTranslucent));
        rootLayout.addView(topScreen);

        LinearLayout bottomScreen = new LinearLayout(context);
        LinearLayout.LayoutParams bottomScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomScreenParams.weight = 1f;
        bottomScreen.setGravity(Gravity.CENTER);
        bottomScreen.setLayoutParams(bottomScreenParams);
        bottomScreen.setOrientation(LinearLayout.VERTICAL);
        bottomScreen.setBackgroundColor(context.getResources().getColor(R.color.colorNavBackground));
        rootLayout.addView(bottomScreen);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DisplayUtils.dpToPx(10, context);
        textParams.bottomMargin = DisplayUtils.dpToPx(10, context);
        textParams.leftMargin = DisplayUtils.dpToPx(10, context);
        textParams.rightMargin = DisplayUtils.dpToPx(10, context);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(message);
        bottomScreen.addView(textView);

        LinearLayout buttonScreen = new LinearLayout(context);
        // The row is 60 dp high, exactly one 40 dp button plus its 10 dp top and bottom margins.
        LinearLayout.LayoutParams buttonScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60, context));
        buttonScreen.setLayoutParams(buttonScreenParams);
        buttonScreen.setOrientation(LinearLayout.HORIZONTAL);

        // The weight sum matches the number of weight-1 buttons, so two buttons share the row
        // equally and a lone Close fills it.
        if(isConfirm) {
            buttonScreen.setWeightSum(2);
        }
        else {
            buttonScreen.setWeightSum(1);
        }

        if(isConfirm) {
            TextView buttonConfirm = new TextView(context);
            LinearLayout.LayoutParams buttonConfirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40, context));
            buttonConfirmParams.topMargin = DisplayUtils.dpToPx(10, context);
            buttonConfirmParams.bottomMargin = DisplayUtils.dpToPx(10, context);
            buttonConfirmParams.leftMargin = DisplayUtils.dpToPx(10, context);
            buttonConfirmParams.rightMargin = DisplayUtils.dpToPx(10, context);
            buttonConfirmParams.weight = 1f;
            buttonConfirm.setLayoutParams(buttonConfirmParams);
            buttonConfirm.setTypeface(buttonConfirm.getTypeface(), Typeface.BOLD);
            buttonConfirm.setGravity(Gravity.CENTER);
            buttonConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            buttonConfirm.setBackgroundResource(R.drawable.skin_button_normal);
            buttonConfirm.setText(context.getString(R.string.button_confirm));
            // Both buttons share this dialog as their click listener; onClick tells them apart by
            // their text.
            buttonConfirm.setOnClickListener(this);
            buttonScreen.addView(buttonConfirm);
        }

        TextView buttonClose = new TextView(context);
        LinearLayout.LayoutParams buttonCloseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40, context));
        buttonCloseParams.topMargin = DisplayUtils.dpToPx(10, context);
        buttonCloseParams.bottomMargin = DisplayUtils.dpToPx(10, context);
        buttonCloseParams.leftMargin = DisplayUtils.dpToPx(10, context);
        buttonCloseParams.rightMargin = DisplayUtils.dpToPx(10, context);
        buttonCloseParams.weight = 1f;
        buttonClose.setLayoutParams(buttonCloseParams);
        buttonClose.setTypeface(buttonClose.getTypeface(), Typeface.BOLD);
        buttonClose.setGravity(Gravity.CENTER);
        buttonClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        buttonClose.setTextColor(context.getResources().getColor(R.color.colorButtonTextForAccent));
        buttonClose.setBackgroundResource(R.drawable.skin_button_accent);
        // This text must stay equal to the cancel string that onClick compares against, or a click
        // on it would report nothing.
        buttonClose.setText(context.getString(R.string.button_cancel));
        buttonClose.setOnClickListener(this);
        buttonScreen.addView(buttonClose);

        bottomScreen.addView(buttonScreen);
        setContentView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Only TextViews react; the reporting and dismissal are wrapped in a Runnable that is
        // handed to ButtonAnimator together with the clicked view.
        if(v instanceof TextView) {
            new ButtonAnimator(v, new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        // The button is identified by comparing its shown text with the confirm
                        // and cancel strings; text matching neither reports no result, and with no
                        // listener nothing is reported at all.
                        if (((TextView) v).getText().equals(context.getString(R.string.button_confirm))) {
                            listener.onResult(ResultType.TYPE_MESSAGE_CONFIRM_CLICKED, null);
                        }
                        else if (((TextView) v).getText().equals(context.getString(R.string.button_cancel))) {
                            listener.onResult(ResultType.TYPE_MESSAGE_CLOSE_CLICKED, null);
                        }
                    }
                    // Dismisses in every case, even with no listener or no matching text, and
                    // leaves BaseDialog's dismissed flag false.
                    dismiss();
                }
            });
        }
    }
}
