package nl.cybenex.jachtseizoen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.HuntServer;

/**
 * The start command (README): starts the stand-in game server, launches the app's launcher
 * activity as Android does, and prints what its screen shows. Run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HuntServer server = Harness.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Game server stand-in on port " + server.port() + "; " + screen.getClass().getSimpleName() + " shows:");
        for (String text : Harness.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}
