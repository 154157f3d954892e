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

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper, where Volley answers, until done holds, for 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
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

    /** What the server holds for group, read as the app reads it. */
    public static List<JachtLog> held(String group) throws IOException {
        URL url = new URL(System.getProperty("jachtseizoen.server") + "/Jacht/Get/" + URLEncoder.encode(group, "UTF-8"));
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, new TypeToken<List<JachtLog>>() {
            }.getType());
        }
    }
}
