/*
 * Runs a fleeing team's turn: it reads group, team, share interval and start time from the
 * launching intent, shows them, and at once starts a repeating alarm that fires LocationService's
 * pending intent every timer minutes while a notification stays open. Leaving through back or stop
 * cancels the notification, posts the stopped marker for this team through apiService and cancels
 * the alarm. startTimer must have run for stopTimer to have anything to cancel.
 */
package nl.cybenex.jachtseizoen.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.service.LobbyService;
import nl.cybenex.jachtseizoen.service.LocationService;
import nl.cybenex.jachtseizoen.service.Notification;

public class FleeActivity extends _BaseActivity {

    private String group;
    private String team;
    private Date start = new Date();
    private int timer;

    public FleeActivity() {
        super(R.layout.flee_screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        group = getIntent().getStringExtra("group");
        team = getIntent().getStringExtra("team");
        // Missing extras fall back to 10 minutes and to the moment the screen was created;
        // LobbyActivity passes no start, so that fallback applies when coming from the lobby.
        timer = getIntent().getIntExtra("timer", 10);
        start = new Date(getIntent().getLongExtra("start", new Date().getTime()));

        updateTexts();

        startTimer();
    }

    // stop timer when going back to the previous screen
    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
        stopTimer();
    }

    public void onStopClick(View view) {
        onBackClick(view);
    }

    private void updateTexts() {
        Resources res = getResources();
        ((TextView) findViewById(R.id.gameName)).setText(group);
        ((TextView) findViewById(R.id.teamName)).setText(team);
        ((TextView) findViewById(R.id.textMinutes)).setText(res.getString(R.string.fleeShareMinText, timer));
    }

    private void startTimer() {
        openNotification();
        PendingIntent pendingIntent = LocationService.logLocation(getApplicationContext(), group, team, timer, start);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Interval between alarms, e.g. timer 10 gives 600000 ms; the first alarm fires at once
        // because the trigger time is the current time.
        long delay = TimeUnit.MINUTES.toMillis(timer);
        if (alarmManager == null) {
            throw new RuntimeException("No alarm service");
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), delay, pendingIntent);
    }

    private void stopTimer() {
        Notification.cancel(this);
        // Sends LobbyService.STOPPED as both coordinates, the value the lobby list tests with
        // LobbyService.hasStopped; the empty callback ignores the result.
        apiService.sendLocation(this, LobbyService.STOPPED, LobbyService.STOPPED, group, team, (res) -> {
        });

        // Rebuilt from the same group, team, timer and start as in startTimer; AlarmManager.cancel
        // removes alarms whose intent matches this one.
        PendingIntent pendingIntent = LocationService.logLocation(this, group, team, timer, start);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private void openNotification() {
        Notification.notify(this, true, new Date(), start, timer, group, team);
    }
}
