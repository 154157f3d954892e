/*
 * Walks the screens before a lobby. PreGameScreenActivity leads through PreGameExplainActivity to
 * the start or join naming screen. Each naming screen enables its next button only while the name
 * is not empty. The lobby intent it then sends carries the name as group and a context of "host"
 * or "join".
 */
package nl.cybenex.jachtseizoen.activities;

import static nl.cybenex.jachtseizoen.Harness.click;
import static nl.cybenex.jachtseizoen.Harness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.cybenex.jachtseizoen.R;

@RunWith(RobolectricTestRunner.class)
public class PreGameTest {

    @Test
    public void newLeadsToStartGameAndJoinToJoinGame() {
        choose("Nieuw spel", StartGameActivity.class);
        choose("Meedoen", JoinGameActivity.class);
    }

    private void choose(String button, Class<? extends _JoinStartGameActivity> screen) {
        // A fresh pre-game screen for each choice, so the two calls never share a queue of started
        // activities.
        PreGameScreenActivity preGame = Robolectric.buildActivity(PreGameScreenActivity.class).setup().get();
        click(preGame, button);
        PreGameExplainActivity explain = next(preGame, PreGameExplainActivity.class);
        click(explain, "Volgende");
        next(explain, screen);
    }

    @Test
    public void namingTheLobbyEnablesNextWhichOpensTheLobby() {
        nameLobby(StartGameActivity.class, "Bedenk een naam voor de lobby en deel deze met je medespelers", "host");
        nameLobby(JoinGameActivity.class, "Vul de lobby naam van je host hier in", "join");
    }

    private void nameLobby(Class<? extends _JoinStartGameActivity> screen, String prompt, String context) {
        _JoinStartGameActivity naming = Robolectric.buildActivity(screen).setup().get();
        assertEquals(prompt, ((TextView) naming.findViewById(R.id.textView)).getText().toString());
        // The naming screen's next button has the same submitTeam id as the lobby's join button.
        Button next = naming.findViewById(R.id.submitTeam);
        // With no name typed, next stays off; it turns on with text and off again when the text is
        // cleared.
        assertFalse(next.isEnabled());

        ((EditText) naming.findViewById(R.id.spelnameText)).setText("Bos");
        assertTrue(next.isEnabled());
        ((EditText) naming.findViewById(R.id.spelnameText)).setText("");
        assertFalse(next.isEnabled());

        ((EditText) naming.findViewById(R.id.spelnameText)).setText("Bos");
        next.performClick();
        Intent lobby = shadowOf(naming).getNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Bos", lobby.getStringExtra("group"));
        assertEquals(context, lobby.getStringExtra("context"));
    }
}
