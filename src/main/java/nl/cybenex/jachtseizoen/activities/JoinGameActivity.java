/*
 * Join variant of the shared lobby-name screen; it only supplies the prompt asking for the host's
 * lobby name.
 */
package nl.cybenex.jachtseizoen.activities;

import nl.cybenex.jachtseizoen.R;

public class JoinGameActivity extends _JoinStartGameActivity {

    public JoinGameActivity() {
        super(R.layout.start_game_screen);
    }

    @Override
    protected String getLobbyString() {
        return "Vul de lobby naam van je host hier in";
    }
}
