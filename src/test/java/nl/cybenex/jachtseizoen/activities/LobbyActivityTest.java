/*
 * Drives LobbyActivity as host and as joiner against the hunt server, which the rule starts fresh
 * for each test. openLobby names a group on the start or join screen, join submits a team and
 * waits for the server round trip, and players reads the visible texts of the player list. Entries
 * are checked both in that list and, through Harness.lat, in the latitude the server holds. The
 * lobby writes that latitude as a buildNumber code of fleeing flag, host flag and timer.
 */
package nl.cybenex.jachtseizoen.activities;

import static nl.cybenex.jachtseizoen.Harness.await;
import static nl.cybenex.jachtseizoen.Harness.click;
import static nl.cybenex.jachtseizoen.Harness.next;
import static nl.cybenex.jachtseizoen.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import nl.cybenex.jachtseizoen.Harness;
import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.service.LobbyService;

@RunWith(RobolectricTestRunner.class)
public class LobbyActivityTest {

    @Rule
    public final ExternalResource server = Harness.server();

    @Test
    public void hostAndJoinerJoinAndSeeEveryPlayer() throws Exception {
        LobbyActivity host = openLobby(StartGameActivity.class, "Bos");
        ((BubbleSeekBar) host.findViewById(R.id.timerSlider)).setProgress(13);
        join(host, "Vossen", true);
        // The host's own row shows its name and status, and "Start" is the last text inside the
        // players view.
        await(() -> players(host).equals(Arrays.asList("Vossen", "Vluchten", "Start")));
        // Fleeing, host and 13 minutes, compared within 1e-6.
        assertEquals(LobbyService.buildNumber(true, true, 13), Harness.lat("Bos", "Vossen"), 1e-6);

        LobbyActivity joiner = openLobby(JoinGameActivity.class, "Bos");
        // A joiner takes the timer from the host's entry, so "13m" shows before it has joined.
        await(() -> "13m".equals(((TextView) joiner.findViewById(R.id.timerText)).getText().toString()));
        join(joiner, "Honden", false);
        await(() -> players(joiner).equals(Arrays.asList("Vossen", "Vluchten", "Honden", "Jagen", "Start")));
        // The joiner's entry has neither the fleeing nor the host flag, but carries the host's 13
        // minutes.
        assertEquals(LobbyService.buildNumber(false, false, 13), Harness.lat("Bos", "Honden"), 1e-6);
    }

    @Test
    public void startOpensFleeForAFleeingTeamAndHuntForAHuntingOne() throws Exception {
        LobbyActivity host = openLobby(StartGameActivity.class, "Veld");
        ((BubbleSeekBar) host.findViewById(R.id.timerSlider)).setProgress(20);
        join(host, "Vossen", true);
        LobbyActivity joiner = openLobby(JoinGameActivity.class, "Veld");
        await(() -> "20m".equals(((TextView) joiner.findViewById(R.id.timerText)).getText().toString()));
        join(joiner, "Honden", false);

        // The host flees and the joiner hunts, so each Start opens a different screen with the
        // same group and timer.
        assertStarts(host, FleeActivity.class, "Vossen");
        assertStarts(joiner, HunterActivity.class, "Honden");
    }

    @Test
    public void listShowsEachStatusAndTakesTheTimerOfTheHost() throws Exception {
        // A hunting host with timer 13, a fleeing team with a fix and a stopped team show as
        // Jagen, Vluchten and Gepakt.
        double huntingHost = LobbyService.buildNumber(false, true, 13);
        Harness.log("Heide", "Baas", huntingHost, huntingHost);
        Harness.log("Heide", "Wolf", 52.1, 5.1);
        Harness.log("Heide", "Haas", LobbyService.STOPPED, LobbyService.STOPPED);
        LobbyActivity joiner = openLobby(JoinGameActivity.class, "Heide");
        await(() -> players(joiner).equals(Arrays.asList("Baas", "Jagen", "Wolf", "Vluchten", "Haas", "Gepakt", "Start")));
        assertEquals("13m", ((TextView) joiner.findViewById(R.id.timerText)).getText().toString());
    }

