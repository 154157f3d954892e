/*
 * Displays the explanation layout and adds no logic to _BaseActivity.
 */
package nl.cybenex.jachtseizoen.activities;

import nl.cybenex.jachtseizoen.R;

public class ExplainActivity extends _BaseActivity {

    public ExplainActivity() {
        super(R.layout.explain_screen);
    }
}
