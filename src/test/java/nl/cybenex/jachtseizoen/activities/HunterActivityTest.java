/*
 * Follows a joining hunter team from the lobby into HunterActivity and checks the team list,
 * distances, the map for a team and refresh against logs seeded on the hunt server. The seeded
 * group holds a hunting host entry, a fleeing team with two logs and a team logged as stopped, and
 * only the fleeing team is listed. The location shadow feeds the hunter's position over the
 * network provider, and destroying the activity must remove its location listener.
 */
package nl.cybenex.jachtseizoen.activities;

import static nl.cybenex.jachtseizoen.Harness.await;
import static nl.cybenex.jachtseizoen.Harness.click;
import static nl.cybenex.jachtseizoen.Harness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import nl.cybenex.jachtseizoen.Harness;
import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.service.LobbyService;

@RunWith(RobolectricTestRunner.class)
public class HunterActivityTest {

    @Rule
    public final ExternalResource server = Harness.server();

    @Test
    public void huntListsFleeingTeamsWithDistanceAndTrail() throws Exception {
        // As these tests use it, buildNumber takes a fleeing flag, a host flag and the timer in
        // minutes; the host entry stores the code as both latitude and longitude.
        double host = LobbyService.buildNumber(false, true, 10);
        Harness.log("Bos", "Baas", host, host);
        Harness.log("Bos", "Wolf", 52.0, 5.0);
        Harness.log("Bos", "Wolf", 52.1, 5.1);
        Harness.log("Bos", "Haas", LobbyService.STOPPED, LobbyService.STOPPED);
        Intent joined = new Intent(RuntimeEnvironment.getApplication(), LobbyActivity.class)
                .putExtra("group", "Bos").putExtra("team", "Honden").putExtra("context", "join");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Must be on for the network fix below to reach the hunter.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class, joined).setup().get();
        click(lobby, "Start");
        // Opens HunterActivity from the intent that the lobby's Start click queued.
        ActivityController<HunterActivity> hunting = Robolectric.buildActivity(HunterActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        HunterActivity hunter = hunting.get();
        LinearLayout players = hunter.findViewById(R.id.players);
        // Each listed team gives three texts: "V", its name and a distance, which stays empty
        // until the hunter has a position.
        await(() -> texts(players).equals(Arrays.asList("V", "Wolf", "")));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.0);
        here.setLongitude(5.1);
        shadowOf(locationManager).simulateLocation(here);
        // Wolf's latest log is 52.1,5.1 and here is 52.0,5.1: 0.1 degree of latitude is about 11.1
        // km, shown rounded as "11 km".
        await(() -> texts(players).equals(Arrays.asList("V", "Wolf", "11 km")));

        ViewGroup grid = (ViewGroup) players.getChildAt(0);
        // The toggle sits first in the first row of the team's grid.
        View showHideMap = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        showHideMap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SupportMapFragment fragment = (SupportMapFragment) hunter.getSupportFragmentManager().getFragments().get(0);
        GoogleMap[] map = new GoogleMap[1];
        // The next line reads map[0] at once, so it relies on the callback having run before
        // getMapAsync returns.
        fragment.getMapAsync(ready -> map[0] = ready);
        assertEquals(52.1, map[0].getMarkers().get(0).getPosition().latitude, 0);
        LatLng trail = map[0].getPolylines().get(0).getPoints().get(0);
        // The trail starts at Wolf's earlier log, while the marker above sits on the latest one.
        assertEquals(Arrays.asList(52.0, 5.0), Arrays.asList(trail.latitude, trail.longitude));
        fragment.getView().performClick();
        // Clicking the map hands the latest position to a geo: intent, with six decimals for each
        // coordinate.
        assertEquals("geo:52.100000,5.100000?q=52.100000,5.100000(Jacht)", shadowOf(hunter).getNextStartedActivity().getDataString());
        showHideMap.performClick();
        // Hiding the map again leaves the grid with its row only.
        assertEquals(1, grid.getChildCount());

        Harness.log("Bos", "Vos", 51.9, 4.9);
        click(hunter, "Vernieuwen");
        // Vernieuwen reads the server again, so the newly logged Vos appears after Wolf; both
        // distances read empty after the refresh.
        await(() -> texts(players).equals(Arrays.asList("V", "Wolf", "", "V", "Vos", "")));

        hunting.pause().stop().destroy();
        // Tearing the activity down must leave no location listener registered.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
