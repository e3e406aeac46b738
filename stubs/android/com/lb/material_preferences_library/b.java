// Stand-in for material-preferences-library's PreferenceActivity base: a() names the preferences
// XML, added in onCreate.
package com.lb.material_preferences_library;

import android.os.Bundle;

public abstract class b extends DelegatePreferenceActivity {
    protected abstract int a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(a());
    }
}
