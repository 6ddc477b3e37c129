package net.gddhy.sjbz;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen: the wallpaper source, the online API and the automatic change's interval. */
public class PreferencesActivity extends PreferenceActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}
