/*
 * Start screen that gates entry to the game: a start press checks location and internet
 * permissions and asks for them if missing, then requires GPS to be on and, from Android M,
 * prompts for an exemption from battery optimizations before opening PreGameScreenActivity. A
 * permission result with every permission granted re-enters the same path through
 * openPreGameScreen. The explain and privacy buttons just open their static screens.
 */
package nl.cybenex.jachtseizoen.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.service.APIService;

public class HomeActivity extends _BaseActivity {

    /**
     * Counts the battery-optimization prompts left before the user may continue without the
     * exemption; 5 means none has been shown yet.
     */
    public int stopCountdown = 5;

    public HomeActivity() {
        super(R.layout.start_screen);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied permission stops here; otherwise the flow continues, which also happens for
        // an empty result array.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        openPreGameScreen(getWindow().getDecorView());
    }

    public void onStartClick(View v) {
        // checkGPSPermission needs both fine and coarse location, while the request below asks for
        // fine location and internet under request code 1.
        if (checkGPSPermission() && checkInternetPermission()) {
            openPreGameScreen(v);
            return;
        }
        APIService.showToast(v.getContext(), "No GPS / Internet detected", false);
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET
        }, 1);
    }

    private void openPreGameScreen(View v) {
        if (!isGPSEnabled()) {
            APIService.showToast(v.getContext(), "No GPS detected", false);
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                // Trace: press 1 shows no toast and leaves 4; presses 2 to 5 show 4, 3, 2, 1 and
                // return; from press 6 the count is 0 or less, so the settings request still opens
                // but the flow carries on to PreGameScreenActivity.
                if (stopCountdown != 5 && stopCountdown > 0) {
                    APIService.showToast(v.getContext(), "Please enable ignore battery optimizations\nClick " + stopCountdown + " to ignore this message", false);
                }
                Intent enableBatteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                enableBatteryIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(enableBatteryIntent);
                if (stopCountdown-- > 0) {
                    return;
                }
            }
        }
        gotoScreen(v, PreGameScreenActivity.class);
    }

    public void onExplainClick(View view) {
        gotoScreen(view, ExplainActivity.class);
    }

    public void onPrivacyClick(View view) {
        gotoScreen(view, PrivacyActivity.class);
    }

    public boolean checkGPSPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkInternetPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
