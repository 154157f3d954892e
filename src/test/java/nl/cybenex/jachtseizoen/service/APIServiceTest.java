/*
 * Tests APIService's answers and error toasts against an HttpServer of its own, which obeys the
 * status and body written into the request path. One test instead uses the hunt server to check
 * ordering by distance. setUp points the app's server property at the HttpServer, and starting a
 * HuntServer later points it there instead. Each call is asynchronous, so results land in holders
 * that are read through await.
 */
package nl.cybenex.jachtseizoen.service;

import static nl.cybenex.jachtseizoen.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.location.Location;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import nl.cybenex.jachtseizoen.Harness;
import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.model.JachtLog;
import server.HuntServer;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer answers;

    /** Answers each call with the status that the first part after it names and the second as body. */
    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free loopback port, and backlog 0 leaves the queue length to the system.
        answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool keeps the eight-second "traag" answer from holding up other requests.
        answers.setExecutor(Executors.newCachedThreadPool());
        answers.createContext("/Jacht/", exchange -> {
            // Splitting /Jacht/<call>/401/x gives "", Jacht, the call, 401 and x, so parts[3] is
            // the status and parts[4] the body.
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (parts[3].equals("traag")) {
                sleep();
            }
            byte[] body = parts[4].getBytes(StandardCharsets.UTF_8);
            // "traag" answers 200 after 8 s; the test expects the client to give up before that
            // and show the timeout toast.
            exchange.sendResponseHeaders(parts[3].equals("traag") ? 200 : Integer.parseInt(parts[3]), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answers.start();
        System.setProperty("jachtseizoen.server", "http://127.0.0.1:" + answers.getAddress().getPort());
    }

    @After
    public void tearDown() {
        answers.stop(0);
    }

    @Test
    public void eachServerAnswerReachesTheCaller() throws Exception {
        assertEquals(Boolean.TRUE, send("200", "true"));
        assertEquals(Boolean.FALSE, send("200", "false"));
        // A body that is neither true nor false reaches the caller as null.
        assertEquals(null, send("200", "misschien"));
    }

    @Test
    public void eachErrorKindShowsItsOwnToast() throws Exception {
        assertToast(R.string.error_no_auth, "401");
        assertToast(R.string.error_no_server, "500");
        assertToast(R.string.error_no_timeout, "traag");
        // With the server gone, the next call cannot connect, which gives the network toast.
        answers.stop(0);
        assertToast(R.string.error_no_network, "200");
    }

    @Test
    public void logsComeNearestFirstWhenALocationIsGiven() throws Exception {
        // Starting a HuntServer resets the server property, so APIService now calls it instead of
        // the answers server.
        HuntServer server = Harness.startServer();
        Harness.log("Bos", "Ver", 53.0, 6.0);
        Harness.log("Bos", "Dichtbij", 52.01, 5.01);
        Location here = new Location("gps");
        here.setLatitude(52.0);
        here.setLongitude(5.0);
        assertEquals(Arrays.asList("Ver", "Dichtbij"), teams(null));
        // From 52.0,5.0, Dichtbij is about 1.3 km away and Ver about 130 km, so the order flips
        // when a location is given.
        assertEquals(Arrays.asList("Dichtbij", "Ver"), teams(here));
        server.stop();
    }

    @Test
    public void aListThatIsNoListShowsTheParseToast() throws Exception {
        // "200/kapot" fills the status and body parts of the path; the callback fails the test, so
        // a bad list must never reach it.
        new APIService(context).getLocations(context, "200/kapot", logs -> fail());
        await(() -> context.getString(R.string.error_no_parse).equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> teams(Location from) throws Exception {
        List<String> teams = new ArrayList<>();
        new APIService(context).getLocations(context, "Bos", logs -> {
            for (JachtLog log : logs) {
                teams.add(log.tracker);
            }
        }, from);
        await(() -> teams.size() == 2);
        return teams;
    }

    private void assertToast(int message, String status) throws Exception {
        assertEquals(null, send(status, "x"));
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private Boolean send(String status, String body) throws Exception {
        Object[] answer = new Object[1];
        // answer holds the string "null" for a null result, so a null slot can still mean no
        // answer yet.
        new APIService(context).sendLocation(context, 52.1, 5.1, status, body, valid -> answer[0] = valid == null ? "null" : valid);
        await(() -> answer[0] != null);
        // The identity check works because both "null" literals are the same interned string.
        return answer[0] == "null" ? null : (Boolean) answer[0];
    }

    private static void sleep() {
        try {
            Thread.sleep(8000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
