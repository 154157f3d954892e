/*
 * Checks that LobbyService packs the flee flag, the host flag and a timer into one double that
 * still decodes correctly after the server's six-decimal text round trip, and that the STOPPED
 * marker and real coordinates decode as intended.
 */
package nl.cybenex.jachtseizoen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class LobbyServiceTest {

    @Test
    public void everySettingReadsBackAfterTheServerRoundTrip() {
        for (boolean flee : new boolean[]{true, false}) {
            for (boolean host : new boolean[]{true, false}) {
                // Every timer from 0 to 99 is tried with all four flag combinations, 400 cases in
                // all.
                for (int timer = 0; timer < 100; timer++) {
                    // sendLocation writes six decimals, and that is what the server gives back.
                    double sent = Double.parseDouble(String.format(Locale.US, "%f", LobbyService.buildNumber(flee, host, timer)));
                    // This names the failing combination in the assertion message.
                    String what = flee + " " + host + " " + timer;
                    assertEquals(what, timer, LobbyService.getTimer(sent));
                    assertEquals(what, flee, LobbyService.isVluchter(sent));
                    assertEquals(what, host, LobbyService.isHost(sent));
                    // No packed setting may be mistaken for the STOPPED marker.
                    assertFalse(what, LobbyService.hasStopped(sent));
                }
            }
        }
    }

    @Test
    public void theStoppedMarkerIsNoHostAndRealPositionsNoHunters() {
        assertTrue(LobbyService.hasStopped(LobbyService.STOPPED));
        assertFalse(LobbyService.isHost(LobbyService.STOPPED));
        // Ordinary coordinates, north or south, must not read as isJager.
        assertFalse(LobbyService.isJager(52.1));
        assertFalse(LobbyService.isJager(-4.31));
    }
}
