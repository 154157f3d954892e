/*
 * Checks HomeActivity's Start gate and its two info buttons. setUp grants location and internet
 * permission, turns GPS on and marks the app as exempt from battery optimization, so each test
 * withdraws just one of these to reach one branch. Robolectric's queue of started activities is
 * read with getNextStartedActivity, which takes the intent off the queue, so an assertNull after
 * it means nothing further was started.
 */
package nl.cybenex.jachtseizoen.activities;

import static nl.cybenex.jachtseizoen.Harness.click;
import static nl.cybenex.jachtseizoen.Harness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nl.cybenex.jachtseizoen.Harness;
import nl.cybenex.jachtseizoen.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(home.getPackageName(), true);
    }

    @Test
    public void startOpensThePreGameScreenWhenAllIsFine() {
        // With every check passing, one click goes straight to the pre-game screen.
        click(home, "Start");
        next(home, PreGameScreenActivity.class);
    }

    @Test
    public void withoutPermissionItAsksAndGoesOnOnlyWhenGranted() {
        // Only coarse location is denied, yet the request that follows asks for fine location
        // first.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(home, "Start");
        assertEquals("No GPS / Internet detected", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the intent the permission request itself queued, so the assertNull below sees only
        // what the denied answer starts.
        shadowOf(home).getNextStartedActivity();

        // The result is fed by hand with request code 1; a denial starts nothing, and a grant
        // opens pre-game even though coarse location stays denied.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(home, PreGameScreenActivity.class);
    }

    @Test
    public void gpsOffOpensTheLocationSettings() {
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(home, "Start");
        assertEquals("No GPS detected", ShadowToast.getTextOfLatestToast());
        // GPS off ends in the location settings screen and a toast, not in pre-game.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryOptimizationIsAskedForFiveClicksThenPassed() {
        // With the exemption withdrawn, each of the first five clicks starts only the battery
        // request; the sixth opens pre-game and still queues one more request after it.
        shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(home.getPackageName(), false);
        for (int i = 0; i < 5; i++) {
            click(home, "Start");
            Intent request = shadowOf(home).getNextStartedActivity();
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
            // The request names this app's own package as a package: URI.
            assertEquals("package:" + home.getPackageName(), request.getDataString());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        click(home, "Start");
        next(home, PreGameScreenActivity.class);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void explainShowsItsScreenAndBackReturns() {
        showsAndReturns("Uitleg", ExplainActivity.class, R.layout.explain_screen);
    }

    @Test
    public void privacyShowsItsScreenAndBackReturns() {
        showsAndReturns("Privacy", PrivacyActivity.class, R.layout.privacy_screen);
    }

    private void showsAndReturns(String button, Class<? extends Activity> screen, int layout) {
        click(home, button);
        Activity shown = next(home, screen);
        // Compares against a fresh inflation of the layout, so the screen must show exactly the
        // visible texts the layout declares, in the same order.
        assertEquals(Harness.texts(LayoutInflater.from(shown).inflate(layout, null)),
                Harness.texts(shown.findViewById(android.R.id.content)));
        click(shown, "Terug");
        // Terug must close the info screen, which returns the user to home.
        assertTrue(shown.isFinishing());
    }
}
