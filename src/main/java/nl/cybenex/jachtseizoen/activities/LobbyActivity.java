/*
 * Lobby screen where a player picks a team name and a flee or hunt role and joins a group, and
 * where the host also sets the share interval. Joining posts a location whose coordinates carry
 * the encoded lobby settings; each refresh fetches the group's entries, lists every team with its
 * status, and copies the interval and, for the host, the team and role from the host's entry.
 * hasJoined turns the join button into a refresh button and enables start, which hands group, team
 * and timer to the flee or hunter screen. A non-host who finds no host entry is sent back.
 */
package nl.cybenex.jachtseizoen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;

import java.util.List;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.model.JachtLog;
import nl.cybenex.jachtseizoen.service.APIService;
import nl.cybenex.jachtseizoen.service.LobbyService;

public class LobbyActivity extends _BaseActivity {

    private String group;
    private String team;
    /**
     * True when this team flees; picks FleeActivity over HunterActivity at start and is encoded
     * into the join coordinates.
     */
    private boolean isInTeamVluchten;
    private boolean hasJoined = false;
    private boolean isHost = false;
    /**
     * Share interval in minutes; the host sets it with the slider, others take it from the host's
     * entry on each refresh.
     */
    private int timer = 10;

    public LobbyActivity() {
        super(R.layout.lobby_screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLobby runs first because it may already mark the team as joined, which
        // registerTeamEditable reads to decide whether to reset the join button.
        getLobby();
        registerTeamEditable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reloads the list and disables the join button until onResume enables it again.
        refreshLobby();
        Button joinButton = findViewById(R.id.submitTeam);
        updateBtnColor(joinButton, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives back the join button that onSaveInstanceState disabled: as refresh once joined,
        // else while a team name is typed and no join is running.
        EditText editTeam = findViewById(R.id.teamName);
        updateBtnColor(findViewById(R.id.submitTeam), hasJoined || editTeam.isEnabled() && editTeam.length() > 0);
    }

    private void registerTeamEditable() {
        final Button joinButton = findViewById(R.id.submitTeam);
        // A team given in the intent has joined in getLobby already; setHasTeam set its buttons.
        if (!hasJoined) {
            updateBtnColor(joinButton, false);
            joinButton.setText(isHost ? "Open lobby" : "Doe mee");
        }
        final Button startButton = findViewById(R.id.startGame);
        updateBtnColor(startButton, hasJoined);
        // Subscribe onChange
        EditText editTeam = findViewById(R.id.teamName);
        // Typing enables join only while the field is non-empty, which keeps an empty team name
        // from being submitted through the button.
        onSubscribeTextChange(editTeam, sequence -> updateBtnColor(joinButton, sequence.length() > 0));
        //Host
        BubbleSeekBar timerSlider = findViewById(R.id.timerSlider);
        timerSlider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only the host sees the slider, so only the host changes timer here; joinLobby
                // encodes the value.
                LobbyActivity.this.timer = progress;
            }
        });
        updateHost();
    }

    private void updateHost() {
        TextView timerText = findViewById(R.id.timerText);
        BubbleSeekBar timerSlider = findViewById(R.id.timerSlider);
        if (isHost) {
            timerText.setVisibility(View.GONE);
            timerSlider.setVisibility(View.VISIBLE);
            timerSlider.setProgress(timer);
        } else {
            timerText.setVisibility(View.VISIBLE);
            timerSlider.setVisibility(View.GONE);
            timerText.setText(timer + "m");
        }
    }

    private void getLobby() {
        Intent intent = getIntent();
        group = intent.getStringExtra("group");
        team = intent.getStringExtra("team");
        isInTeamVluchten = intent.getBooleanExtra("flee", false);
        timer = intent.getIntExtra("timer", 10);
        // Only the context value host makes this player the host; the other extras default to no
        // team, hunting and 10 minutes.
        isHost = "host".equals(intent.getStringExtra("context"));

        ((TextView) findViewById(R.id.gameName)).setText(group);
        ((TextView) findViewById(R.id.teamName)).setText(team);
        ((Switch) findViewById(R.id.isVluchten)).setChecked(isInTeamVluchten);

        // A team in the intent means this player joined before, so the join step is skipped.
        if (team != null) {
            setHasTeam();
        } else {
            //get lobby
            refreshLobby();
        }
    }

    private void refreshLobby() {
        apiService.getLocations(this, group, this::showLobby);
    }

    public void joinLobby(View v) {
        // Once joined the button reads Refresh and only reloads the list.
        if (hasJoined) {
            refreshLobby();
            return;
        }

        EditText editTeam = findViewById(R.id.teamName);
        team = editTeam.getText().toString();
        // Inputs stay locked during the request and are unlocked again only if it fails.
        editTeam.setEnabled(false);

        Switch teamVluchten = findViewById(R.id.isVluchten);
        isInTeamVluchten = teamVluchten.isChecked();
        teamVluchten.setEnabled(false);

        Button joinButton = findViewById(R.id.submitTeam);
        updateBtnColor(joinButton, false);

        // lobby settings are encoded in both coordinates
        double lobbyNumber = LobbyService.buildNumber(isInTeamVluchten, isHost, timer);
        // A null result counts as failure and restores editing; any other result marks the team as
        // joined.
        apiService.sendLocation(this, lobbyNumber, lobbyNumber, group, team, res -> {
            if (res == null) {
                editTeam.setEnabled(true);
                teamVluchten.setEnabled(true);
                findViewById(R.id.timerSlider).setEnabled(true);
                updateBtnColor(joinButton, true);
            } else {
                setHasTeam();
            }
        });
    }

    private void setHasTeam() {
        Button joinButton = findViewById(R.id.submitTeam);
        updateBtnColor(joinButton, true);
        Button startBtn = findViewById(R.id.startGame);
        updateBtnColor(startBtn, true);
        findViewById(R.id.timerSlider).setEnabled(false);
        joinButton.setText("Refresh");
        hasJoined = true;
        refreshLobby();
    }

    private void showLobby(List<JachtLog> logs) {
        LinearLayout players = findViewById(R.id.players);
        // The list's last child is kept aside and re-added after the rows, so it stays below them.
        View startLayout = players.getChildAt(players.getChildCount() - 1);
        players.removeAllViews();

        boolean hasHost = false;
        for (JachtLog jachtLog : logs) {
            addRowToLobby(jachtLog, players);
            // the host's entry carries the lobby settings
            if (LobbyService.isHost(jachtLog.lat)) {
                if (isHost) {
                    // You are the host
                    updateHostDetails(jachtLog);
                }
                // Every client takes the interval from the host's entry and redraws the slider or
                // the minutes text.
                timer = LobbyService.getTimer(jachtLog.lat);
                updateHost();
                hasHost = true;
            }
        }
        // The host is exempt and stays even when no host entry is listed.
        if (!hasHost && !isHost) {
            // host not logged, leave lobby
            onBackClick(startLayout.getRootView());
            APIService.showToast(this, "Host has not joined a team or there is no host!", true);
        }
        players.addView(startLayout);
    }

    private void updateHostDetails(JachtLog jachtLog) {
        // The host's own form is filled from its posted entry: the team name becomes read-only and
        // greyed, and the role switch follows the encoded flee flag.
        team = jachtLog.tracker;
        TextView teamNameView = findViewById(R.id.teamName);
        teamNameView.setText(team);
        teamNameView.setInputType(InputType.TYPE_NULL);
        teamNameView.setTextColor(getResources().getColor(R.color.ui_disabled));

        isInTeamVluchten = LobbyService.isVluchter(jachtLog.lat);
        ((Switch) findViewById(R.id.isVluchten)).setChecked(isInTeamVluchten);

        // Before joining, the host's button says Update lobby, since pressing it posts the
        // settings again through joinLobby.
        if (!hasJoined) {
            Button joinLobbyButton = findViewById(R.id.submitTeam);
            joinLobbyButton.setText("Update lobby");
        }
    }

    private void addRowToLobby(JachtLog jachtLog, LinearLayout parent) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(16, 2, 16, 2);

        TextView playerNameTextView = new TextView(this);
        setupTextView(playerNameTextView, 0);
        playerNameTextView.setText(jachtLog.tracker);
        row.addView(playerNameTextView);

        TextView playerStatusTextView = new TextView(this);
        // Weight 1 lets the status fill the rest of the row, right-aligned by END gravity.
        setupTextView(playerStatusTextView, 1);
        // Order matters: stopped is checked before hunter, and anything else is shown as fleeing.
        if (LobbyService.hasStopped(jachtLog.lat)) {
            playerStatusTextView.setText("Gepakt");
        } else if (LobbyService.isJager(jachtLog.lat)) {
            playerStatusTextView.setText("Jagen");
        } else {
            playerStatusTextView.setText("Vluchten");
        }
        playerStatusTextView.setGravity(Gravity.END);

        row.addView(playerStatusTextView);

        parent.addView(row);
    }

    public void onStartClick(View v) {
        // No start extra is sent, so FleeActivity uses its own creation time as the start.
        gotoScreen(v, isInTeamVluchten ? FleeActivity.class : HunterActivity.class, intent ->
                intent.putExtra("group", group)
                        .putExtra("team", team)
                        .putExtra("timer", timer)
        );
    }
}
