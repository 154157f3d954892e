/*
 * Choice screen whose two buttons both open PreGameExplainActivity, tagging the intent with
 * context new to create a lobby or join to enter one.
 */
package nl.cybenex.jachtseizoen.activities;

import android.view.View;

import nl.cybenex.jachtseizoen.R;

public class PreGameScreenActivity extends _BaseActivity {

    public PreGameScreenActivity() {
        super(R.layout.pre_game_screen);
    }

    public void onStartClick(View view) {
        gotoScreen(
                view,
                PreGameExplainActivity.class,
                intent -> intent.putExtra("context", "new")
        );
    }

    public void onPlayClick(View view) {
        gotoScreen(
                view,
                PreGameExplainActivity.class,
                intent -> intent.putExtra("context", "join")
        );
    }
}
