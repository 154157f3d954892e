package nl.cybenex.jachtseizoen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.cybenex.jachtseizoen.model.JachtLog;
import server.HuntServer;

/** What the tests share: the stand-in server, the main looper, clicks and screens. */
public final class Harness {

    /** Starts the stand-in game server on a free loopback port and points the app at it. */
    public static HuntServer startServer() throws IOException {
        HuntServer server = new HuntServer(0);
        System.setProperty("jachtseizoen.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    public interface Check {
        boolean done() throws Exception;
    }

    /** The stand-in game server, started for each test. */
    public static ExternalResource server() {
        return new ExternalResource() {
            private HuntServer server;

            @Override
            protected void before() throws IOException {
                server = startServer();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** Runs the main looper, where Volley answers, until done holds, for 20 s at most. */
    public static void await(Check check) throws Exception {
        for (int i = 0; i < 1000 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.done());
    }

    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
    }

    /** The screen that the last click started, opened as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the visible views, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Stores a log on the server, as another player's phone would. */
    public static void log(String group, String team, double lat, double lon) throws IOException {
        ask(String.format(Locale.US, "Log/%s/%s/%f/%f", encode(group), encode(team), lat, lon)).close();
    }

    /** What the server holds for group, read as the app reads it. */
    public static List<JachtLog> held(String group) throws IOException {
        try (InputStreamReader in = ask("Get/" + encode(group))) {
            return new Gson().fromJson(in, new TypeToken<List<JachtLog>>() {
            }.getType());
        }
    }

    /** The latitude of team's latest log on the server, NaN while it has none. */
    public static double lat(String group, String team) throws IOException {
        for (JachtLog log : held(group)) {
            if (log.tracker.equals(team)) {
                return log.lat;
            }
        }
        return Double.NaN;
    }

    private static InputStreamReader ask(String call) throws IOException {
        URL url = new URL(System.getProperty("jachtseizoen.server") + "/Jacht/" + call);
        return new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
    }

    private static String encode(String part) throws IOException {
        return URLEncoder.encode(part, "UTF-8");
    }
}
