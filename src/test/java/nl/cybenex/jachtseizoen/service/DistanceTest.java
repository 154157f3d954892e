/*
 * Robolectric tests that pin what the app expects from three pieces: DistanceCalculator's distance
 * on a sphere in meters, the rule that a position near latitude and longitude zero counts as
 * unset, and the text and colour DistanceElement writes into a TextView for a fix.
 */
package nl.cybenex.jachtseizoen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import nl.cybenex.jachtseizoen.activities.component.DistanceElement;
import nl.cybenex.jachtseizoen.model.JachtLog;
import nl.cybenex.jachtseizoen.model.LatLon;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {

    @Test
    public void distanceIsTheGreatCircleInMeters() {
        // The expected value is one degree on a sphere of radius 6371 km (6371000 × π / 180 ≈
        // 111195 m), allowed within 1 m.
        assertEquals(111195, DistanceCalculator.distance(52, 5, 53, 5), 1);
        assertEquals(0, DistanceCalculator.distance(52, 5, 52, 5), 0);
        // Swapping the two ends must give the same distance to within 1e-6 m.
        assertEquals(DistanceCalculator.distance(52, 5, 51, 4), DistanceCalculator.distance(51, 4, 52, 5), 1e-6);
    }

    @Test
    public void positionsNearNullIslandAreUnset() {
        assertTrue(new JachtLog("Bos", "Vossen", new Date(), 0.5, 0.4).isNullIsland());
        // A JachtLog placed at the STOPPED marker must also count as unset.
        assertTrue(new JachtLog("Bos", "Vossen", new Date(), LobbyService.STOPPED, LobbyService.STOPPED).isNullIsland());
        assertFalse(new JachtLog("Bos", "Vossen", new Date(), 52.1, 5.1).isNullIsland());
        // These two cases put the latitude cut-off between 0.5 and 0.6 in absolute value.
        assertTrue(new LatLon(-0.5, 0.4, 3).isNullIsland());
        assertFalse(new LatLon(0.6, -0.4, 3).isNullIsland());
    }

    @Test
    public void distanceTextShowsMetersKilometersOr404() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        DistanceElement element = new DistanceElement(text, new JachtLog("Bos", "Vossen", new Date(), 52.1, 5.1));
        // 0.005° of longitude at 52.1° north is about 556 × cos 52.1° ≈ 341.5 m, which is below
        // the kilometer case.
        element.updateDistanceText(at(52.1, 5.105));
        assertEquals("341 meter", text.getText().toString());
        // 0.1° of latitude is about 11120 m, which is shown in whole kilometers.
        element.updateDistanceText(at(52.0, 5.1));
        assertEquals("11 km", text.getText().toString());
        // A null fix gives "404" in red.
        element.updateDistanceText(null);
        assertEquals("404", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // This reuses the TextView that still shows "404", so the empty result proves that a null
        // log clears the text.
        new DistanceElement(text, null).updateDistanceText(at(52.0, 5.1));
        assertEquals("", text.getText().toString());
    }

    /**
     * The provider name only labels the Location.
     */
    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
