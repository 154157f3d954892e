/*
 * Background logger for a fleeing team. Each start carries group, team, timer and start time in
 * extras, either directly through logLocationNow or later through the PendingIntent from
 * logLocation. On a worker thread the service asks for one high-accuracy fix and sends it with
 * APIService. It then plays a success or failure sound based on the server's answer and posts a
 * fleeing notification. It waits up to one minute for the fix before the intent counts as handled.
 */
package nl.cybenex.jachtseizoen.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nl.cybenex.jachtseizoen.R;

public class LocationService extends IntentService {

	/**
	 * The one-minute interval also limits how long findLocation waits for a fix.
	 */
	private static final LocationParams locationParams = new LocationParams.Builder()
			.setAccuracy(LocationAccuracy.HIGH)
			.setDistance(0)
			.setInterval(TimeUnit.MINUTES.toMillis(1))
			.build();

	private SmartLocation smartLocation;
	private APIService api;

	private String group;
	private String team;
	private int timer;
	private Date start;

	public static void logLocationNow(Context context, String group, String team, int timer, Date start) {
		context.startService(buildIntent(context, group, team, timer, start));
	}

	public static PendingIntent logLocation(Context context, String group, String team, int timer, Date start) {
		// The request code is fixed at 2304 and FLAG_UPDATE_CURRENT is set, so every call yields
		// the same PendingIntent, with its extras replaced by the latest arguments.
		return PendingIntent.getService(
				context,
				2304,
				buildIntent(context, group, team, timer, start),
				PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	private static Intent buildIntent(Context context, String group, String team, int timer, Date start) {
		Intent intent = new Intent(context, LocationService.class);
		intent.putExtra("group", group);
		intent.putExtra("team", team);
		intent.putExtra("timer", timer);
		// Stored as epoch millis; onHandleIntent turns it back into a Date.
		intent.putExtra("start", start.getTime());
		return intent;
	}

	public LocationService() {
		super("Jachtseizoen logger");
	}


	@Override
	public void onCreate() {
		super.onCreate();
		api = new APIService(getApplicationContext());
		smartLocation = SmartLocation.with(getApplicationContext());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With a null intent, the fields keep the values from the previous intent.
		if (intent != null) {
			group = intent.getStringExtra("group");
			team = intent.getStringExtra("team");
			// Missing extras fall back to a timer of 10 and a start of now.
			timer = intent.getIntExtra("timer", 10);
			start = new Date(intent.getLongExtra("start", System.currentTimeMillis()));
		}
		findLocation();
	}

	private void findLocation() {
		// The fix arrives asynchronously. Its callback sends the location and then always
		// refreshes the fleeing notification, whatever the send result. The worker waits for it,
		// one interval at most, as the service stops once this intent is handled.
		CountDownLatch fixed = new CountDownLatch(1);
		smartLocation.location()
				.oneFix()
				.config(locationParams)
				.start((location) -> {
					logLocation(location);

					Notification.notify(
							getApplicationContext(),
							true, new Date(), start, timer, group, team
					);
					fixed.countDown();
				});
		try {
			fixed.await(locationParams.getInterval(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that the worker thread still sees it.
			Thread.currentThread().interrupt();
		}
	}

	private void logLocation(Location location) {
		// A null fix is reported with a toast and the failure sound, and nothing is sent.
		if (location == null) {
			APIService.showToast(
					getApplicationContext(),
					getApplicationContext().getString(R.string.error_no_location),
					true
			);
			onFail();
			return;
		}
		api.sendLocation(getApplicationContext(), location, group, team, (success) -> {
			// Null means an unclear answer or a request error, and it counts as failure, the same
			// as false.
			if (success != null && success) {
				onSuccess();
			} else {
				onFail();
			}
		});
	}

	private void onFail() {
		onFail(getApplicationContext());
	}

	private void onSuccess() {
		onSuccess(getApplicationContext());
	}

	private static void onSuccess(final Context context) {
		// Any failure here, including MediaPlayer.create returning null, is only printed. The
		// player releases itself when playback completes.
		try {
			final MediaPlayer sound = MediaPlayer.create(context, R.raw.goed);
			sound.setOnCompletionListener(MediaPlayer::release);
			sound.setVolume(100, 100);
			sound.start();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	private static void onFail(Context context) {
		try {
			final MediaPlayer sound = MediaPlayer.create(context, R.raw.fout);
			sound.setOnCompletionListener(MediaPlayer::release);
			sound.setVolume(100, 100);
			sound.start();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
}