    @Test
    public void aJoinerIsSentBackFromALobbyWithoutHost() throws Exception {
        // The group holds only an entry without the host flag, so a joiner finds no host.
        Harness.log("Duin", "Honden", LobbyService.buildNumber(false, false, 10), 0);
        LobbyActivity joiner = openLobby(JoinGameActivity.class, "Duin");
        // The lobby closes itself once it sees there is no host.
        await(joiner::isFinishing);
        assertEquals("Host has not joined a team or there is no host!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostsOwnEntryFixesItsTeamAndRole() throws Exception {
        // The group already holds this fleeing host entry with 30 minutes before the host screen
        // opens.
        double fleeingHost = LobbyService.buildNumber(true, true, 30);
        Harness.log("Meer", "Vossen", fleeingHost, fleeingHost);
        LobbyActivity host = openLobby(StartGameActivity.class, "Meer");
        Button join = host.findViewById(R.id.submitTeam);
        // The label reads "Update lobby" once the lobby has found its own host entry, and team,
        // role and timer then come from that entry.
        await(() -> "Update lobby".equals(join.getText().toString()));
        TextView team = host.findViewById(R.id.teamName);
        assertEquals("Vossen", team.getText().toString());
        // TYPE_NULL keeps the team name from being edited.
        assertEquals(InputType.TYPE_NULL, team.getInputType());
        assertTrue(((Switch) host.findViewById(R.id.isVluchten)).isChecked());
        assertEquals(30, ((BubbleSeekBar) host.findViewById(R.id.timerSlider)).getProgress());
    }

    @Test
    public void aLobbyGivenATeamCanStartAndStillRefreshAfterBeingAway() {
        // The intent already carries a team, so Start is usable without a join round trip.
        Intent joined = new Intent(RuntimeEnvironment.getApplication(), LobbyActivity.class)
                .putExtra("group", "Bos").putExtra("team", "Honden").putExtra("context", "join");
        ActivityController<LobbyActivity> lobby = Robolectric.buildActivity(LobbyActivity.class, joined).setup();
        assertTrue(lobby.get().findViewById(R.id.startGame).isEnabled());
        // Goes away and comes back through a saved state; the join button must still be usable
        // afterwards.
        lobby.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        assertTrue(lobby.get().findViewById(R.id.submitTeam).isEnabled());
    }

    private static LobbyActivity openLobby(Class<? extends _JoinStartGameActivity> naming, String group) {
        // StartGameActivity and JoinGameActivity both extend _JoinStartGameActivity, so both name
        // a lobby the same way here.
        _JoinStartGameActivity screen = Robolectric.buildActivity(naming).setup().get();
        ((EditText) screen.findViewById(R.id.spelnameText)).setText(group);
        click(screen, "Volgende");
        return next(screen, LobbyActivity.class);
    }

    private static void join(LobbyActivity lobby, String team, boolean flee) throws Exception {
        ((EditText) lobby.findViewById(R.id.teamName)).setText(team);
        ((Switch) lobby.findViewById(R.id.isVluchten)).setChecked(flee);
        Button join = lobby.findViewById(R.id.submitTeam);
        join.performClick();
        // The label turns to "Refresh" after the team has been sent, which is what this waits for.
        await(() -> "Refresh".equals(join.getText().toString()));
    }

    private static List<String> players(LobbyActivity lobby) {
        return texts(lobby.findViewById(R.id.players));
    }

    private static void assertStarts(LobbyActivity lobby, Class<?> screen, String team) {
        click(lobby, "Start");
        Intent started = shadowOf(lobby).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(team, started.getStringExtra("team"));
        assertEquals(lobby.getIntent().getStringExtra("group"), started.getStringExtra("group"));
        // 20 is the slider value the host set in the only test that uses this helper.
        assertEquals(20, started.getIntExtra("timer", 0));
    }
}
