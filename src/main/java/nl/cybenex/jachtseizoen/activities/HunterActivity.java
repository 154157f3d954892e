/*
 * Hunter's screen: it lists the players' last known positions for one group, keeps each listed
 * distance current from continuous device location updates, and lets each row expand into a map of
 * that player's trail. Each refresh requests an interstitial ad; the list is fetched through
 * _BaseActivity's shared API service straight away if no ad is ready, and again when an ad closes.
 * showAll rebuilds distanceElements on each fetch and onLocationUpdated walks that list, so only
 * rows from the latest fetch get distance updates. Location updates start in onCreate and stop in
 * onDestroy.
 */
package nl.cybenex.jachtseizoen.activities;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.List;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.activities.component.DistanceElement;
import nl.cybenex.jachtseizoen.model.JachtLog;
import nl.cybenex.jachtseizoen.model.LatLon;
import nl.cybenex.jachtseizoen.service.ProgrammaticMap;

public class HunterActivity extends FragmentActivity implements OnLocationUpdatedListener {

    /**
     * Medium accuracy, no minimum movement and a 5000 ms interval, so updates arrive about every
     * five seconds even when the device does not move.
     */
    private static final LocationParams locationParams = new LocationParams.Builder()
            .setAccuracy(LocationAccuracy.MEDIUM)
            .setDistance(0f)
            .setInterval(5000)
            .build();

    /**
     * One entry per shown player row; cleared and refilled by showAll.
     */
    private List<DistanceElement> distanceElements = new ArrayList<>();

    private String group;
    private String team;
    private InterstitialAd interstitialAd;

    public HunterActivity() {
        super(R.layout.hunter_screen);
        // Registers the listed devices as ad test devices through MobileAds before any ad request
        // is made in onRefreshClick.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("2DC45EE77F0F10BBA3B46BC27BA74CDE");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flags set here are applied again in onAdClosed after an ad has been on
        // screen.
        setTheme(R.style.FullscreenTheme);
        setFullScreen();

        group = getIntent().getStringExtra("group");
        team = getIntent().getStringExtra("team");

        SmartLocation.with(this).location().config(locationParams).continuous().start(this);

        ((TextView) findViewById(R.id.gameName)).setText(group);
        ((TextView) findViewById(R.id.teamName)).setText(team);

        // The decor view only serves as the Context source for the first refresh.
        onRefreshClick(getWindow().getDecorView());
    }

    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    public void onLocationUpdated(Location location) {
        for (DistanceElement distanceElement : distanceElements) {
            distanceElement.updateDistanceText(location);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the continuous updates started in onCreate.
        SmartLocation.with(this).location().stop();
        super.onDestroy();
    }

    public void onBackClick(View ignored) {
        onBackPressed();
    }

    public void onRefreshClick(View v) {
        // A new ad object and listener are built per refresh; the listener calls show on the
        // field, which holds the latest ad.
        interstitialAd = new InterstitialAd(v.getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                setFullScreen();
                _BaseActivity._apiService.getLocations(HunterActivity.this, group, HunterActivity.this::showAll);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // When no ad is ready the list is fetched now; if the ad loads later it is shown and the
        // list is fetched again after it closes.
        if (!interstitialAd.isLoaded()) {
            _BaseActivity._apiService.getLocations(this, group, this::showAll);
        } else {
            interstitialAd.show();
        }
    }

    private void showAll(List<JachtLog> logs) {
        // Old distance elements are dropped with their rows, so location updates only reach the
        // rows built here.
        distanceElements.clear();
        LinearLayout table = findViewById(R.id.players);
        table.removeAllViews();
        for (JachtLog jachtLog : logs) {
            // If player is in flee mode NOT STARTED.
            if (jachtLog.isNullIsland()) {
                continue;
            }
            // removeViewAt(1) in the click handler below expects the header row to be child 0 and
            // the map added by addMaps to be the grid's second child.
            LinearLayout grid = new LinearLayout(this);
            grid.setOrientation(LinearLayout.VERTICAL);

            LinearLayout top = new LinearLayout(this);
            top.setPadding(16, 16, 16, 16);
            grid.addView(top);

            Button showHideMapBtn = new Button(this);
            updateBtnColor(showHideMapBtn, true);

            // The button text doubles as the expanded state: V means collapsed, ^ means the map is
            // shown.
            showHideMapBtn.setText("V");
            showHideMapBtn.setPadding(2, 2, 2, 2);
            showHideMapBtn.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            showHideMapBtn.setOnClickListener(view -> {
                if (showHideMapBtn.getText().equals("V")) {
                    showHideMapBtn.setText("^");
                    addMaps(grid, jachtLog);
                } else {
                    showHideMapBtn.setText("V");
                    grid.removeViewAt(1);
                }
            });

            top.addView(showHideMapBtn);

            TextView playerNameView = new TextView(this);
            // Replaces the 16-pixel padding set on top above with a left padding of 8 only.
            top.setPadding(8, 0, 0, 0);
            setupTextView(playerNameView, 0);

            playerNameView.setText(jachtLog.tracker);
            top.addView(playerNameView);

            TextView playerDistanceView = new TextView(this);
            // Weight 1 gives the distance the remaining width so END gravity pushes it to the
            // right edge, while the name keeps weight 0 and its own width.
            setupTextView(playerDistanceView, 1);
            playerDistanceView.setGravity(Gravity.END);

            // The element keeps this view and log so onLocationUpdated can rewrite the distance to
            // this player.
            DistanceElement distanceElement = new DistanceElement(playerDistanceView, jachtLog);
            distanceElements.add(distanceElement);
            top.addView(playerDistanceView);

            table.addView(grid);
        }
    }

    private void addMaps(LinearLayout parent, JachtLog jachtLog) {
        // The map is created with the player's latest position, marked there, and overlaid with a
        // 7-pixel red polyline through the history points, skipping those for which isNullIsland
        // is true.
        ProgrammaticMap.create(this, parent, jachtLog.getLatLng(), googleMap -> {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(jachtLog.getLatLng());
            googleMap.addMarker(markerOptions);

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(7f);
            polylineOptions.color(Color.RED);
            for (LatLon latLon : jachtLog.history) {
                if (latLon.isNullIsland()) {
                    continue;
                }
                polylineOptions.add(latLon.getLatLng());
            }
            googleMap.addPolyline(polylineOptions);
        });
    }

    /**
     * Disabled buttons get the ui_disabled and highlight_disabled colors and stop accepting
     * clicks.
     */
    protected void updateBtnColor(Button button, boolean enabled) {
        int colorBG = ContextCompat.getColor(this, enabled ? R.color.ui : R.color.ui_disabled);
        int colorTXT = ContextCompat.getColor(this, enabled ? R.color.highlight : R.color.highlight_disabled);
        button.setBackgroundColor(colorBG);
        button.setTextColor(colorTXT);
        button.setEnabled(enabled);
    }

    /**
     * Weight 0 sizes the view to its text; weight 1 gives it the row's spare width. Text is 24sp
     * in the highlight color.
     */
    protected void setupTextView(TextView view, int weight) {
        view.setTextColor(ContextCompat.getColor(this, R.color.highlight));
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                weight));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
    }
}
