/*
 * New-lobby variant of the shared lobby-name screen; its prompt asks the host to make up a lobby
 * name and share it.
 */
package nl.cybenex.jachtseizoen.activities;

import nl.cybenex.jachtseizoen.R;

public class StartGameActivity extends _JoinStartGameActivity {

    public StartGameActivity() {
        super(R.layout.start_game_screen);
    }

    @Override
    protected String getLobbyString() {
        return "Bedenk een naam voor de lobby en deel deze met je medespelers";
    }
}
