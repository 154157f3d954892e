/*
 * Shows the distance from the current location to one log's point in a TextView. It switches from
 * meters to whole kilometers and marks a missing fix in red.
 */
package nl.cybenex.jachtseizoen.activities.component;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;

import java.util.Locale;

import nl.cybenex.jachtseizoen.model.JachtLog;
import nl.cybenex.jachtseizoen.service.DistanceCalculator;

public class DistanceElement {

	public TextView textView;
	private JachtLog log;
	private ColorStateList textColors;

	public DistanceElement(TextView textView, JachtLog log) {
		this.textView = textView;
		this.log = log;
		// Kept so that the original colours can be restored after the red no-fix state.
		this.textColors = textView.getTextColors();
	}

	public void updateDistanceText(Location location) {
		if (log == null) {
			textView.setText("");
			return;
		}
		if (location != null) {
			int meters = (int) DistanceCalculator.distance(
					location.getLatitude(), location.getLongitude(),
					log.lat, log.lon);
			textView.setTextColor(textColors);
			// Kilometers are cut off by integer division: 2999 meters shows "2 km", and exactly
			// 1000 still shows "1000 meter".
			if (meters > 1000) {
				textView.setText(String.format(Locale.getDefault(), "%d km", meters / 1000));
			} else {
				textView.setText(String.format(Locale.getDefault(), "%d meter", meters));
			}
		} else {
			// Without a location fix, "404" is shown in red, until a later fix brings back the
			// text's own colors.
			textView.setText("404");
			textView.setTextColor(Color.RED);
		}
	}
}
