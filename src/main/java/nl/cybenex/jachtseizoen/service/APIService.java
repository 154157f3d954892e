/*
 * Talks to the game server over HTTP GET through one Volley queue. sendLocation reports a team's
 * position and passes the server's verdict to a callback. getLocations fetches a group's logs as
 * JSON and can sort them nearest first. Path segments are URL-encoded before they are formatted
 * into the address. Network, server and parse failures become a long toast through
 * handleInternetError.
 */
package nl.cybenex.jachtseizoen.service;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.lib.Consumer;
import nl.cybenex.jachtseizoen.model.JachtLog;

public class APIService {

	private static final Gson GSON = new GsonBuilder().create();

	private final RequestQueue queue;

	/**
	 * The game server's base address. The system property jachtseizoen.server points the app at
	 * another one, such as the stand-in of stubs/ on this machine.
	 */
	private static String server() {
		return System.getProperty("jachtseizoen.server", "https://hunt-server.example");
	}

	public APIService(Context context) {
		// Requests added to this queue run off the main thread, and Volley delivers their
		// callbacks back on the main thread.
		queue = Volley.newRequestQueue(context);
	}

	public void sendLocation(final Context context, Location location, String group, String team, Consumer<Boolean> isValid) {
		sendLocation(context, location.getLatitude(), location.getLongitude(), group, team, isValid);
	}

	public void sendLocation(final Context context, double lat, double lon, String group, String team, Consumer<Boolean> isValid) {
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				String.format(Locale.US, "%s/Jacht/Log/%s/%s/%f/%f", server(), encodeURL(group), encodeURL(team), lat, lon),
				(response) -> {
					// Only the exact bodies "true" and "false" count. Anything else, and any
					// request error after its toast, gives the callback null, so callers must
					// treat null as an unknown result.
					switch (response) {
						case "true":
							isValid.accept(true);
							break;
						case "false":
							isValid.accept(false);
							break;
						default:
							isValid.accept(null);
					}
				}, (error) -> {
			handleInternetError(error, context);
			isValid.accept(null);
		});

		queue.add(stringRequest);
	}

	public void getLocations(final Context context, String group, Consumer<List<JachtLog>> jachtLogs) {
		// Without a location, the list is passed on in the server's order.
		getLocations(context, group, jachtLogs, null);
	}

	public void getLocations(final Context context, String group, Consumer<List<JachtLog>> jachtLogs, Location loc) {
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				String.format(Locale.US, "%s/Jacht/Get/%s", server(), encodeURL(group)),
				(response) -> {
					Type listType = new TypeToken<List<JachtLog>>() {
					}.getType();
					List<JachtLog> logs;
					try {
						logs = GSON.fromJson(response, listType);
					} catch (JsonParseException e) {
						logs = null;
					}
					// Gson throws on malformed JSON and gives null for an empty body. Neither is a
					// list, so the caller gets neither and the parse error is shown.
					if (logs == null) {
						handleInternetError(new ParseError(), context);
						return;
					}
					if (loc != null) {
						// Sorts the list in place by haversine distance from loc, computing both
						// distances again on every comparison.
						Collections.sort(logs, (j1, j2) -> Double.compare(
								DistanceCalculator.distance(loc.getLatitude(), loc.getLongitude(), j1.lat, j1.lon),
								DistanceCalculator.distance(loc.getLatitude(), loc.getLongitude(), j2.lat, j2.lon)
						));
					}
					jachtLogs.accept(logs);
				}, (error) -> handleInternetError(error, context));
		queue.add(stringRequest);
	}

	public static void showToast(Context context, String message, boolean longTime) {
		Toast.makeText(
				context,
				message,
				longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT
		).show();
	}

	private static void handleInternetError(VolleyError error, Context context) {

		// Matched by exact class, not by instanceof. Each listed type picks its own message
		// string, and any other error type shows its own message.
		Class volleyClass = error.getClass();

		if (
				volleyClass.equals(NetworkError.class) ||
						volleyClass.equals(NoConnectionError.class)
				) {

			showToast(context, context.getString(R.string.error_no_network), true);
		} else if (volleyClass.equals(AuthFailureError.class)) {

			showToast(context, context.getString(R.string.error_no_auth), true);
		} else if (volleyClass.equals(ParseError.class)) {

			showToast(context, context.getString(R.string.error_no_parse), true);
		} else if (volleyClass.equals(TimeoutError.class)) {

			showToast(context, context.getString(R.string.error_no_timeout), true);
		} else if (volleyClass.equals(ServerError.class)) {

			showToast(context, context.getString(R.string.error_no_server), true);
		} else {
			showToast(context, error.getMessage(), true);
		}
		// The error is also printed to standard error, whichever branch showed the toast.
		System.err.println("ERRO~ \n" + error.getMessage() + "\n" +
				error
		);
	}

	private String encodeURL(String value) {
		// Uses form encoding: a space becomes "+" and "/" becomes %2F, so a name cannot add path
		// segments.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

}
