/*
 * Builds and posts the game's status notification. When not fleeing, it shows a hunted-online text
 * with the timer, start time, last log time, group and team; when fleeing, it shows a short
 * offline text. Tapping it opens FleeActivity or HunterActivity with the same extras
 * LocationService uses. The private notify registers the channel and posts the notification under
 * a fresh id, and cancel removes them all.
 */
package nl.cybenex.jachtseizoen.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.sql.Time;
import java.util.Date;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.activities.FleeActivity;
import nl.cybenex.jachtseizoen.activities.HunterActivity;

public class Notification {

	/**
	 * The extras mirror LocationService's: "group", "team", "timer" and "start".
	 */
	public static void notify(
			final Context context,
			boolean fleeing, Date lastLogged, Date start,
			int timer, String group, String team
	) {
		final Resources res = context.getResources();

		String title;
		String text;
		if (!fleeing) {


			// java.sql.Time prints only the clock time, as hh:mm:ss. A missing date is replaced by
			// a fixed resource string.
			String nowStr = lastLogged == null
					? res.getString(R.string.notification_hunted_any_now)
					: new Time(lastLogged.getTime()).toString();

			String startStr = start == null
					? res.getString(R.string.notification_hunted_now)
					: new Time(start.getTime()).toString();

			title = res.getString(R.string.notification_hunted_title_online);
			// The resource's format arguments come in this order: timer, start, last log, group,
			// team.
			text = res.getString(
					R.string.notification_hunted_context_online,
					timer,
					startStr,
					nowStr,
					group,
					team
			);
		} else {
			title = res.getString(R.string.notification_hunted_title_offline);
			text = res.getString(R.string.notification_hunted_context_offline);
		}


		Intent intent = new Intent(context, fleeing ? FleeActivity.class : HunterActivity.class);

		intent.putExtra("group", group);
		intent.putExtra("team", team);
		intent.putExtra("timer", timer);
		// Left out when start is null, so the receiving activity sees no start extra.
		if (start != null) {
			intent.putExtra("start", start.getTime());
		}
		// Request code 0 is used with FLAG_UPDATE_CURRENT. Notifications for the same activity
		// therefore share one PendingIntent, and tapping an older one delivers the newest extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// On Android 8 and later, a channel with id "main" must be registered for this
		// notification to appear: the private notify registers it before posting.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "main")
				.setSmallIcon(android.R.drawable.ic_menu_mylocation)
				.setDefaults(0)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker("vluchtend")
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setNumber(number++)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(text))
				.setContentIntent(pIntent);

		// Hunter notifications stay until they are cancelled; fleeing ones go away when tapped.
		if (!fleeing) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				builder.setOngoing(true)
						.setAutoCancel(false);
			} else {
				builder.setOngoing(true)
						.setAutoCancel(false);
			}
		} else {
			builder.setAutoCancel(true);
		}

		notify(context, builder.build());
	}

	private static final String NOTIFICATION_TAG = "Scanning";

	private static void notify(
			final Context context,
			final android.app.Notification notification
	) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel again with the same id does not add a second channel, so this
				// runs on every post.
				nm.createNotificationChannel(new NotificationChannel("main", context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_MIN));
			}
			try {
				// Each notification gets a new id, so notifications stack instead of replacing each
				// other. Errors while posting are ignored.
				nm.notify(
						NOTIFICATION_TAG,
						notificationId++,
						notification
				);
			} catch (Throwable ignore) {
			}
		}
	}


	public static void cancel(final Context context) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Every notification here is one that notify posted.
			nm.cancelAll();
		}
	}

	/**
	 * Shown as the notification's count. It grows by one with every build and resets only when the
	 * process restarts.
	 */
	private static int number = 0;
	private static int notificationId = 0;
}
