/*
 * Flashes a button for 150 ms: startFlash records its look, repaints it with accent text on a
 * transparent background and starts a one-shot timer whose onFinish restores the look, runs the
 * optional callback and clears the flag. isRunning is static, so while any instance is flashing,
 * every new request is ignored, its callback included.
 */
package app.ui.anim;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.raldaren.solution.usbmanager.R;

public class ButtonAnimator
{
    public static boolean isRunning = false;
    public TextView button;
    public int originalTextColor;
    public int originalBackground;
    public Runnable finishCallback = null;

    public ButtonAnimator(View v)
    {
        startFlash(v, null);
    }

    public ButtonAnimator(View v, Runnable cb)
    {
        startFlash(v, cb);
    }

    // Briefly shows the button in the accent color; the timer restores the original look.
    public final void startFlash(View v, Runnable cb)
    {
        if (!isRunning)
        {
            isRunning = true;

            button = (TextView) v;
            finishCallback = cb;

            // Only two looks are told apart: accent-colored text marks an accent button, anything
            // else a normal one; the background is stored as a drawable id, not read from the
            // view.
            if (button.getCurrentTextColor() == button.getContext().getResources().getColor(R.color.colorButtonTextForAccent))
            {
                originalTextColor = button.getContext().getResources().getColor(R.color.colorButtonTextForAccent);
                originalBackground = R.drawable.skin_button_accent;
            }
            else
            {
                originalTextColor = button.getContext().getResources().getColor(R.color.colorButtonText);
                originalBackground = R.drawable.skin_button_normal;
            }

            button.setTextColor(button.getContext().getResources().getColor(R.color.colorAccent));
            button.setBackgroundResource(R.drawable.skin_button_transparent);

            timer.start();
        }
    }

    /**
     * Field initializers run before constructor bodies, so the timer already exists when the
     * constructors call startFlash.
     */
    public CountDownTimer timer = new CountDownTimer(150, 150)
    {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish()
        {
            button.setTextColor(originalTextColor);
            button.setBackgroundResource(originalBackground);

            if (finishCallback != null)
                finishCallback.run();

            isRunning = false;
        }
    };
}
