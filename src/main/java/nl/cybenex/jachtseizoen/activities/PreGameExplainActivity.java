/*
 * Explanation step between the choice screen and the lobby-name screens; the context extra it
 * receives decides where next leads.
 */
package nl.cybenex.jachtseizoen.activities;

import android.os.Bundle;
import android.view.View;

import nl.cybenex.jachtseizoen.R;

public class PreGameExplainActivity extends _BaseActivity {

    public String option;

    public PreGameExplainActivity() {
        super(R.layout.pre_game_explain_screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = getIntent().getStringExtra("context");
    }

    public void onNextClick(View view) {
        // Only new and join lead anywhere; any other value leaves the screen as it is.
        if (option.equals("new")) {
            gotoScreen(view, StartGameActivity.class);
        } else if (option.equals("join")) {
            gotoScreen(view, JoinGameActivity.class);
        }
    }
}
