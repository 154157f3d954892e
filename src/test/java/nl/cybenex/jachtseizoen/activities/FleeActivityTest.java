/*
 * Drives FleeActivity and LocationService through Robolectric against the local hunt server from
 * Harness.server(), which the rule starts fresh for each test. Shadow alarm, notification and
 * location managers let the tests fire the logging alarm, feed GPS fixes and read what was posted.
 * setUp records each MediaPlayer as it is made, so the tests can check which sound played. Server
 * state is read back with Harness.lat inside await, because Volley answers arrive on the main
 * looper and only land while await idles it.
 */
package nl.cybenex.jachtseizoen.activities;

import static nl.cybenex.jachtseizoen.Harness.await;
import static nl.cybenex.jachtseizoen.Harness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.cybenex.jachtseizoen.Harness;
import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.service.LobbyService;
import nl.cybenex.jachtseizoen.service.LocationService;

/** Fleeing (FleeActivity) and the logging it sets going (LocationService). */
@RunWith(RobolectricTestRunner.class)
public class FleeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Filled by the create listener in setUp in creation order, so index 0 is the first sound the
     * code under test made.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Rule
    public final ExternalResource server = Harness.server();

    @Before
    public void setUp() throws Exception {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every data source gets an empty MediaInfo, so setting a source such as R.raw.goed does
        // not fail in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @Test
    public void fleeingNotifiesAndLogsOnATimerUntilStop() throws Exception {
        FleeActivity flee = flee();
        assertEquals(Arrays.asList("Bos", "Vossen", "Je locatie wordt elke 13 minuten gedeeld", "Stop", "Terug"),
                Harness.texts(flee.findViewById(android.R.id.content)));
        assertEquals(1, notifications.getAllNotifications().size());
        assertEquals(android.R.drawable.ic_menu_mylocation, notifications.getAllNotifications().get(0).getSmallIcon().getResId());
        assertEquals("Jacht", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("main").getName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The 13 from the timer extra becomes 13 × 60 000 = 780 000 ms between alarms.
        assertEquals(TimeUnit.MINUTES.toMillis(13), alarm.interval);
        // The alarm's PendingIntent must start LocationService, which is how each logging round
        // begins.
        assertEquals(LocationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        click(flee, "Stop");
        assertTrue(flee.isFinishing());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Stopping writes a final log whose latitude is LobbyService.STOPPED; it goes over the
        // network, hence the poll.
        await(() -> Harness.lat("Bos", "Vossen") == LobbyService.STOPPED);
    }

    @Test
    public void theAlarmLogsAFixAndTheNotificationReopensFlee() throws Exception {
        flee();
        // Fires the alarm's PendingIntent, which queues the LocationService start that runService
        // picks up.
        alarms.peekNextScheduledAlarm().operation.send();
        LocationService service = runService();
        // Waits until the service asks for location updates, then gives it 200 ms to show it does
        // not stop itself before a fix arrives.
        await(() -> !location.getLocationUpdateListeners().isEmpty());
        Thread.sleep(200);
        assertFalse("stopped before its fix", shadowOf(service).isStoppedBySelf());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.1);
        fix.setLongitude(5.1);
        // The fix is fed again on every round, so a fix sent before the service listens is still
        // followed by another until the server holds 52.1.
        await(() -> {
            location.simulateLocation(fix);
            return Harness.lat("Bos", "Vossen") == 52.1;
        });
        await(() -> sounds.size() == 1);
        assertPlayed(R.raw.goed);
        await(() -> shadowOf(service).isStoppedBySelf());

        List<android.app.Notification> posted = notifications.getAllNotifications();
        // One notification comes from fleeing, and the second, posted later, is the one whose
        // content intent must reopen the flee screen.
        assertEquals(2, posted.size());
        Intent reopen = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(FleeActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("Bos", reopen.getStringExtra("group"));
        assertEquals("Vossen", reopen.getStringExtra("team"));
        assertEquals(13, reopen.getIntExtra("timer", 0));
        // start passes through unchanged from the flee intent (1000), so a reopened FleeActivity
        // gets the same start value.
        assertEquals(1000L, reopen.getLongExtra("start", 0));
    }

    @Test
    public void withoutAFixItSoundsFoutAndSaysSo() throws Exception {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off no fix can come; logLocationNow is called directly, with the same group,
        // team and timer, instead of through the alarm.
        LocationService.logLocationNow(app, "Bos", "Vossen", 13, new Date());
        runService();
        await(() -> sounds.size() == 1);
        assertPlayed(R.raw.fout);
        assertEquals(app.getString(R.string.error_no_location), ShadowToast.getTextOfLatestToast());
    }

    private FleeActivity flee() {
        Intent intent = new Intent(app, FleeActivity.class)
                .putExtra("group", "Bos").putExtra("team", "Vossen").putExtra("timer", 13).putExtra("start", 1000L);
        return Robolectric.buildActivity(FleeActivity.class, intent).setup().get();
    }

    private LocationService runService() {
        // Builds the service from the intent most recently queued by startService, then runs
        // onCreate and onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    }

    private void assertPlayed(int sound) {
        assertEquals(sound, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
    }
}
