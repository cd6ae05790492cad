/*
 * Shows the about screen from a preference XML resource, fills the version entry with fixed text,
 * and opens an app chooser for sending mail when the creator entry is tapped; the fragment itself
 * is the click listener for each key in PREFERENCE_KEYS.
 */
package app.usb.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.raldaren.solution.usbmanager.R;

@SuppressLint("DefaultLocale")
public class AboutFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    /**
     * Keys that get this fragment as click listener; a key absent from the XML is skipped, not
     * treated as an error.
     */
    public static final String[] PREFERENCE_KEYS = {
            "about_version",
            "about_creator"
    };

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the creator entry acts; the version entry is registered too but falls straight
        // through to the return.
        if (preference.getKey().equals("about_creator")) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String[] recipients = {"developer@mail.example"};
            // The message/rfc822 type narrows the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About DeviceManager APP..");
            startActivity(Intent.createChooser(emailIntent, "Please write your asking."));
        }

        // Returning false reports the click as not handled, so the preference library goes on with
        // its default handling.
        return false;
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Preference preference;
        setPreferencesFromResource(R.xml.settings_preference, rootKey);
        for(String key : PREFERENCE_KEYS) {
            preference = findPreference(key);
            if (preference != null)
                preference.setOnPreferenceClickListener(this);
        }

        preference = findPreference("about_version");
        if (preference != null) {
            preference.setTitle(String.format("Version %s", "1.8"));
            preference.setSummary(String.format("Build Code : %d", 10));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = super.onCreateView(inflater, container, savedInstanceState);
        // Paints the view built by the base class so the preference list sits on the navigation
        // background color.
        lv.setBackgroundColor(getResources().getColor(R.color.colorNavBackground));

        return lv;
    }
}
