package app.usb.fragment;

import a.o.f;
import a.o.i;
import a.o.j;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.raldaren.solution.usbmanager.R;

/**
 * String.format calls here use the default locale, so the build code digits follow the device
 * locale.
 */
@SuppressLint("DefaultLocale")
public class AboutFragment extends f
        implements Preference.d_2 {

    /**
     * These keys get this fragment as click listener; a key absent from the loaded XML is skipped.
     */
    public static final String[] PREFERENCE_KEYS = {
            "about_version",
            "about_creator"
    };

    @Override
    public boolean h(Preference preference) {
        // Only the creator entry acts; clicks on any other key do nothing here.
        if (preference.l.equals("about_creator")) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String[] semaphore = {"developer@mail.example"};
            // The message/rfc822 type limits the chooser to apps that handle mail.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, semaphore);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About DeviceManager APP..");
            x0(Intent.createChooser(emailIntent, "Please write your asking."));
        }

        // Returns false for every key, including the creator entry.
        return false;
    }


    @Override
    public void y0(Bundle savedInstanceState, String rootKey) {
        j preferenceManager = this.U;
        Preference preference;
        Preference preferenceScreen;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            Context context = this.n();
            preferenceManager.e = true;
            i r = new i(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.settings_preference);

            try {
                preference = r.c(parser, null);
            } finally {
                parser.close();
            }

            preferenceScreen = (PreferenceScreen) (preference);
            ((PreferenceScreen)preferenceScreen).o(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }

            preferenceManager.e = false;
            // A non-null rootKey must name a nested PreferenceScreen, otherwise this throws.
            if (rootKey != null) {
                Preference rootPreference = ((PreferenceScreen) preferenceScreen).I(rootKey);
                if (!(rootPreference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }

                preferenceScreen = (PreferenceScreen) rootPreference;
            }

            boolean screenChanged = false;
            j manager = this.U;
            PreferenceGroup currentScreen = manager.g;
            if ((PreferenceScreen) preferenceScreen != currentScreen) {
                if (currentScreen != null) {
                    currentScreen.s();
                }

                manager.g = (PreferenceScreen) preferenceScreen;
                screenChanged = true;
            }

            if (screenChanged && (PreferenceScreen) preferenceScreen != null) {
                this.W = true;
                if (this.X && !this.Z.hasMessages(1)) {
                    this.Z.obtainMessage(1).sendToTarget();
                }
            }
        }
        for(String key : PREFERENCE_KEYS) {
            preference = U.g.I(key);
            if (preference != null)
                preference.f = this;
        }

        // The version text is fixed here, giving "Version 1.8" and "Build Code : 10", and is not
        // read from the package.
        preference = U.g.I("about_version");
        if (preference != null) {
            preference.F(String.format("Version %s", "1.8"));
            preference.E(String.format("Build Code : %d", 10));
        }
    }

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = super.Q(inflater, container, savedInstanceState);
        lv.setBackgroundColor(w().getColor(R.color.colorNavBackground));

        return lv;
    }
}
