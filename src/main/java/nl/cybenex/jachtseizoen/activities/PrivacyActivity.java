/*
 * Displays the privacy layout and adds no logic to _BaseActivity.
 */
package nl.cybenex.jachtseizoen.activities;

import nl.cybenex.jachtseizoen.R;

public class PrivacyActivity extends _BaseActivity {

    public PrivacyActivity() {
        super(R.layout.privacy_screen);
    }
}
