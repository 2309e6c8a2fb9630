/*
 * The activity shows a single preference screen: it sets its layout and fills the settings
 * container with a fragment whose preferences come from the preferences XML resource.
 */
package com.dalvebex.apk2tv.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.dalvebex.apk2tv.R

/** The settings that the app reads and offers no other way to set. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // On recreation the fragment manager restores the fragment it had, so a new one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }
}
